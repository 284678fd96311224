/*
 * Turns a list of texts into centred, single-line white TextViews that SimpleMarqueeView adds as
 * its pages.
 */
package com.cyvorio.rc.ocr.marqueen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one single-line TextView per item for a SimpleMarqueeView.
 */
public class SimpleMarqueeFactory<T extends CharSequence> {

    private final Context context;
    private final List<View> views = new ArrayList<>();

    public SimpleMarqueeFactory(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // Each call replaces the earlier views; null leaves the list empty.
        views.clear();
        if (data == null) {
            return;
        }
        for (T item : data) {
            TextView textView = new TextView(context);
            textView.setText(item);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFFFFFFFF);
            views.add(textView);
        }
    }

    /**
     * Returns the list itself, so a marquee must be given the factory again after setData to show
     * new lines.
     */
    List<View> getViews() {
        return views;
    }
}
