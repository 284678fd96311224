// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK, not served).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Registry of the share platforms the app uses.
 */
public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    static Context getContext() {
        return context;
    }

    /**
     * The platform of that name, or null when the name is unknown.
     */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mm");
        }
        if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mobileqq");
        }
        return null;
    }
}
