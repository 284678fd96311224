package cn.cyvorio.rc.parent.modules.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver whose handling cannot crash the app: an exception thrown by onSafeReceive is logged and
 * dropped.
 */
public abstract class SafeBroadCastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            onSafeReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSafeReceive(Context context, Intent intent);
}
