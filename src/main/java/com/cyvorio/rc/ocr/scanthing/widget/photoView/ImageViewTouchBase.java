package com.cyvorio.rc.ocr.scanthing.widget.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn through a matrix: a base matrix fits the picture to the view by the display
 * type, and a user matrix adds zoom and pan on top.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /**
         * The whole picture fits in the view, centred, keeping its aspect ratio.
         */
        FIT_TO_SCREEN
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix takes effect only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (userMatrix == null) {
            // Called from the base constructor before field initialisers have run.
            return;
        }
        // A new picture starts unzoomed.
        userMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base is recomputed only when the size changes.
        if (changed) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // A missing drawable, an unmeasured view or a drawable with no intrinsic size leaves the
        // base as identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && displayType == DisplayType.FIT_TO_SCREEN) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio. E.g. 2000x1000 into 1000x1000 scales by 0.5 and
            // shifts down 250 px.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    protected void applyMatrix() {
        // The base is applied first and the user matrix second, so zoom focus and pan are in view
        // pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Current zoom over the fitted size, 1 when not zoomed.
     */
    protected float getUserScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        // Every scale here is uniform, so the X scale alone is the zoom.
        return values[Matrix.MSCALE_X];
    }
}
