/*
 * Static helpers for the SDK's networking: the base host chosen from the persisted environment
 * flag, one lazily created HttpClient shared across the process, an http-to-https rewrite for
 * parsed URLs, and a per-host cookie string kept in the SDK preferences and replayed into the
 * WebView cookie store.
 */
package com.velvalix.booksdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.velvalix.booksdk.EnvConfig;
import com.velvalix.booksdk.PreferenceUtil;

import http.ParsedUrl;

/**
 * SDK 的网络设置：服务地址、HTTP 客户端、页面 cookie
 */
public class NetUtils {
    private static final String HOST_ONLINE = "https://book.velvalix.example/";
    private static final String HOST_TEST = "https://book-test.velvalix.example/";

    /**
     * Shared, so every request made through it uses the same cookie jar.
     */
    private static HttpClient httpClient;

    /**
     * 当前环境的服务地址（见 EnvConfig）
     */
    public static String getBaseHttpsUrl(Context context) {
        // Read on every call, so a change made with EnvConfig.setEnv applies to the next URL that
        // is built.
        return EnvConfig.isTestEnv(context) ? HOST_TEST : HOST_ONLINE;
    }

    public static synchronized HttpClient getOkHttpClient(Context context) {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        return httpClient;
    }

    /**
     * http 页面改走 https
     */
    public static ParsedUrl applySsl(Context context, ParsedUrl url) {
        if (url != null && "http".equals(url.getScheme())) {
            return url.withScheme("https");
        }
        return url;
    }

    /**
     * 记下页面的 cookie，下次打开同一站点时带上
     */
    public static void saveCookie(Context context, String url, String cookies) {
        ParsedUrl parsed = ParsedUrl.parse(url);
        if (parsed == null || TextUtils.isEmpty(cookies)) {
            return;
        }
        // Keyed by host only, so all paths on one host share one saved string, and each new save
        // overwrites the previous one.
        PreferenceUtil.putSharePref(context, "cookie_" + parsed.getHost(), cookies);
    }

    /**
     * 把记下的 cookie 交给 WebView
     */
    public static void syncCookies(Context context, String url) {
        ParsedUrl parsed = ParsedUrl.parse(url);
        if (parsed == null) {
            return;
        }
        String saved = PreferenceUtil.getSharePref(context, "cookie_" + parsed.getHost(), null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        // The saved string is split on ';', and each non-blank part is set as its own cookie for
        // this URL.
        for (String cookie : saved.split(";")) {
            if (!TextUtils.isEmpty(cookie.trim())) {
                manager.setCookie(url, cookie.trim());
            }
        }
        // flush writes the cookies to persistent storage right away.
        manager.flush();
    }
}
