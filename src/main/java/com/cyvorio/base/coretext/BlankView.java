package com.cyvorio.base.coretext;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.BlockRenderer;
import com.solsabex.coretext.block.PageBlock;
import com.solsabex.coretext.block.PageItem;

import org.json.JSONObject;

/**
 * A blank of question text; its id comes from the "id" of its JSON. Inside a blank list it is
 * placed at a relative position (fractions of its owner's size) instead of in a line.
 */
public class BlankView extends PageBlock {
    private double positionX;
    private double positionY;

    public BlankView(PageConfig config, String source) {
        super(config, source);
        try {
            JSONObject object = new JSONObject(source);
            setPageIndex(object.optInt("id", object.optInt("blank_id")));
            // a "line" blank is as wide as the page and takes a line of its own
            if ("line".equals(object.optString("size"))) {
                setWidth(0);
            }
        } catch (Exception e) {
            setPageIndex(0);
        }
    }

    @Override
    protected BlockRenderer createRenderer(PageConfig pageContext, PageItem item) {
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
