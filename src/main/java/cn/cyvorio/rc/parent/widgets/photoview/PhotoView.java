/*
 * Extends the touch image view so that a confirmed single tap, one not followed by a second tap,
 * goes to a listener with its view coordinates. Both double-tap callbacks return false, so this
 * listener consumes no double-tap events.
 */
package cn.cyvorio.rc.parent.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.cyvorio.rc.parent.widgets.ImagePicker.views.TouchImageView;

/**
 * Zoomable photo that reports single taps to its view-tap listener.
 */
public class PhotoView extends TouchImageView {

    private PhotoViewCallbacks.OnViewTapListener viewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no listener set, the tap is reported as not handled.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * The field is read at tap time, so the listener can be set or replaced at any point. Null
     * stops reporting.
     */
    public void setOnViewTapListener(PhotoViewCallbacks.OnViewTapListener listener) {
        this.viewTapListener = listener;
    }
}
