/*
 * Forwards analytics events and their parameters to StatsAgent using the application context, and
 * reads the channel from StatsConfig. Concrete subclasses inherit all behaviour; release does
 * nothing, so the reporter holds nothing that needs freeing.
 */
package com.cyvorio.rc.commons.service;

import android.content.Context;

import com.solsabex.framework.utils.BaseApp;
import com.stats.agent.StatsAgent;
import com.stats.config.StatsConfig;

import java.util.HashMap;

public abstract class AnalyticsReporter implements StatsReporter {

    private static boolean initialized = false;

    @Override
    public void reportEvent(String event) {
        StatsAgent.onEvent(BaseApp.getAppContext(), event);
    }

    @Override
    public void reportEventWithParams(String event, HashMap<String, String> params) {
        StatsAgent.onEventWithParams(BaseApp.getAppContext(), event, params);
    }

    @Override
    public String getChannel(Context context) {
        return StatsConfig.getChannel(context);
    }

    @Override
    public void release() {
    }

}
