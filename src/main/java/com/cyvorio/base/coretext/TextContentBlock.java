/*
 * Reads a JSON "content" string into display text, lays it out with a centred copy of the page
 * settings, and keeps only the first laid-out line. In multi-line mode it also builds up to
 * maxItems answer items from editable values 200 and 201, each split on "=", and draws them
 * stacked under that first line. The reported height is the first line's height plus paddingSmall,
 * plus the items' heights in multi-line mode. The constructor must set up layoutConfig before
 * parseContent uses it, and must build items before invalidateBody.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.ElementContainer;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.layout.LineLayouter;
import com.solsabex.coretext.parse.TextSourceHolder;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.TextMeasurer;

/**
 * 内容Block: 首行文字, 多行模式下另有答案条目.
 */
public class TextContentBlock extends FloatItem implements ElementContainer {
    /**
     * Filled by parseContent with +=, so it holds the whole content after the constructor.
     */
    public String text = "";
    public LineLayouter layout;
    public PageConfig layoutConfig;
    private String content;
    private String[] keys;
    private String[] values;
    private PageConfig textConfig;
    private List<Block> parts;
    private LayoutElement firstLine;
    /**
     * Stays empty in single-line mode, because buildItems only fills it in multi-line mode.
     */
    private List<AnswerItem> items = new ArrayList<>();
    private boolean singleLine = true;
    private int paddingLarge = Dimens.DP * 21;
    private int paddingSmall = Dimens.DP * 10;
    private int paddingMedium = Dimens.DP * 11;
    private int paddingWide = Dimens.DP * 21;
    private int paddingMini = Dimens.DP * 5;
    private float gapWidth = 0f;
    private int maxItems = 5;

    public TextContentBlock(PageConfig config, String source) {
        super(config, source);
        setAligned(true);
        textConfig = config;
        singleLine = config.isSingleLine();
        // Width of "=" in the page paint, used as a horizontal inset on each side of the layout
        // width.
        gapWidth = TextMeasurer.getInstance().measureText(config.getPaint(), "=");
        layoutConfig = new PageConfig(getPageContext().getContext());
        layoutConfig.setTextSize(getPageContext().getTextSize());
        layoutConfig.setAlignment(PageConfig.Alignment.CENTER);
        layoutConfig.setSingleLine(getPageContext().isSingleLine());
        layoutConfig.setTextColor(getPageContext().getTextColor());
        layoutConfig.setLineSpacing(getPageContext().getLineSpacing());
        if (singleLine) {
            // In single-line mode, paddingLarge and the gap are taken off both sides; e.g. page
            // 720, paddingLarge 42, gap 10 gives 720 - 84 - 20 = 616.
            layoutConfig.setPageWidth(getPageContext().getPageWidth() - paddingLarge * 2 - (int) (gapWidth * 2));
        } else {
            layoutConfig.setPageWidth((int) (getPageContext().getPageWidth() - gapWidth * 2));
        }
        layoutConfig.setPageHeight(getPageContext().getPageHeight());

        parseContent(source);
        buildItems();
        invalidateBody();
    }

    /**
     * 多行模式下, 按"="拆分编辑值200和201, 生成答案条目(最多maxItems个)
     */
    private void buildItems() {
        if (!singleLine) {
            String str200 = "";
            String str201 = "";
            if (textConfig.getEditableValue(200) != null) {
                str200 = textConfig.getEditableValue(200).getValue();
            }
            if (textConfig.getEditableValue(201) != null) {
                str201 = textConfig.getEditableValue(201).getValue();
            }
            if (!TextUtils.isEmpty(str200)) {
                // A limit of -1 keeps trailing empty parts, so "a=b=" gives three parts; part 0
                // (the text before the first "=") is never used as an item.
                keys = str200.split("=", -1);
            }
            if (!TextUtils.isEmpty(str201)) {
                values = str201.split("=", -1);
            }
            if ((keys != null && keys.length > 0) || (values != null && values.length > 0)) {
                int count = 0;
                if (keys != null && values != null) {
                    count = Math.max(keys.length - 1, values.length - 1);
                } else if (keys != null) {
                    count = Math.min(keys.length - 1, maxItems);
                } else if (values != null) {
                    count = Math.min(values.length - 1, maxItems);
                }
                count = Math.min(count, maxItems);

                for (int i = 0; i < count; i++) {
                    String key = "";
                    if (keys != null && keys.length > 0 && i + 1 < keys.length) {
                        // The split removed the "=", so it is put back on the front of each key.
                        key = "=" + keys[i + 1];
                    }
                    String value = "";
                    if (values != null && values.length > 0 && i + 1 < values.length) {
                        value = "";
                        try {
                            value = values[i + 1];
                        } catch (Exception ex) {
                            value = "";
                        }
                    }
                    // If one side has fewer parts, that item gets an empty key or value.
                    AnswerItem item = new AnswerItem(textConfig, this, value, key);
                    items.add(item);
                }
            }
        }
    }

