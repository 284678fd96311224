package com.solsabex.framework.net.security;

import com.solsabex.framework.net.HttpRequest;

/**
 * The framework's default signer: it adds no signature, so requests go out as the app built and
 * rewrote them.
 */
public class DefaultSigner implements Signer {
    @Override
    public String sign(String url, HttpRequest.Params params) {
        // Returns the URL unchanged and does not read params.
        return url;
    }
}
