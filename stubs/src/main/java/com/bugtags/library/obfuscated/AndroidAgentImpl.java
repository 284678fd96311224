// Stand-in for the Bugtags SDK's com.bugtags.library.obfuscated.AndroidAgentImpl (bugtags-lib, not served).
package com.bugtags.library.obfuscated;

import com.bugtags.library.BugtagsOptions;

/**
 * The agent behind Bugtags: holds the app key, the invocation event and the options.
 */
public class AndroidAgentImpl {
    private final String appKey;
    private final int invocationEvent;
    private final BugtagsOptions options;

    public AndroidAgentImpl(String appKey, int invocationEvent, BugtagsOptions options) {
        this.appKey = appKey;
        this.invocationEvent = invocationEvent;
        this.options = options;
    }

    public static BugtagsOptions getOptions(AndroidAgentImpl agent) {
        return agent.options;
    }
}
