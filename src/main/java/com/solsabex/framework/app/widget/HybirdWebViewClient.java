/*
 * Decides for each URL the page navigates to whether the WebView should load it. Returning true
 * stops the load. The host fragment gets the first chance to claim a URL. After that, any hybird:
 * URL is parsed into a method name and its query parameters and is never loaded itself. Every
 * other URL loads normally.
 */
package com.solsabex.framework.app.widget;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;

/**
 * 网页请求的地址先交给 "web_event_srv" 的处理器, 再把 hybird://.../method/名字?参数 交给页面的 onCallMethod
 */
public class HybirdWebViewClient extends WebViewClient {
    private final BaseWebFragment<?> host;

    public HybirdWebViewClient(BaseWebFragment<?> host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a host or a URL there is nothing to route, so the WebView loads as usual.
        if (host == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (host.interceptUrl(url)) {
            return true;
        }
        if (url.startsWith("hybird:")) {
            Uri uri = Uri.parse(url);
            String method = null;
            int index = url.indexOf("method/");
            if (index != -1) {
                int start = index + "method/".length();
                int end = url.indexOf("?", start);
                method = url.substring(start, end == -1 ? url.length() : end);
            }
            Hashtable<String, String> params = new Hashtable<String, String>();
            // Opaque URIs, such as hybird: with no "//", are skipped, because the query-parameter
            // accessors of android.net.Uri throw on them.
            if (uri.isHierarchical()) {
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    // Only non-null keys and values are stored, because a Hashtable rejects null
                    // with a NullPointerException.
                    if (key != null && value != null) {
                        params.put(key, value);
                    }
                }
            }
            if (!TextUtils.isEmpty(method)) {
                host.onCallMethod(method, params);
            }
            // This returns true even when no method was found, so a hybird: URL is never handed to
            // the WebView to load.
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
