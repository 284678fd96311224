/*
 * Handles the issue-created event by logging the current thread and then running the agent
 * options' on-create task, if one is set. The agent is held only so its options can be read when
 * the event fires.
 */
package com.bugtags.library;

import com.bugtags.library.obfuscated.AndroidAgentImpl;
import com.bugtags.library.obfuscated.IssueCreateListener;
import com.bugtags.library.obfuscated.LogUtil;

public class AndroidAgentImpl$4 implements IssueCreateListener {
    final AndroidAgentImpl agent;

    public AndroidAgentImpl$4(AndroidAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public void onIssueCreate() {
        LogUtil.d("Initializer:" + Thread.currentThread().toString(), new Object[0]);
        if (AndroidAgentImpl.getOptions(this.agent).getOnCreateTask() != null) {
            try {
                AndroidAgentImpl.getOptions(this.agent).getOnCreateTask().run();
            } catch (Exception e) {
                // Exceptions from the task are printed and not rethrown to this listener's caller.
                e.printStackTrace();
            }
        }
    }
}
