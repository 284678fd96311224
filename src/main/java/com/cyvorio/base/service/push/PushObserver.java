/*
 * Hands each push message to every registered callback. The copy-on-write list lets callbacks be
 * added or removed while a dispatch is iterating.
 */
package com.cyvorio.base.service.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送消息的分发：把收到的消息交给每个已登记的回调
 */
public class PushObserver {
    private final List<PushCallback> callbacks = new CopyOnWriteArrayList<PushCallback>();

    public void addPushCallback(PushCallback callback) {
        // Null callbacks are ignored, and so are ones already present by equals, so each
        // registered callback gets a message once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removePushCallback(PushCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Package-private, so code outside this package cannot feed messages in.
     */
    void dispatch(String message) {
        for (PushCallback callback : callbacks) {
            callback.onReceive(message);
        }
    }
}
