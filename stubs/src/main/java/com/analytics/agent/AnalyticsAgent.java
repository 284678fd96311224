// Stand-in for the analytics SDK's com.analytics.agent.AnalyticsAgent (no registry serves it).
package com.analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Event counter: keeps the names of the events reported; sends nothing.
 */
public class AnalyticsAgent {
    private static final int MAX_EVENTS = 200;
    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId, HashMap<String, String> params) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(eventId);
        }
    }
}
