// Stand-in for jlatexmath-android's maximsblog.blogspot.com.jlatexmath.core.TeXIcon (a formula rendered at a size); draws the formula's source text.
package maximsblog.blogspot.com.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A formula laid out at a size. This stand-in shows the formula's source text as it is.
 */
public class TeXIcon {
    /** Size of one formula unit in pixels when no size is given. */
    public static float defaultSize = 16f;

    private final String source;
    private final float size;
    private final Box box;

    TeXIcon(String source, float size) {
        this.source = source == null ? "" : source;
        this.size = size;
        this.box = new Box() {
            @Override
            public void draw(Canvas canvas, float x, float y, Paint paint) {
                Paint textPaint = new Paint(paint);
                textPaint.setTextSize(TeXIcon.this.size);
                canvas.drawText(TeXIcon.this.source, x, y, textPaint);
            }
        };
        Paint measure = new Paint();
        measure.setTextSize(size);
        // Sizes here are pixels of the text at this size, not formula units as in jlatexmath.
        box.setWidth(measure.measureText(this.source));
        box.setHeight(-measure.ascent());
        box.setDepth(measure.descent());
    }

    public float getSize() {
        return size;
    }

    public Box getBox() {
        return box;
    }

    public int getIconWidth() {
        return (int) Math.ceil(box.getWidth());
    }

    public int getIconHeight() {
        return (int) Math.ceil(box.getHeight() + box.getDepth());
    }

    /** Draws the formula with its top-left corner at (x, y). */
    public void paintIcon(Canvas canvas, int x, int y, Paint paint) {
        box.draw(canvas, x, y + box.getHeight(), paint);
    }
}
