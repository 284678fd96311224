/*
 * Non-instantiable wrapper around the platform Html.fromHtml that turns a null input into an empty
 * string first.
 */
package com.solsabex.framework.app.text;

import android.text.Html;
import android.text.Spanned;

/**
 * 把服务端或资源中的 HTML 文字转成可显示的文本
 */
public class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * null 视为空串
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }
}
