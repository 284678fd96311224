/*
 * TextView whose public position and bounds TagListView fills during insertion and layout. It has
 * two selection modes that change text color, selected and clickable state. The unselected color
 * is captured at construction and restored on deselect.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagView extends TextView {

    public int position;
    /**
     * Written by TagListView.onLayout with the child's layout bounds.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;

    /**
     * Read once at construction; setIsSelect also rewrites it to be fully opaque.
     */
    private int normalTextColor;

    public TagView(Context context) {
        super(context);
        captureTextColor();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureTextColor();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        captureTextColor();
    }

    private void captureTextColor() {
        normalTextColor = this.getCurrentTextColor();
    }

    public void setIsSelect(boolean b) {
        if (b) {
            // Forces full alpha on the stored color, then masks it to alpha 0x3c for display. For
            // example, 0xFF666666 becomes 0x3C666666.
            normalTextColor = (0xff << 24) | normalTextColor;
            int alphaColor = 0x3c << 24;
            this.setTextColor(normalTextColor & (0xffffff | alphaColor));
            this.setSelected(true);
            this.setClickable(false);
        } else {
            this.setClickable(true);
            this.setTextColor(normalTextColor);
            this.setSelected(false);
        }
    }

    public void setIsEnMatchSelect(boolean b) {
        if (b) {
            // Opaque white is shown while selected, and the stored color comes back on deselect.
            this.setTextColor(0xffffffff);
            this.setSelected(true);
            this.setClickable(false);
        } else {
            this.setClickable(true);
            this.setTextColor(normalTextColor);
            this.setSelected(false);
        }
    }
}
