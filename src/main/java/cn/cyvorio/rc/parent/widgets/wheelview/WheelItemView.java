/*
 * A frame that holds one WheelView, created in the constructor, at full width and wrapped height.
 * The item, selection and listener setters forward to the wheel unchanged.
 */
package cn.cyvorio.rc.parent.widgets.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One column of a picker: a wheel of text rows filling this frame.
 */
public class WheelItemView extends FrameLayout {

    private final WheelView wheelView;

    public WheelItemView(Context context) {
        this(context, null);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wheel is built from the context alone, so XML attributes given to this frame do not
        // reach it.
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItems(WheelTextItem[] items) {
        wheelView.setItems(items);
    }

    public void setSelectedIndex(int index) {
        wheelView.setSelectedIndex(index);
    }

    public void setOnSelectedListener(WheelView.OnWheelSelectedListener listener) {
        wheelView.setOnSelectedListener(listener);
    }
}
