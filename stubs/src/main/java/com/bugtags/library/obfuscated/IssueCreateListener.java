// Stand-in for the Bugtags SDK's com.bugtags.library.obfuscated.IssueCreateListener (bugtags-lib, not served).
package com.bugtags.library.obfuscated;

public interface IssueCreateListener {
    void onIssueCreate();
}