    private void parseContent(String json) {
        try {
            JSONObject object = new JSONObject(json);
            content = object.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // content stays null only when the JSON itself fails to parse; an absent field gives ""
        // from optString.
        String source = content == null ? "" : content;
        // The loop repeats until nothing changes, so stacked escapes collapse fully; e.g.
        // backslash, backslash, # becomes backslash, # and then #.
        while (source.contains("\\#")) {
            source = source.replace("\\#", "#");
        }

        // Copies the source into text one piece at a time: the text before each "#{", then the
        // "#{...}#" span, then any rest with no markers; e.g. "a#{x}#b" adds "a", "#{x}#", then
        // "b".
        while (!TextUtils.isEmpty(source)) {
            if (source.contains("#{") && source.contains("}#")) {
                int leftPos = source.indexOf("#{");
                if (leftPos != 0) {
                    text += source.substring(0, leftPos);
                    source = source.substring(leftPos, source.length());
                    int rightPos = source.indexOf("}#");
                    text += source.substring(0, rightPos + 2);
                    source = source.substring(rightPos + 2, source.length());
                } else {
                    int rightPos = source.indexOf("}#");
                    text += source.substring(0, rightPos + 2);
                    source = source.substring(rightPos + 2, source.length());
                }
            } else {
                text += source;
                source = "";
            }
        }

        // Elements are built with the centred layoutConfig, and only the first laid-out line is
        // kept for drawing.
        parts = TextSourceHolder.getInstance().buildElements(layoutConfig, text);
        if (parts != null && !parts.isEmpty()) {
            layout = new LineLayouter(layoutConfig, parts);
            List<LayoutElement> lines = layout.layoutLines();
            if (lines != null && lines.size() > 0) {
                firstLine = lines.get(0);
                if (singleLine) {
                    // The single-line indent of paddingLarge plus the gap matches the width
                    // removed in the constructor, which centres the line on the page.
                    firstLine.setPadding(paddingLarge + (int) gapWidth, 0, 0, 0);
                } else {
                    firstLine.setPadding((int) gapWidth, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void drawDebug(Canvas canvas) {
        super.drawDebug(canvas);
        Rect rc = getLabelRect();
        canvas.save();
        if (singleLine) {
            // The single-line path moves the canvas only vertically, because the horizontal offset
            // is already in the line's padding.
            canvas.translate(0, rc.top);
            if (firstLine != null) {
                firstLine.draw(canvas);
            }
        } else {
            canvas.translate(rc.left, rc.top);
            if (firstLine != null) {
                firstLine.draw(canvas);
            }

            // 答案条目依次排在首行下方
            int top = firstLine != null ? firstLine.getLineHeight() + paddingSmall : paddingSmall;
            for (int index = 0; index < items.size(); index++) {
                if (index > 0) {
                    items.get(index - 1).setTop(0);
                    top += items.get(index - 1).getHeight();
                }
                items.get(index).setTop(top);
                items.get(index).draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public PageItem findChildAt(float x, float y) {
        // This block has no touchable children, so every lookup below returns null.
        return null;
    }

    @Override
    public PageItem getFirstChild() {
        return null;
    }

    @Override
    public PageItem getChildAt(int pageIndex) {
        return null;
    }

    @Override
    public List<PageItem> getChildren() {
        return null;
    }

    @Override
    public int getContentHeight() {
        if (!singleLine) {
            // Matches the stacking in drawDebug: first line plus paddingSmall, plus the sum of all
            // item heights.
            return (firstLine != null ? firstLine.getLineHeight() + paddingSmall : paddingSmall) + (int) measureItems();
        }
        return firstLine != null ? firstLine.getLineHeight() + paddingSmall : paddingSmall;
    }

    private float measureItems() {
        float height = 0;
        for (int index = 0; index < items.size(); index++) {
            height += items.get(index).getHeight();
        }
        return height;
    }

    @Override
    public int getHeight() {
        // The height has no extra padding beyond the content height, so the parent lays the block
        // out at exactly its content size.
        return getContentHeight();
    }
}
