// Stand-in for jlatexmath-android's maximsblog.blogspot.com.jlatexmath.core.Box (formula box; this fork draws with a Paint).
package maximsblog.blogspot.com.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A rectangle of a formula: width, height above the baseline and depth below it, in formula units.
 */
public abstract class Box {
    protected float width = 0;
    protected float height = 0;
    protected float depth = 0;
    protected float shift = 0;

    public void setWidth(float w) {
        width = w;
    }

    public void setHeight(float h) {
        height = h;
    }

    public void setDepth(float d) {
        depth = d;
    }

    public void setShift(float s) {
        shift = s;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getDepth() {
        return depth;
    }

    public float getShift() {
        return shift;
    }

    /** Id of the last font used in the box; -1 when none. */
    public int getLastFontId() {
        return -1;
    }

    /** Draws the box with its baseline start at (x, y). */
    public abstract void draw(Canvas canvas, float x, float y, Paint paint);
}
