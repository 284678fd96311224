package cn.cyvorio.rc.parent.widgets;

import android.text.TextUtils;
import android.widget.Toast;

import com.solsabex.framework.utils.BaseApp;

/**
 * App-wide short toast for messages from pages that may already be gone.
 */
public class CommonToastView {

    public static void show(String tip) {
        // Empty or null tips are dropped. The app context keeps the toast working after the
        // calling page is gone.
        if (TextUtils.isEmpty(tip) || BaseApp.getAppContext() == null) {
            return;
        }
        Toast.makeText(BaseApp.getAppContext(), tip, Toast.LENGTH_SHORT).show();
    }
}
