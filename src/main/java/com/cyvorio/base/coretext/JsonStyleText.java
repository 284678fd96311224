/*
 * A start tag whose style is read from its own source text parsed as JSON. createStyledSpan builds
 * the Style once, fills it through applyStyle from the optional keys size, color, margin, align
 * and style, enables it, and returns the same cached instance on every later call.
 */
package com.cyvorio.base.coretext;

import android.graphics.Color;
import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Alignment;
import com.solsabex.coretext.block.StartTag;
import com.solsabex.coretext.block.Style;
import com.solsabex.coretext.support.Dimens;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据JSON内容决定所用style的标签
 */
public class JsonStyleText extends StartTag {

    /**
     * Cached after the first createStyledSpan call, so a later change to the source or page config
     * does not reach this style.
     */
    private Style style;

    public JsonStyleText(PageConfig pageConfig,
                         String source) {
        super(pageConfig, source);
    }

    /**
     * Keys absent from the JSON leave the Style's own values; invalid JSON is printed and leaves
     * the Style untouched.
     */
    private void applyStyle(String style, Style applyStyle) {
        try {
            JSONObject styleJson = new JSONObject(style);
            if (styleJson.has("size")) {
                // Size is scaled by Dimens.unit and the font scale, then halved: size 20 at font
                // scale 1.5 gives (int) (unit * 15).
                applyStyle.setTextSize(
                        (int) (Dimens.unit * styleJson.optInt("size") * getPageConfig().getFontScale() / 2f));
            }

            if (styleJson.has("color")) {
                try {
                    // An unparseable color string is printed and skipped, and the keys after it
                    // are still applied.
                    applyStyle.setTextColor(
                            Color.parseColor(styleJson.optString("color")));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (styleJson.has("margin")) {
                // Integer math: unit * margin is halved and truncated, so an odd product loses its
                // half pixel.
                applyStyle.setMargin(Dimens.unit * styleJson.optInt("margin") / 2);
            }
            // 内容支持左对齐，中对齐，右对齐
            if (styleJson.has("align")) {
                String align = styleJson.optString("align");
                // With alignment disabled every value gives LEFT; otherwise only "mid" is centred,
                // and any other non-empty value, including "center", aligns RIGHT.
                if (!getPageConfig().isAlignmentEnabled() || "left".equals(align) || TextUtils.isEmpty(align)) {
                    applyStyle.setAlignment(Alignment.LEFT);
                } else if ("mid".equals(align)) {
                    applyStyle.setAlignment(Alignment.CENTER);
                } else{
                    applyStyle.setAlignment(Alignment.RIGHT);
                }
            }

            if (styleJson.has("style")) {
                applyStyle.setStyle(styleJson.optString("style"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Style createStyledSpan() {
        if (style == null) {
            style = new Style(getPageConfig(), getTagName());
            applyStyle(getSource(), style);
            style.setStyleEnabled(true);
        }
        return style;
    }
}
