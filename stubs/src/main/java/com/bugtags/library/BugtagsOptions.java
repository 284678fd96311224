// Stand-in for the Bugtags SDK's com.bugtags.library.BugtagsOptions (bugtags-lib, not served).
package com.bugtags.library;

/**
 * Options of the agent: tasks run when an issue is created or sent (none by default).
 */
public class BugtagsOptions {
    private Runnable onCreateTask;
    private Runnable onSentTask;

    public Runnable getOnCreateTask() {
        return onCreateTask;
    }

    public Runnable getOnSentTask() {
        return onSentTask;
    }
}
