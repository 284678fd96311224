package cn.cyvorio.rc.parent.modules.plugin;

import android.app.Activity;

//代理activity
public class StubActivity extends Activity {
}
