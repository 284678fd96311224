// Stand-in for the statistics SDK's com.stats.agent.StatsAgent (no registry serves it).
package com.stats.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Event counter: keeps the names of the events reported; sends nothing.
 */
public class StatsAgent {
    private static final int MAX_EVENTS = 200;
    private static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEventWithParams(Context context, String eventId, HashMap<String, String> params) {
        record(eventId);
    }

    private static void record(String eventId) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(eventId);
        }
    }
}
