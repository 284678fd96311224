package com.cyvorio.rc.ocr.scanthing.widget.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable picture: pinch zooms between 1x and 3x, a double tap toggles 1x and 2x, and a zoomed
 * picture pans with the finger while the pager around it is held off.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both detectors are fed only from onTouchEvent below.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x; otherwise the tap point zooms to 2x.
                float target = getUserScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                // The factor is relative to the current zoom, e.g. from 1x it is 2 / 1 = 2.
                zoomBy(target / getUserScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the scroll is left unconsumed. Panning a zoomed picture is not bounded.
                if (getUserScale() > 1f) {
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Scales around the focus point, keeping the total zoom within 1x to 3x; back at 1x the
     * picture returns to its fitted place.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float current = getUserScale();
        // Example: at 2.5x a pinch factor of 1.5 would give 3.75. It is clamped to 3, so the
        // matrix scales by 3 / 2.5 = 1.2.
        float next = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        if (next == 1f) {
            // The reset also drops any pan, so the picture returns to its fitted place.
            userMatrix.reset();
        } else {
            userMatrix.postScale(next / current, next / current, focusX, focusY);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, scale first.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed the picture keeps the finger; at 1x the pager may take the swipe.
            getParent().requestDisallowInterceptTouchEvent(getUserScale() > 1f);
        }
        // Returning true keeps the rest of the gesture, including the up event.
        return true;
    }
}
