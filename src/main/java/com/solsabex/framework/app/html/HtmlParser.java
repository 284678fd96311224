/*
 * Non-instantiable helper whose parse passes the HTML string unchanged to HtmlUtils.fromHtml.
 */
package com.solsabex.framework.app.html;

import com.solsabex.framework.app.text.HtmlUtils;

/**
 * 解析答案中的 HTML 片段
 */
public class HtmlParser {

    private HtmlParser() {
    }

    public static CharSequence parse(String html) {
        return HtmlUtils.fromHtml(html);
    }
}
