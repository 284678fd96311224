package com.cyvorio.rc.ocr.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker: the selected item sits in the middle and its neighbours beside it, each one
 * item width apart. A swipe moves the selection one item, a tap on a neighbour selects it.
 */
public abstract class ScrollPickerView<T> extends View {

    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private OnSelectedListener listener;
    private float downX;
    private final int touchSlop;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List<T> data) {
        // Null becomes an empty list. A given list is held as is, so later changes to it show on
        // the next draw.
        this.data = data == null ? new ArrayList<T>() : data;
        // A position past the new list's end returns to 0 without telling the listener.
        if (selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Width in px given to each item.
     */
    protected int getItemWidth() {
        // Three items fit across: the selected one and one on each side.
        return getWidth() / 3;
    }

    /**
     * Draws one item centred at centerX; selected tells the middle one.
     */
    protected abstract void drawItem(Canvas canvas, T item, float centerX, boolean selected);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getWidth() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // E.g. width 900, item width 300, selected 2: item 3 is centred at 750 and item 1 at
            // 150.
            float centerX = middle + (i - selectedPosition) * getItemWidth();
            drawItem(canvas, data.get(i), centerX, i == selectedPosition);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Taking the down event is what makes the up event arrive.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // Only the net distance counts, so a swipe of any length moves exactly one item.
                if (Math.abs(dx) > touchSlop) {
                    // Swiping left brings the next item to the middle.
                    select(selectedPosition + (dx < 0 ? 1 : -1));
                } else if (getItemWidth() > 0) {
                    float offset = event.getX() - getWidth() / 2f;
                    // The tap offset is rounded to whole items. E.g. a tap at 800 on width 900
                    // gives 350 / 300 ≈ 1.17, rounded to 1: the next item.
                    select(selectedPosition + Math.round(offset / getItemWidth()));
                }
                return true;
            default:
                return true;
        }
    }

    private void select(int position) {
        // Out-of-range or unchanged positions are ignored, and no callback fires.
        if (position < 0 || position >= data.size() || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        invalidate();
        if (listener != null) {
            listener.onSelected(this, position);
        }
    }

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView view, int position);
    }
}
