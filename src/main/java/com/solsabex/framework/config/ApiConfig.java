/*
 * A single settings object, created when the class loads and shared by the whole app. Its setters
 * return the instance, so calls can be chained, as in
 * ApiConfig.with(context).setChannel(...).setDebugMode(true). Values are plain fields with no
 * synchronisation, so they are meant to be set before other code reads them.
 */
package com.solsabex.framework.config;

import android.content.Context;

import com.solsabex.framework.net.security.Signer;

/**
 * Settings of the app's API calls, made once at start: channel, debug mode and request signer.
 */
public class ApiConfig {
    private static ApiConfig instance = new ApiConfig();

    private String channel;
    /**
     * False until setDebugMode is called. FrameworkConfig.isDebug reads this value.
     */
    private boolean debugMode;
    /**
     * Null until setSigner is called, so callers of getSigner must handle its absence.
     */
    private Signer signer;

    public static ApiConfig with(Context context) {
        // Returns the same shared instance as getInstance, whatever context is passed.
        return instance;
    }

    public static ApiConfig getInstance() {
        return instance;
    }

    public ApiConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ApiConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public ApiConfig setSigner(Signer signer) {
        this.signer = signer;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public Signer getSigner() {
        return signer;
    }
}
