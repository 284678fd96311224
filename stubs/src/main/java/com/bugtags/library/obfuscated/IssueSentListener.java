// Stand-in for the Bugtags SDK's com.bugtags.library.obfuscated.IssueSentListener (bugtags-lib, not served).
package com.bugtags.library.obfuscated;

public interface IssueSentListener {
    void onIssueSent();
}
