/*
 * Runs posted Runnables one at a time, in posting order, on a HandlerThread started in the
 * constructor. release quits that thread's looper, so queued work is no longer processed.
 */
package com.solsabex.framework.service.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 使用一个子线程来处理所有事件。
 * 异步线程里面是顺序执行的吖。
 */
public class MessageLoop implements TaskQueue {

    private Handler handler;

    public MessageLoop(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();

        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only plain Messages reach handleMessage; posted Runnables are run by
                // Handler.dispatchMessage and never come here.
                MessageLoop.this.dispatchMessage(msg);
            }
        };
    }

    @Override
    public void post(Runnable run) {
        if (handler != null) {
            handler.post(run);
        }
    }

    @Override
    public void postDelayed(Runnable run, long delay) {
        if (handler != null) {
            handler.postDelayed(run, delay);
        }
    }

    private void dispatchMessage(Message msg) {
        // 目前不处理消息
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

}
