/*
 * One selectable rich-text cell owned by a MatchView: it lays out a text source, reports its size,
 * and paints itself as a rounded box with the content centred. Callers run measure to get a width
 * and height, then loadContent with the final bounds, then draw; draw paints nothing until
 * loadContent has produced a layout. measure and loadContent each keep their own
 * DelegatingPageConfig built from the owner's config, and once measure sees an image source both
 * reuse their earlier layout instead of rebuilding it. Selection and hover pick the paint colours
 * at draw time.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.element.builder.DelegatingPageConfig;
import com.solsabex.coretext.parse.TextSourceHolder;
import com.solsabex.coretext.callback.ChangeListener;
import com.solsabex.coretext.layout.LineLayouter;
import com.solsabex.coretext.support.Dimens;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RichTextItem {
    private RectF bounds = new RectF();
    private int cornerRadius = Dimens.unit * 7;
    private Paint fillPaint;
    private Paint borderPaint;
    private int normalFill;
    private int activeFill;
    private int normalBorder;
    private int selectedBorder;

    private MatchView owner;

    private int index;
    private int maxWidth;

    /**
     * Each created lazily from the owner's page config; measure writes margins only on
     * measureConfig and loadContent only on contentConfig.
     */
    private PageConfig measureConfig;
    private PageConfig contentConfig;
    /**
     * measuredLayout comes from measure and is read only for its size; layout comes from
     * loadContent and is what draw paints.
     */
    private LayoutElement measuredLayout;
    private LayoutElement layout;

    /**
     * Set from each draw call's x and y before the canvas is translated.
     */
    private float offsetX;
    private float offsetY;

    private boolean pressed;
    private boolean selected;
    private boolean hovered;
    private boolean inline;
    private boolean locked;


    /** 内容为图片时置为true，此后复用已布局好的内容 */
    private boolean hasImage = false;

    /**
     * The paints are kept by reference, and draw recolours them on every call, so their earlier
     * colour does not matter.
     */
    public RichTextItem(MatchView owner, int maxWidth, int index,
                        boolean locked, boolean inline,
                        Paint fillPaint, Paint borderPaint,
                        int normalFill, int activeFill,
                        int normalBorder, int selectedBorder) {
        this.index = index;
        this.owner = owner;
        this.maxWidth = maxWidth;
        this.locked = locked;
        this.inline = inline;

        this.fillPaint = fillPaint;
        this.borderPaint = borderPaint;

        this.normalFill = normalFill;
        this.activeFill = activeFill;

        this.normalBorder = normalBorder;
        this.selectedBorder = selectedBorder;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * 测量选项内容，返回内容宽高
     * @param rawValue 原始内容
     * @return 内容宽高
     */
    public Point measure(String rawValue) {
        // Created on the first call only; later calls reuse it and just reset its margins.
        if (measureConfig == null) {
            measureConfig = new DelegatingPageConfig(owner.getPageConfig());
        }

        Point result;
        try {
            // Only the '#'-stripped copy is parsed to detect an image; rawValue itself, '#'s
            // included, is what gets laid out. Any parse failure is swallowed and hasImage keeps
            // its previous value.
            String value = rawValue.replaceAll("#", "");
            JSONObject jsonObject = new JSONObject(value);
            if (jsonObject.optString("type").equals("img")) {
                /** 如果是图片的话, 去掉url里的内容 */
                jsonObject.put("src", "");
                // hasImage is never cleared, so every later measure and loadContent keeps an
                // existing layout instead of rebuilding it.
                hasImage = true;

                // Each src value is cut from rawValue with String.replace, which also removes that
                // same text anywhere else in the source; "src":"a.png" becomes "src":"".
                Pattern pattern = Pattern.compile("\"src\":\"(.*?)\"");
                Matcher matcher = pattern.matcher(rawValue);
                while (matcher.find()) {
                    rawValue = rawValue.replace(matcher.group(1), "");
                }
            }
        } catch (Exception e) {
        }

        // Reset on every call, so a new value from setMaxWidth takes effect on the next measure.
        measureConfig.setMarginLeft(maxWidth);
        measureConfig.setMarginRight(Integer.MAX_VALUE);

        // Blocks are built even when the cached image layout is kept below.
        List<Block> blocks = TextSourceHolder.getInstance().
                buildElements(measureConfig, rawValue);

        if (measuredLayout != null && hasImage) {
            // do nothing
        } else {
            if (blocks != null && !blocks.isEmpty()) {
                LineLayouter lineLayouter = new LineLayouter(measureConfig, blocks);
                List<LayoutElement> layoutElements = lineLayouter.layoutLines();
                if (layoutElements != null && (layoutElements.size() > 0)) {
                    //here, only the first LayoutElement is what we needed
                    measuredLayout = layoutElements.get(0);
                    // Padding of 20 units left and right and 10 top and bottom, set on the
                    // measured layout before its total size is read.
                    int left = Dimens.unit * 20;
                    int top = Dimens.unit * 10;
                    int right = Dimens.unit * 20;
                    int bottom = Dimens.unit * 10;
                    measuredLayout.setMargins(left, top, right, bottom);
                }
            }
        }


        if (measuredLayout != null) {
            // Width is capped at maxWidth but height is not: a 500-wide layout with maxWidth 300
            // reports 300 by its full height. With no layout the result is (0, 0).
            int width = Math.min(measuredLayout.getTotalWidth(), maxWidth);
            int height = measuredLayout.getTotalHeight();
            result = new Point(width, height);
        } else {
            result = new Point();
        }

        return result;
    }

    /**
     * 加载选项实际内容
     * @param rawValue 原始内容
     * @param bounds 最终确定的bounds
     */
    public void loadContent(String rawValue, RectF bounds) {
        // The given RectF is kept by reference and becomes what hitTest and draw use.
        this.bounds = bounds;

        if (contentConfig == null) {
            contentConfig = new DelegatingPageConfig(owner.getPageConfig());
            // Registered once: redraw requests go to owner.requestRedraw and layout changes to
            // owner.requestRelayout, while release is ignored.
            contentConfig.getCallbacks().setChangeListener(new ChangeListener() {
                @Override
                public void onRelease() {

                }

                @Override
                public void onInvalidate(Rect rect) {
                    if (owner != null) {
                        owner.requestRedraw();
                    }
                }

                @Override
                public void onLayoutChanged(boolean modified) {
                    if (owner != null) {
                        owner.requestRelayout();
                    }
                }
            });
        }

        // Refreshed on every call from the final bounds, truncated to int: left margin from its
        // width, right margin from its height.
        contentConfig.setMarginLeft((int) bounds.width());
        contentConfig.setMarginRight((int) bounds.height());

        // Reuse depends on measure having set hasImage; then only onLayout is re-run instead of
        // rebuilding blocks.
        if (layout != null && hasImage) {
            layout.onLayout();
        } else {
            List<Block> blocks = TextSourceHolder.getInstance().
                    buildElements(contentConfig, rawValue);

            // If no blocks or lines come back, any previous layout is kept.
            if (blocks != null && !blocks.isEmpty()) {
                LineLayouter lineLayouter = new LineLayouter(contentConfig, blocks);
                List<LayoutElement> layoutElements = lineLayouter.layoutLines();
                if (layoutElements != null && (layoutElements.size() > 0)) {
                    //here, only the first LayoutElement is what we needed
                    layout = layoutElements.get(0);
                }
            }
        }
    }

    public RichTextItem hitTest(final float x, final float y) {
        // x and y are compared to bounds directly, without the offset draw applies, so they must
        // already be in the bounds' coordinate space.
        return !bounds.contains(x, y) ? null : this;
    }

    public int getIndex() {
        return index;
    }

    public boolean isInline() {
        return inline;
    }

    public RectF getBounds() {
        return bounds;
    }


    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public void setPressed(final boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        // A locked item never reports pressed, whatever setPressed stored.
        return locked ? false : pressed;
    }

    public void setHovered(final boolean hovered) {
        this.hovered = hovered;
    }

    public void draw(Canvas canvas, final int x, final int y) {
        if (layout != null) {
            offsetX = x;
            offsetY = y;



            // Selected wins over hovered: selected uses activeFill with selectedBorder, hovered
            // uses activeFill with normalBorder, otherwise normalFill with normalBorder.
            if (selected) {
                fillPaint.setColor(activeFill);
                borderPaint.setColor(selectedBorder);
            } else if (hovered) {
                fillPaint.setColor(activeFill);
                borderPaint.setColor(normalBorder);
            } else {
                fillPaint.setColor(normalFill);
                borderPaint.setColor(normalBorder);
            }

            // save and restore wrap both translations, so the caller gets the canvas back
            // unchanged.
            canvas.save();
            canvas.translate(offsetX, offsetY);

            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);

            /** 将bounds宽高计算进入 */
            canvas.translate(bounds.left + (bounds.width() - layout.getTotalWidth()) * 1.f/2,
                    bounds.top + (bounds.height() - layout.getTotalHeight()) * 1.f/2);

            // The translation above centres the layout in bounds: a 200-wide bounds holding a
            // 120-wide layout shifts it 40 past bounds.left, and the same is done vertically.
            layout.drawDebug(canvas);

            canvas.restore();
        }
    }
}
