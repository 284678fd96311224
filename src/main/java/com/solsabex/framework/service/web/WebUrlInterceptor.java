package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.service.ServiceLifecycle;

import java.util.Hashtable;

/**
 * Lifecycle-aware service that decides whether a web fragment's URL is consumed, and to which
 * handlers can be added.
 */
public interface WebUrlInterceptor extends ServiceLifecycle {
	/**
	 * True means the URL was handled; extraData carries caller-supplied key-value pairs.
	 */
	boolean intercept(BaseWebFragment view, String url, Hashtable<String, String> extraData);
	void addHandler(WebUrlHandler handler);
}
