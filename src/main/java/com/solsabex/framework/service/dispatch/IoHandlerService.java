package com.solsabex.framework.service.dispatch;

/**
 * "srv_io_handler" 服务: 在后台线程上顺序执行任务
 */
public interface IoHandlerService {
    void post(Runnable run);
}
