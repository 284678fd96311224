package com.solsabex.support.security;

import android.text.TextUtils;

import com.solsabex.framework.net.HttpRequest;

/**
 * RequestManager 在发出每个请求前调用: 改写地址, 并可拦下请求自己给出结果.
 * 默认不改地址; 系统设置了 HTTP 代理时拦下请求, 不经代理发送.
 */
public class UrlInterceptor {

    public UrlInterceptor() {
    }

    /**
     * 改写请求地址
     */
    public String rewriteUrl(boolean post, String url, HttpRequest.Params params) {
        return url;
    }

    /**
     * 改写已编码的请求地址(GET 请求)
     */
    public String rewriteEncodedUrl(boolean post, String url, HttpRequest.Params params) {
        return rewriteUrl(post, url, params);
    }

    /**
     * 返回非 null 时以它作为请求结果, 不再发出请求
     */
    public HttpRequest.Result interceptRequest(String url, boolean post) {
        String proxyHost = url != null && url.startsWith("https")
                ? System.getProperty("https.proxyHost") : System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(proxyHost)) {
            HttpRequest.Result result = new HttpRequest.Result();
            result.error = new SecurityException("request refused: proxy " + proxyHost);
            return result;
        }
        return null;
    }
}
