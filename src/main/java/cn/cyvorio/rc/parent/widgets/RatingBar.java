/*
 * Draws five five-pointed stars in a row, each in a square cell as wide as the view's inner
 * height. Each star is drawn grey, then gold clipped to its filled fraction, so a rating of 3.5
 * shows three full stars and half of the fourth. setStar clamps the value and invalidates.
 * onMeasure picks a height and asks for five cells of width. onDraw rebuilds one shared path at
 * each cell before painting it.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of five stars; setStar fills that many (halves are drawn for fractions).
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFE0E0E0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float star;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStar(float star) {
        // Clamping keeps the fill maths in range: -1 becomes 0 and 7 becomes 5.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setStar(int star) {
        setStar((float) star);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit, or a zero size, falls back to 16dp so the stars still get a size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || h == 0) {
            h = (int) (16 * getResources().getDisplayMetrics().density);
        }
        // Asks for one square cell per star plus horizontal padding. For example, h 32 with 8px
        // padding on each side asks for 176.
        int w = resolveSize(h * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft();
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(left + i * size, getPaddingTop(), size);
            paint.setColor(COLOR_OFF);
            canvas.drawPath(starPath, paint);
            // The fraction of star i to fill. A value of 3.5 gives 1 for stars 0 to 2 and 0.5 for
            // star 3. Star 4 gets a negative value and is skipped.
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                // save and restore keep this clip from limiting the stars drawn after it.
                canvas.save();
                canvas.clipRect(left + i * size, getPaddingTop(), left + i * size + size * fill, getPaddingTop() + size);
                paint.setColor(COLOR_ON);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds ten vertices 36 degrees apart that alternate between the outer radius (half the cell)
     * and an inner radius of 0.4 of that. Starting at -90 degrees makes the first point face
     * straight up.
     */
    private void buildStar(float x, float y, float size) {
        starPath.reset();
        float cx = x + size / 2, cy = y + size / 2;
        float outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }
}
