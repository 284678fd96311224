/*
 * Shows a picture through two matrices. baseMatrix fits it centred in the view, and drawMatrix
 * adds the user's zoom and pan on top. applyMatrix multiplies them into the image matrix. The
 * scale field tracks drawMatrix's zoom so that double tap, pinch and panning can decide what to
 * do. Any new drawable or view size refits the picture and drops the zoom.
 */
package cn.cyvorio.rc.parent.widgets.ImagePicker.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its picture, zooms with two fingers or a double tap (between 1x and 4x)
 * and pans while zoomed. Taps go to the double-tap listener set by the caller.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private float scale = 1f;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning applies only while zoomed; at 1x, drags leave the picture in place.
                if (scale > 1f) {
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                // Double tap toggles between fit and 2x: from 1x the factor is 2, and from 3x it
                // is 1/3. The caller's listener goes first and takes the tap by returning true.
                float target = scale > 1f ? 1f : 2f;
                zoom(target / scale, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    private void zoom(float factor, float px, float py) {
        // Clamps to 1..4 and recomputes the factor actually applied. At 3.5x, a factor of 1.5
        // would give 5.25, so the factor becomes 4 / 3.5, about 1.14.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        drawMatrix.postScale(factor, factor, px, py);
        // Back at 1x, any leftover pan is dropped so the picture returns exactly to its fitted
        // place.
        if (scale == 1f) {
            drawMatrix.reset();
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // Works on a copy so baseMatrix itself is never changed. The user transform is applied
        // after the fit, in view coordinates.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(drawMatrix);
        setImageMatrix(m);
    }

    private void fitImage() {
        if (baseMatrix == null) {
            // Reached from the super constructor before this class's fields are set;
            // onSizeChanged fits the image later.
            return;
        }
        Drawable d = getDrawable();
        baseMatrix.reset();
        drawMatrix.reset();
        scale = 1f;
        // Without a drawable of known width or a laid-out view, the matrices stay reset and
        // fitting waits for a later call.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales the picture to fit inside the view, keeping its aspect ratio, and centres
        // it.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a tap or drag can be recognised from the
        // same stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to take over the gesture, so a drag pans the
        // picture instead of being handled by the parent.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consuming the event keeps the following events coming to the detectors.
        return true;
    }
}
