package com.solsabex.framework.service.queue;

import com.solsabex.framework.service.ServiceLifecycle;

/**
 * 任务队列
 */
public interface QueueOperations extends ServiceLifecycle {

    /**
     * 取出并执行与 key 相同的任务; key 为空时取第一个
     */
    QueueTask pollByKey(String key);
}
