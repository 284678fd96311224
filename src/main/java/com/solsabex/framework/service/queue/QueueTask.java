package com.solsabex.framework.service.queue;

/**
 * 队列中的任务; execute 执行 onExecute 后通知 Callback
 */
public class QueueTask {

    /**
     * 任务执行完成的回调
     */
    public static class Callback {
        public void onFinished(QueueTask task) {
        }
    }

    private String key;
    private Callback callback;

    public QueueTask() {
    }

    public QueueTask(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        onExecute();
        if (callback != null) {
            callback.onFinished(this);
        }
    }

    protected void onExecute() {
    }
}
