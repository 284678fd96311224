// Stand-in for the statistics SDK's com.stats.config.StatsConfig (no registry serves it).
package com.stats.config;

import android.content.Context;

/**
 * Configuration of the statistics SDK; no channel is configured in the stand-in.
 */
public class StatsConfig {

    public static String getChannel(Context context) {
        return "";
    }
}
