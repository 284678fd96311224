// Stand-in for GrowingIO's com.growingio.android.sdk.collection.GrowingIO (vds-android-agent, not served).
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Analytics entry point: keeps the configuration, the user id and the pages shown; sends nothing.
 */
public class GrowingIO {
    private static GrowingIO instance;

    private final Configuration configuration;
    private String userId;

    private GrowingIO(Configuration configuration) {
        this.configuration = configuration;
    }

    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        if (instance == null) {
            instance = new GrowingIO(configuration);
        }
        return instance;
    }

    public static synchronized GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO(new Configuration());
        }
        return instance;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO manualPageShow(Activity activity, String pageName) {
        // This stub only adds the page name to VdsAgent's in-memory list, unlike GrowingIO, which
        // reports the page view.
        VdsAgent.record("page", pageName);
        return this;
    }
}
