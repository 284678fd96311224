/*
 * Holds a list of tasks and, through pollByKey, takes out and runs at most one of them over the
 * queue's lifetime.
 */
package com.solsabex.framework.service.queue;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue implements QueueOperations {
    private boolean popped = false;

    /**
     * 与传进来的key一致
     */
    @Override
    public QueueTask pollByKey(String key) {
        // Once one task has been popped, every later call returns null; release clears the items
        // but not this flag.
        if (!popped) {
            for (int i = 0; i < items.size(); i++) {
                QueueTask item = items.get(i);
                // An empty or null key matches the first item; otherwise the first item whose key
                // equals the given key is taken.
                if (!TextUtils.isEmpty(key) && !TextUtils.equals(item.getKey(), key)) {
                    continue;
                }

                items.remove(item);

                item.setCallback(new QueueTask.Callback() {
                });
                // The flag is set before execute, so a call back into pollByKey from inside the
                // task returns null.
                popped = true;
                item.execute();
                return item;
            }

            return null;
        }
        return null;
    }

    private List<QueueTask> items = new ArrayList<QueueTask>();

    @Override
    public void release() {
        items.clear();
    }
}
