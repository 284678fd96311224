package com.cyvorio.base.coretext;

import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.BlockRenderer;
import com.solsabex.coretext.block.PageBlock;
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.support.Dimens;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A blank of question text; its id comes from the "id" of its JSON. Inside a blank list it is
 * placed at a relative position (fractions of its owner's size) instead of in a line.
 */
public class BlankView extends PageBlock {
    /**
     * Takes the digits after "id" or "blank_id", quoted or not. It is used only when the source is
     * not valid JSON.
     */
    private static final Pattern ID = Pattern.compile("\"(?:blank_)?id\"\\s*:\\s*\"?(\\d+)");
    private double positionX;
    private double positionY;

    public BlankView(PageConfig config, String source) {
        super(config, source);
        try {
            JSONObject object = new JSONObject(source);
            // "id" wins; "blank_id" is read only when "id" is absent. With neither present the
            // index is 0.
            setPageIndex(object.optInt("id", object.optInt("blank_id")));
            // a "line" blank is as wide as the page and takes a line of its own
            if ("line".equals(object.optString("size"))) {
                setWidth(0);
            }
        } catch (Exception e) {
            // a tag that is no valid JSON (e.g. {"type":"blank","id":1,"size": 26"}) still has its id
            Matcher matcher = ID.matcher(source);
            // No id in the text gives index 0.
            setPageIndex(matcher.find() ? Integer.parseInt(matcher.group(1)) : 0);
        }
    }

    /**
     * At least the blank's own width; wider when its content needs it (up to the page width), so
     * a long answer is not cut off.
     */
    @Override
    public int getContentWidth() {
        int width = super.getContentWidth();
        String label = getLabel();
        // The label is measured only when there is text and the width is still below the page
        // width.
        if (!TextUtils.isEmpty(label) && width < getAvailableWidth()) {
            // Example: own width 100, label 150 and padding Dimens.DP * 16 of 48 give 198. With a
            // page width of 600 the result is 198; a needed width of 700 is capped at 600.
            int needed = measureWidth(getPageContext().getTextPaint(), label) + Dimens.DP * 16;
            width = Math.min(getAvailableWidth(), Math.max(width, needed));
        }
        return width;
    }

    @Override
    protected BlockRenderer createRenderer(PageConfig pageContext, PageItem item) {
        // A BlankTextStyle, so the blank's paint can be resized through getPaint and refresh.
        return new BlankTextStyle(pageContext, item);
    }

    /** The renderer, whose paint sets the blank's text size. */
    public BlockRenderer getTextStyle() {
        return (BlockRenderer) getRenderer();
    }

    /** Position as fractions (0..1) of the owner's width and height. */
    public void setPosition(double x, double y) {
        positionX = x;
        positionY = y;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }
}
