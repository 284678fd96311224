package com.solsabex.framework.net;

import com.solsabex.framework.config.ApiConfig;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.security.Signer;
import com.solsabex.support.security.UrlInterceptor;

/**
 * Sends every request: the app's interceptor rewrites the URL (GET through rewriteEncodedUrl,
 * POST through rewriteUrl) and may answer the request itself; then the configured signer signs
 * it and it goes over HTTP.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static RequestManager instance;

    private UrlInterceptor interceptor;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void setInterceptor(UrlInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Runs on the calling thread; never throws (failures are in the result).
     */
    public HttpRequest.Result execute(String url, boolean post, HttpRequest.Params params) {
        String target = url;
        if (interceptor != null) {
            // The URL is rewritten before interception, so interceptRequest sees the rewritten
            // URL. POST passes true as the first argument and GET passes false.
            target = post ? interceptor.rewriteUrl(true, target, params)
                    : interceptor.rewriteEncodedUrl(false, target, params);
            HttpRequest.Result intercepted = interceptor.interceptRequest(target, post);
            if (intercepted != null) {
                return intercepted;
            }
        }
        // Signing runs last, after rewriting, so it acts on the URL that is sent. An intercepted
        // request is never signed.
        Signer signer = ApiConfig.getInstance().getSigner();
        if (signer != null) {
            target = signer.sign(target, params);
        }
        Logger2.debug(TAG, (post ? "POST " : "GET ") + target);
        return new HttpRequest(target, post, params).execute();
    }
}
