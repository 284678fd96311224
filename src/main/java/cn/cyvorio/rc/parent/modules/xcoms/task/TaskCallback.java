/*
 * Callbacks that QueryTask drives: onStart on the thread that calls start, query on a worker
 * thread, then onSuccess or onFailure on the main thread.
 */
package cn.cyvorio.rc.parent.modules.xcoms.task;

import com.solsabex.framework.net.NetResult;

public interface TaskCallback {

    /**
     * 任务提交执行前调用
     */
    void onStart(TaskArgs args);

    /**
     * 在后台线程中执行请求
     */
    NetResult query(TaskArgs args);

    void onSuccess(TaskArgs args,NetResult result);

    void onFailure(TaskArgs args,NetResult result);
}
