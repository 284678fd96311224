/*
 * Empty Activity subclass that adds nothing beyond the platform Activity.
 */
package cn.cyvorio.rc.parent.modules.plugin;

import android.app.Activity;

public class StubActivity$StubStandActivity extends Activity {
}
