/*
 * Parses a JSON "blanklist" array into blank views and stores each one's position as a fraction of
 * this block's content area, pulling it back so the blank does not run past the right or bottom
 * edge. When drawn, each fraction is turned into pixel left/top inside the label rect, and each
 * blank is then drawn. Hit testing, page-index lookup and selection lookup each scan the same list
 * in order and return the first match. The list is filled in the constructor, so it is ready
 * before any draw or lookup.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.ElementContainer;
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.support.Dimens;

/**
 * 按相对位置放置空格的Block
 *
 */
public class BlankListBlock extends BaseTextBlock implements ElementContainer {
    /**
     * Every element is a BlankView made by createBlank; the casts in the methods below depend on
     * this.
     */
    private List<PageItem> blanks = new ArrayList<PageItem>();

    public BlankListBlock(PageConfig config, String source) {
        super(config, source);
        setFocused(true);
        // Runs after super(), so the block's config and content size exist when createBlank
        // measures against them.
        parseBlanks(source);
    }

    @Override
    protected int getMode(){return 1;};

    /**
     * 解析空格数据
     *
     * @param json
     */
    private void parseBlanks(String json) {
        try {
            // Clearing first means a repeated parse replaces the blanks instead of appending
            // duplicates.
            blanks.clear();
            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("blanklist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject blankObject = array.optJSONObject(i);
                    if (blankObject != null) {
                        BlankView blank = createBlank(blankObject);
                        blanks.add(blank);
                    }

                }
            }
        } catch (JSONException e) {
            // A parse error is only printed; if the top-level JSON is malformed, the block has no
            // blanks.
            e.printStackTrace();
        }
    }

    private BlankView createBlank(JSONObject object) {
        BlankView blankView = new BlankView(getPageContext(), object.toString()) {
            @Override
            public void invalidateBody() {
                super.invalidateBody();
            }

            @Override
            public void invalidateAll() {
                super.invalidateAll();
            }

            @Override
            public void drawDebug(Canvas canvas) {
                // Single-line pages get wider side margins (3dp) than multi-line pages (1dp); the
                // setMargins override below scales all four values.
                if (getPageContext().isSingleLine()) {
                    setMargins(Dimens.DP * 3, Dimens.DP*1, Dimens.DP * 3,Dimens.DP * 1);
                } else {
                    setMargins(Dimens.DP, Dimens.DP, Dimens.DP, Dimens.DP);
                }
                BlankTextStyle style = (BlankTextStyle) getTextStyle();
                // The hint text is 9dp scaled by this block's scale, and refresh() must run before
                // drawing so the style picks up the new size.
                style.getPaint().setTextSize(9 * Dimens.DP * BlankListBlock.this.getScale());
                style.refresh();
                super.drawDebug(canvas);
            }

            @Override
            public int getContentWidth() {
                // The base width is scaled, then the margins are subtracted; setMargins has
                // already scaled those margins.
                return (int)(super.getContentWidth() * BlankListBlock.this.getScale() - getMarginLeft() - getMarginRight());
            }

            @Override
            public int getContentHeight() {
                return (int)(super.getContentHeight()*BlankListBlock.this.getScale() - getMarginTop() - getMarginBottom());
            }

            @Override
            public void setMargins(int l, int t, int r, int b) {
                // Each margin is multiplied by the block scale and truncated to int, so margins
                // set by drawDebug follow the same zoom as the content.
                super.setMargins((int)(l * BlankListBlock.this.getScale()), (int)(t*BlankListBlock.this.getScale()),
                        (int)(r*BlankListBlock.this.getScale()), (int)(b*BlankListBlock.this.getScale()));
            }
        };
        // 位置为百分比, 超出边界时贴齐右/下边
        double x = object.optDouble("x_pos") / 100;
        // x_pos and y_pos are percentages; e.g. x_pos 90 with content width 200 and blank width 40
        // gives 180+40 > 200, so x becomes (200-40)/200 = 0.8 and the blank touches the right
        // edge.
        double y = object.optDouble("y_pos") / 100;
        if ((getContentWidth()*x) + blankView.getTotalWidth() > getContentWidth()) {
            x = 1.0f*(getContentWidth()-blankView.getTotalWidth()) / getContentWidth();
        }
        if ((getContentHeight()*y) + blankView.getTotalHeight() > getContentHeight()) {
            y = 1.0f*(getContentHeight()-blankView.getTotalHeight()) / getContentHeight();
        }
        Log.e("XXXXX","x = "+x+"， y = "+y);
        blankView.setPosition(x, y);
        return blankView;
    }

    @Override
    public void drawDebug(Canvas canvas) {
        super.drawDebug(canvas);
        if (textLayout != null && isReady()) {
            Rect rect = getLabelRect();
            for(int i=0;i<blanks.size();i++) {
                BlankView blank = (BlankView)blanks.get(i);
                // The left position is the fraction times the label width plus its left edge; e.g.
                // 0.8 * 200 + 10 = 170.
                blank.setHeight(blank.getTotalHeight());
                blank.setLeft((int)(blank.getPositionX() * rect.width() + rect.left));
                blank.setTop((int)(blank.getPositionY()*rect.height() + rect.top));
                blank.drawDebug(canvas);
            }
        }
    }

    @Override
    public PageItem findChildAt(float x, float y) {
        // The touch point is shifted by the block's left and top before it is compared with each
        // blank's bounds; the first blank that contains it wins.
        x = x + getLeft();
        y =y + getTop();
        for (int i = 0; i < blanks.size(); i++) {
            BlankView itemView = (BlankView) blanks.get(i);
            Rect bounds = itemView.getBounds();
            if (bounds.contains((int) x, (int) y)) {
                return itemView;
            }
        }
        return null;
    }

    @Override
    public PageItem getChildAt(int pageIndex) {
        for(int i=0; i< blanks.size();i++) {
            BlankView blankView = (BlankView) blanks.get(i);
            // Returns the first blank with the requested page index, or null if none has it.
            if (blankView.getPageIndex() == pageIndex) {
                return blankView;
            }
        }
        return null;
    }

    @Override
    public PageItem getFirstChild() {
        for (int i = 0; i < blanks.size(); i++) {
            BlankView blankView = (BlankView) blanks.get(i);
            // The first selected blank counts as the first child; if none is selected, the result
            // is null.
            if (blankView.isSelected()) {
                return blankView;
            }
        }
        return null;
    }

    @Override
    public List<PageItem> getChildren() {
        // The live list is returned, so changes made by the caller affect this block.
        return blanks;
    }
}
