/*
 * Static helper that turns a server-provided time description into styled text by parsing its HTML
 * markup.
 */
package com.solsabex.framework.app.format;

import com.solsabex.framework.app.text.HtmlUtils;

/**
 * 剩余时间等时间说明的显示
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * 服务端给出的剩余时间说明, 可带 HTML 标记
     */
    public static CharSequence formatLeftTime(String description) {
        return HtmlUtils.fromHtml(description);
    }
}
