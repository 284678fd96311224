/*
 * Handles the issue-sent event by logging the current thread and then running the agent options'
 * on-sent task, if one is set. The agent is held only so its options can be read when the event
 * fires.
 */
package com.bugtags.library;

import com.bugtags.library.obfuscated.AndroidAgentImpl;
import com.bugtags.library.obfuscated.IssueSentListener;
import com.bugtags.library.obfuscated.LogUtil;

public class AndroidAgentImpl$5 implements IssueSentListener {
    final AndroidAgentImpl agent;

    public AndroidAgentImpl$5(AndroidAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public void onIssueSent() {
        LogUtil.d("Initializer:", Thread.currentThread().toString());
        if (AndroidAgentImpl.getOptions(this.agent).getOnSentTask() != null) {
            try {
                AndroidAgentImpl.getOptions(this.agent).getOnSentTask().run();
            } catch (Exception e) {
                // Exceptions from the task are printed and not rethrown to this listener's caller.
                e.printStackTrace();
            }
        }
    }
}
