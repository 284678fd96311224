package com.cyvorio.rc.ocr.scanthing.widget.photoView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.ocr.R;

/**
 * Mark over one recognised question: a frame around the question and a mark icon at its right;
 * the icon sits inside the frame for questions reaching the right edge of the picture.
 */
public class NewCheckView extends FrameLayout {

    private final View frameView;
    private final ImageView iconView;

    public NewCheckView(Context context) {
        super(context);
        frameView = new View(context);
        iconView = new ImageView(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The icon is 14 dp square, pinned to the top right.
        addView(iconView, new LayoutParams(DensityUtils.dip2px(14.0f), DensityUtils.dip2px(14.0f), Gravity.RIGHT | Gravity.TOP));
    }

    /**
     * @param visible      whether the question carries a mark
     * @param iconRes      the mark's icon
     * @param atRightEdge  the question reaches the picture's right edge, so no room was added for
     *                     the icon outside it
     */
    public void setCheckState(boolean visible, int iconRes, boolean atRightEdge) {
        if (!visible) {
            // Resource 0 removes the frame background.
            frameView.setBackgroundResource(0);
            iconView.setVisibility(GONE);
            return;
        }
        LayoutParams frameParams = (LayoutParams) frameView.getLayoutParams();
        // The 14 dp margin matches the icon width, so the icon sits beside the frame. At the right
        // edge the frame spans the full width and the icon lies inside it.
        frameParams.rightMargin = atRightEdge ? 0 : DensityUtils.dip2px(14.0f);
        frameView.setLayoutParams(frameParams);
        frameView.setBackgroundResource(R.drawable.bg_scanthing_question_background);
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
    }

    /**
     * The rect is kept as the view's tag for the listener to read back.
     */
    public void setOnQuestionClickListener(OnClickListener listener, ScreenRect rect) {
        // Any earlier tag is replaced; the listener reads the ScreenRect back from getTag.
        setTag(rect);
        setOnClickListener(listener);
    }
}
