/*
 * Non-instantiable helper whose format passes the text to HtmlUtils.fromHtml for display.
 */
package com.solsabex.framework.app.text;

/**
 * 显示服务端下发的带标记(如 &lt;font color&gt;)的说明文字
 */
public class TextFormatter {

    private TextFormatter() {
    }

    public static CharSequence format(String text) {
        return HtmlUtils.fromHtml(text);
    }
}
