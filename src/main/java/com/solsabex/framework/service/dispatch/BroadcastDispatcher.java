/*
 * Passes action/Bundle pairs either to local ActionHandlers or to other processes as an ordered
 * broadcast on one fixed intent action. The constructor registers the receiver only when the
 * current process name equals the owner name, and that registered flag decides how send delivers.
 * If the flag is set and no remote send is asked for, handlers are called directly; otherwise the
 * pair is broadcast. Broadcasts that arrive are unpacked and fed into the same handler chain.
 */
package com.solsabex.framework.service.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ProcessUtils;

import java.util.List;

/**
 * 使用广播发送和接收消息
 *
 */
public class BroadcastDispatcher implements ActionReceiver {

    /**
     * Intents with an action other than ACTION are ignored; the rest are unpacked from the two
     * extras and run through the handler chain.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(ACTION, intent.getAction())) {
                String action = intent.getStringExtra(ARGS_ACTION);
                Bundle bundle = intent.getBundleExtra(ARGS_BUNDLE);
                notifyListeners(action, bundle);
            }
        }
    };

    private List<ActionHandler> listeners;

    public BroadcastDispatcher(Context context) {
        // Android names an app's default process after its package, so with this constructor only
        // that process registers the receiver.
        this(context, context.getPackageName());
    }

    /**
     * @param context
     * @param procName 说明本广播的所有者，是哪一个进程中的广播发射器。
     */
    public BroadcastDispatcher(Context context, String procName) {
        // 根据procName，分析当前正在执行的就是哪一个进程。
        // 注册相应的广播的接收器。
        registered = isSameProcess(context, procName);
        if (registered) {
            MsgCenter.registerReceiver2(receiver, new IntentFilter(ACTION));
        }
    }

    private boolean isSameProcess(Context context, String procName) {
        String procName2 = ProcessUtils.currentProcessName(context);
        return TextUtils.equals(procName2, procName);
    }

    /**
     * Field initializers run before the constructor body, so this false default is applied first
     * and does not overwrite the value the constructor computes.
     */
    private boolean registered = false;

    private static final String ACTION = "com.solsabex.framework.process_srv";
    private static final String ARGS_ACTION = "args_action";
    private static final String ARGS_BUNDLE = "args_bundle";

    /**
     * 在本进程内分发消息；本进程未注册接收器时改为广播发送。
     */
    @Override
    public void onAction(String action, Bundle bundle) {
        send(false, action, bundle);
    }

    public void send(boolean needRemote, String action, Bundle bundle) {
        // If registered is true and needRemote is false, the handlers are called in place. If
        // needRemote is true, or this dispatcher is in a process that does not own it, the pair
        // always goes out as a broadcast.
        if (!needRemote && registered) {
            notifyListeners(action, bundle);
        } else {
            // 向别的进程发送消息。
            Intent broadcast = new Intent(ACTION);
            broadcast.putExtra(ARGS_ACTION, action);
            broadcast.putExtra(ARGS_BUNDLE, bundle);
            MsgCenter.sendOrderedBroadcast2(broadcast);
        }
    }

    @Override
    public void release() {
        if (registered) {
            MsgCenter.unregisterReceiver2(receiver);
        }
    }

    private void notifyListeners(String action, Bundle bundle) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                // The first handler that returns true consumes the action, and later handlers are
                // not called; a null list delivers to no one.
                if (listeners.get(i).onAction(action, bundle)) {
                    break;
                }
            }
        }
    }

}
