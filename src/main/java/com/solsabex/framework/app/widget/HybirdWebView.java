/*
 * Every constructor calls init, so JavaScript is enabled whether the view is created in code or
 * inflated from XML attributes. No other setting is changed.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面中的 WebView; 打开 JavaScript, 与 HybirdWebViewClient 一起把 hybird: 调用交给页面
 */
public class HybirdWebView extends WebView {

    public HybirdWebView(Context context) {
        super(context);
        init();
    }

    public HybirdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybirdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }
}
