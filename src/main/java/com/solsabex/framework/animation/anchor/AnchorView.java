/*
 * Positions widgets at absolute coordinates, either at one of nine anchor points inside a parent
 * or at a parent-relative offset, and turns touch gestures into click callbacks. setOffset stores
 * the offset and calls updatePosition, which reads the parent's position and size, so a parent
 * should be placed before its children. getWidth and getHeight resolve a size from a fixed value,
 * the parent's size or a bounds provider. processTouchEvent marks a press on DOWN inside the
 * widget's rectangle and reports a click on a matching UP. Subclasses fill in draw, layout,
 * onPressed and onReleased.
 */
package com.solsabex.framework.animation.anchor;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.solsabex.framework.animation.AnchorParent;
import com.solsabex.framework.animation.BoundsProvider;
import com.solsabex.framework.animation.LayoutContext;

import java.util.Random;

/**
 * 功能: 元素之间按照锚的方式布局，控件坐标采用绝对坐标值
 * <p/>
 */
public abstract class AnchorView {
    private static Random random = new Random();

    public enum Anchor {
        TOP_LEFT(0),
        TOP_CENTER(1),
        TOP_RIGHT(2),
        CENTER_LEFT(3),
        CENTER_CENTER(4),
        CENTER_RIGHT(5),
        BOTTOM_LEFT(6),
        BOTTOM_CENTER(7),
        BOTTOM_RIGHT(8);

        private int index;

        Anchor(int value) {
            this.index = value;
        }
    }

    protected Anchor anchor;

    private boolean visible;
    private BoundsProvider boundsProvider;

    /**
     * Absolute top-left corner; when an anchor is set, updatePosition aligns to the parent and
     * leaves the offset out.
     */
    private Point position = new Point();           // position = parent.position + offset
    private int offsetX;
    private int offsetY;

    /**
     * A positive value is returned as is; -1 is replaced on first read by the parent's size and
     * then kept, so later parent resizes are not picked up.
     */
    private int fixedWidth;         // 缓存的宽高，为-1时取父节点的宽高
    private int fixedHeight;
    private Rect hitRect = new Rect();           // 处理click事件的热点区域
    private AnchorView parent;

    private boolean pressed;
    private OnWidgetClickListener listener;

    public void draw(Canvas canvas) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setOffset(Point offset) {
        this.offsetX = offset.x;
        this.offsetY = offset.y;

        updatePosition();
    }

    /**
     * Example: fixedWidth -1 and a parent 480 wide gives 480, stored for later calls; with no
     * parent the bounds provider's width is used, or 0 if it has no bounds.
     */
    public int getWidth() {
        if (this.fixedWidth > 0) return this.fixedWidth;

        if (parent != null) {
            if (this.fixedWidth == -1) this.fixedWidth = parent.getWidth();
            return this.fixedWidth;
        } else {
            return (boundsProvider != null && boundsProvider.getBounds() != null)
                    ? boundsProvider.getBounds().width() : 0;
        }
    }

    public int getHeight() {
        if (this.fixedHeight > 0) return this.fixedHeight;

        if (parent != null) {
            if (this.fixedHeight == -1) this.fixedHeight = parent.getHeight();
            return this.fixedHeight;
        } else {
            return (boundsProvider != null && boundsProvider.getBounds() != null)
                    ? boundsProvider.getBounds().height() : 0;
        }
    }

    public boolean handleTouchEvent(MotionEvent e) {
        return processTouchEvent(e);
    }

