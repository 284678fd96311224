package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.ElementContainer;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.PageItem;

import org.json.JSONObject;

/**
 * A whole-width block showing the "content" text of its JSON, laid out for the page width;
 * subclasses put their items over it.
 */
public abstract class BaseTextBlock extends FloatItem implements ElementContainer {
    /** The laid-out content, null until it could be laid out. */
    protected LayoutElement textLayout;
    private float scale = 1f;

    public BaseTextBlock(PageConfig config, String source) {
        super(config, source);
        // Invalid JSON or no "content" leaves no layout and a height of 0.
        String content = "";
        try {
            content = new JSONObject(source).optString("content");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(content)) {
            // A separate config lays the text out at the block's available width with the page's
            // text size and colour.
            PageConfig layoutConfig = new PageConfig(config.getContext());
            layoutConfig.setTextSize(config.getTextSize());
            layoutConfig.setTextColor(config.getTextColor());
            layoutConfig.setPageWidth(getAvailableWidth());
            textLayout = layoutConfig.layout(content);
        }
        setMaxHeight(textLayout != null ? textLayout.getTotalHeight() : 0);
    }

    /** What the block holds (subclasses: 1 = blanks at positions). */
    protected int getMode() {
        // The default 0 means no items placed at positions.
        return 0;
    }

    /** Ratio of the drawn size to the laid-out size. */
    public float getScale() {
        return scale;
    }

    public boolean isReady() {
        return textLayout != null;
    }

    @Override
    public void drawDebug(Canvas canvas) {
        super.drawDebug(canvas);
        // The text is drawn only here, at the top-left of the label rect.
        if (textLayout != null) {
            Rect rect = getLabelRect();
            canvas.save();
            canvas.translate(rect.left, rect.top);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public PageItem getChildAt(int i) {
        // This block holds no children, so every index gives null.
        return null;
    }
}
