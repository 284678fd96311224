// Stand-in for GrowingIO's com.growingio.android.sdk.collection.Configuration (vds-android-agent, not served).
package com.growingio.android.sdk.collection;

/**
 * Start-up options for {@link GrowingIO}; the setters chain.
 */
public class Configuration {
    boolean trackAllFragments;
    String channel;

    public Configuration trackAllFragments() {
        this.trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
