package com.cyvorio.rc.ocr.scanthing.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.cyvorio.rc.ocr.R;

/**
 * First-run hint placed over the first marked question: tap a mark to see the question.
 */
public class OcrGuideView extends LinearLayout {

    public OcrGuideView(Context context) {
        super(context);
        // Inflates the hint layout with this view as its parent and attaches it.
        inflate(context, R.layout.layout_ocr_guide_view, this);
    }
}
