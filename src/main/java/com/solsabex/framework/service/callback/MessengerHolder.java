/*
 * Wraps one Messenger that is fixed at construction, so it can be passed along and read back
 * through getMessenger.
 */
package com.solsabex.framework.service.callback;

import android.os.Messenger;

/**
 * 远程播放进程的 Messenger, 绑定服务后交给 PlayerCallback.bind
 */
public class MessengerHolder {
    private final Messenger messenger;

    public MessengerHolder(Messenger messenger) {
        this.messenger = messenger;
    }

    public Messenger getMessenger() {
        return messenger;
    }
}
