package com.solsabex.coretext.block;

import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;

import org.json.JSONObject;

/**
 * Tag that opens a styled span or paragraph; the layout keeps its style until the matching end
 * tag. It takes no room itself.
 */
public abstract class StartTag extends Block {
    private Style style;
    private Style parentStyle;
    private String tagName;

    public StartTag(PageConfig pageConfig, String source) {
        super(pageConfig, source);
        setMargins(0, 0, 0, 0);
        try {
            // The source is read as JSON and the name is its "type" value; missing "type" or
            // source that is not JSON gives an empty name.
            tagName = new JSONObject(source).optString("type");
        } catch (Exception e) {
            tagName = "";
        }
    }

    /** The style this tag opens, made once by createStyledSpan. */
    public abstract Style createStyledSpan();

    public Style getStyle() {
        if (style == null) {
            // Made on first use; if createStyledSpan returns null, it is asked again on the next
            // call.
            style = createStyledSpan();
            if (style != null) {
                style.setParent(parentStyle);
            }
        }
        return style;
    }

    /** Style of the enclosing span; values this style does not set come from it. */
    public void setParentStyle(Style parentStyle) {
        this.parentStyle = parentStyle;
        // Also updates a style that already exists, so the parent may be set before or after the
        // first getStyle.
        if (style != null) {
            style.setParent(parentStyle);
        }
    }

    public PageConfig getPageConfig() {
        return getPageContext();
    }

    public String getTagName() {
        return TextUtils.isEmpty(tagName) ? "" : tagName;
    }

    public String getSource() {
        return getText();
    }

    @Override
    public int getContentWidth() {
        return 0;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }
}
