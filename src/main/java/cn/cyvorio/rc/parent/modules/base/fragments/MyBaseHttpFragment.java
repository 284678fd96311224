/*
 * Fragment base that forwards its resume, pause, stop and destroy-view callbacks to the
 * LifecycleListeners added through addLifecycleListener, and runs data loads through QueryTask.
 * loadData packs its arguments into TaskArgs and starts a new task bound to this fragment. The
 * task's query, start, success and failure callbacks are routed to onProcess, onPreAction, onGet
 * and onFail, which receive the code, count and extra arguments taken from TaskArgs. Each override
 * calls super before it dispatches, so listeners run after the base class has handled the event.
 */
package cn.cyvorio.rc.parent.modules.base.fragments;

import android.support.annotation.NonNull;

import cn.cyvorio.rc.parent.modules.xcoms.task.QueryTask;
import cn.cyvorio.rc.parent.modules.xcoms.task.TaskArgs;
import cn.cyvorio.rc.parent.modules.xcoms.task.TaskCallback;

import com.solsabex.framework.net.NetResult;

/**
 * 添加了生命周期转发机制, 用于在特定的生命周期中执行一些任务
 */
@Deprecated
public abstract class MyBaseHttpFragment extends MyBaseUIFragment {

    private LifecycleDispatcher lifecycleListeners = new LifecycleDispatcher();

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        lifecycleListeners.dispatchResume();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        lifecycleListeners.dispatchPause();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Dispatching destroy-view also empties the listener list, so listeners must be added
        // again for the next view.
        lifecycleListeners.dispatchDestroyView();
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        lifecycleListeners.dispatchStop();
    }

    private TaskCallback httpCallback = new TaskCallback() {

        @Override
        public NetResult query(TaskArgs args) {
            return onProcess(args.code, args.count, args.args);
        }

        @Override
        public void onStart(TaskArgs args) {
            onPreAction(args.code, args.count);
        }

        @Override
        public void onSuccess(TaskArgs args, NetResult output) {
            onGet(args.code, args.count, output, args.args);
        }

        @Override
        public void onFailure(TaskArgs args, NetResult output) {
            onFail(args.code, args.count, output, args.args);
        }
    };

    @Override
    public void loadData(int type, int action, Object... objects) {
        QueryTask queryTask = new QueryTask();
        TaskArgs taskArgs = new TaskArgs(type, action, objects);
        // Each call builds its own QueryTask and TaskArgs, so loads do not share task state.
        queryTask.bindFragment(this).start(httpCallback, taskArgs);
    }

    public void addLifecycleListener(@NonNull LifecycleListener listener) {
        lifecycleListeners.addListener(listener);
    }

}
