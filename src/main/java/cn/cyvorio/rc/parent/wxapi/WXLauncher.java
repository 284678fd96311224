package cn.cyvorio.rc.parent.wxapi;

import android.content.Context;
import android.content.Intent;

import com.solsabex.framework.log.Logger2;

/**
 * Opens a WeChat mini program. The build has no WeChat SDK, so this starts the WeChat app itself
 * and leaves the choice of mini program to the user.
 */
public class WXLauncher {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void launchMiniProgram(Context context, String appId, String userName, String path, int type) {
        if (context == null) {
            return;
        }
        Logger2.debug("wx", "mini program " + userName + " path " + path + " type " + type);
        // Without WeChat installed, or without a launcher activity, this is null and nothing
        // happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            return;
        }
        // A new task is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This does the same as launchMiniProgram.
     */
    public static void openMiniProgram(Context context, String appId, String userName, String path, int type) {
        launchMiniProgram(context, appId, userName, path, type);
    }
}