    /**
     * Without a listener, nothing is tracked and no press feedback runs. The result is the pressed
     * state: true only after a DOWN inside the rectangle, false once UP or CANCEL is seen.
     */
    public boolean processTouchEvent(MotionEvent e) {
        if (listener == null) {
            return false;
        }

        // The event coordinates are shifted by the AnchorParent's offsets to match the absolute
        // space of position; e.g. touch x 10 with parent offset 100 is tested at 110.
        int xOffset = 0;
        int yOffset = 0;
        if (parent != null &&
                parent instanceof AnchorParent) {
            xOffset = ((AnchorParent) parent).getOffsetX();
            yOffset = ((AnchorParent) parent).getOffsetY();
        }

        final int x = (int) e.getX();
        final int y = (int) e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The rectangle is rebuilt on each DOWN, so moves or resizes between gestures
                // count, and the UP check reuses this same rectangle.
                hitRect.set(getPosition().x,
                        getPosition().y,
                        getPosition().x + getWidth(),
                        getPosition().y + getHeight());
                pressed = hitRect.contains(xOffset + x, yOffset + y);
                if (pressed) {
                    onPressed();
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL releases like UP but never clicks; UP clicks only a press that began inside and
            // ends inside the rectangle.
            case MotionEvent.ACTION_CANCEL:
                if (pressed && e.getAction() == MotionEvent.ACTION_UP && hitRect.contains(xOffset + x, yOffset + y)) {
                    if (listener != null) {
                        listener.onClick(this);
                    }
                }
                onReleased();
                pressed = false;
                break;

        }
        return pressed;
    }

    /**
     * With bounds available it returns the point set by updatePosition; otherwise it overwrites
     * that point with the raw offset on every call. The internal Point itself is returned, so
     * callers that change it move the widget.
     */
    public Point getPosition() {
        if (boundsProvider != null && boundsProvider.getBounds() != null) {
            return this.position;
        } else {
            this.position.set(offsetX, offsetY);
            return this.position;
        }
    }

    /**
     * update widget's absolute position according to the anchor, offset and
     * parent's visual dimension.
     */
    private void updatePosition() {
        // These bounds sizes are used only when an anchor is set and there is no parent; a
        // parent's size replaces them.
        boolean hasBounds = boundsProvider != null && boundsProvider.getBounds() != null;
        int width = hasBounds ? boundsProvider.getBounds().width() : 0;
        int height = hasBounds ? boundsProvider.getBounds().height() : 0;
        int parentX = 0;
        int parentY = 0;
        if (parent != null) {
            parentX = parent.getPosition().x;
            parentY = parent.getPosition().y;
        }
        if (anchor != null) {
            if (parent != null) {
                width = parent.getWidth();
                height = parent.getHeight();
            }

            switch (anchor) {
                case TOP_LEFT:
                    this.position.set(parentX, parentY);
                    break;
                case TOP_CENTER:
                    // Centering uses integer division: parent at x 0 and 481 wide with own width
                    // 100 gives 0 + 381 / 2 = 190.
                    this.position.set(parentX + (width - getWidth()) / 2,
                            parentY + 0);
                    break;
                case TOP_RIGHT:
                    // Right edges meet: parent width 480 and own width 100 place x at parentX +
                    // 380.
                    this.position.set(parentX + width - getWidth(),
                            parentY + 0);
                    break;
                case CENTER_LEFT:
                    this.position.set(parentX,
                            parentY + (height - getHeight()) / 2);
                    break;
                case CENTER_CENTER:
                    this.position.set(parentX + (width - getWidth()) / 2,
                            parentY + (height - getHeight()) / 2);
                    break;
                case CENTER_RIGHT:
                    this.position.set(parentX + width - getWidth(),
                            parentY + (height - getHeight()) / 2);
                    break;
                case BOTTOM_LEFT:
                    this.position.set(parentX + 0,
                            parentY + height - getHeight());
                    break;
                case BOTTOM_CENTER:
                    this.position.set(parentX + (width - getWidth()) / 2,
                            parentY + height - getHeight());
                    break;
                case BOTTOM_RIGHT:
                    this.position.set(parentX + width - getWidth(),
                            parentY + height - getHeight());
                    break;
                default:
                    this.position.set(parentX + offsetX, parentY + offsetY);
            }
        } else {
            // Without an anchor the offset is relative to the parent: parent at (20, 30) and
            // offset (5, 5) give (25, 35).
            this.position.set(parentX + offsetX, parentY + offsetY);
        }
    }

    public void layout(LayoutContext layoutCtx, Rect bounds) {
    }

    public boolean isTouchable() {
        return true;
    }

    protected void onPressed() {
    }

    protected void onReleased() {
    }

    /**
     * callback interface for widget's click event.
     */
    public interface OnWidgetClickListener {
        public void onClick(AnchorView widget);
    }
}
