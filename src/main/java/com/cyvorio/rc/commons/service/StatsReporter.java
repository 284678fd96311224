/*
 * Service contract for analytics reporting: plain events, events with string parameters, and
 * lookup of the distribution channel.
 */
package com.cyvorio.rc.commons.service;

import android.content.Context;

import java.util.HashMap;

/**
 * 该Service是用于统计上报的
 * 
 * */

public interface StatsReporter extends com.solsabex.framework.service.ServiceLifecycle {
	/**
	 * 上报事件统计
	 * */
	void reportEvent(String event);

	void reportEventWithParams(String event, HashMap<String, String> params);

	String getChannel(Context context);
}
