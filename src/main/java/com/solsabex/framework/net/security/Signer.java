package com.solsabex.framework.net.security;

import com.solsabex.framework.net.HttpRequest;

/**
 * Signs a request just before it is sent, returning the URL to use.
 */
public interface Signer {
    /**
     * The returned URL is exactly the one that gets sent.
     */
    String sign(String url, HttpRequest.Params params);
}
