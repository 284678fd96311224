/*
 * Chains URL handlers: intercept asks each added handler in insertion order and stops at the first
 * that claims the URL.
 */
package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WebInterceptorList implements WebUrlInterceptor {
	/**
	 * Created lazily by addHandler; stays null, and intercept returns false, until the first
	 * handler is added.
	 */
	private List<WebUrlHandler> handlers;
	
	@Override
	public void release() {
		if (handlers != null) {
			handlers.clear();
		}
	}

	@Override
	public boolean intercept(BaseWebFragment view, String url, Hashtable<String, String> extraData) {
		if (handlers != null) {
			for (int i = 0; i < handlers.size(); i++) {
				// The first true wins, so handlers added later never see a URL an earlier one
				// took.
				if (handlers.get(i).intercept(view, url, extraData)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void addHandler(WebUrlHandler handler) {
		if (handlers == null) {
			handlers = new ArrayList<WebUrlHandler>();
		}
		
		// Duplicates, judged by equals, are ignored, so a handler is asked at most once per URL.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

}
