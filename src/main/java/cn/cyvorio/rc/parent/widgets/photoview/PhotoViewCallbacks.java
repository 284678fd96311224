package cn.cyvorio.rc.parent.widgets.photoview;

import android.view.View;

/**
 * Callbacks of PhotoView.
 */
public class PhotoViewCallbacks {

    /**
     * A tap on the photo, at view coordinates.
     */
    public interface OnViewTapListener {
        /**
         * x and y are the tap position as MotionEvent.getX and getY give them.
         */
        void onViewTap(View view, float x, float y);
    }
}
