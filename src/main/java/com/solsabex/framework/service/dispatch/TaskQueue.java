/*
 * Task queue contract that adds delayed posting to IoHandlerService's post and takes its lifecycle
 * from ServiceLifecycle.
 */
package com.solsabex.framework.service.dispatch;

import com.solsabex.framework.service.ServiceLifecycle;

/**
 * 顺序执行任务的线程队列
 */
public interface TaskQueue extends IoHandlerService, ServiceLifecycle {

    @Override
    void post(Runnable run);

    void postDelayed(Runnable run, long delay);
}
