/*
 * Runs one request on a worker thread and reports the result on the main thread through a
 * TaskCallback. start stores the args and callback, calls onStart synchronously, then submits the
 * FutureTask to TaskExecutor; the worker calls query, which runs callback.query and posts
 * onSuccess or onFailure. bindFragment registers a listener that cancels the future on lifecycle
 * state 4, and a cancelled future suppresses the posted callbacks.
 */
package cn.cyvorio.rc.parent.modules.xcoms.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.modules.base.fragments.LifecycleListener;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;

import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class QueryTask  implements Callable {
    protected Context context;
    private String fragmentName;
    protected Fragment fragment;
    private TaskCallback callback;
    private TaskArgs params;

    public QueryTask() {
        this.context = BaseApp.getAppContext();
    }

    private LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 4:
                    future.cancel(true);
                    break;
            }
        }
    };

    /**
     * The future wraps this object, so each QueryTask runs at most once, because a FutureTask that
     * has already run does not call its callable again.
     */
    private FutureTask<Boolean> future =  new FutureTask<Boolean>(this);

    @Override
    public Object call() {
        return query();
    }

    public void start(TaskCallback callback, TaskArgs args) {
        this.params = args;
        this.callback = callback;
        callback.onStart(args);
        TaskExecutor.getInstance().execute(future);
    }

    public QueryTask bindFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;
        if (TextUtils.isEmpty(fragmentName)) {
            fragmentName = fragment.getClass().getName();
        }

        if (fragment instanceof MyBaseHttpFragment) {
            ((MyBaseHttpFragment)fragment).addLifecycleListener(lifecycleListener);
        }

        return this;
    }

    public Boolean query() {
        final NetResult result = callback.query(params);

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so a cancellation that arrives after the request
                // finished still stops the callbacks.
                if (future.isCancelled()) {
                    return;
                }
                // A null result, or one that isAvailable rejects, goes to onFailure, which can
                // therefore receive null.
                if (result != null && result.isAvailable()) {
                    callback.onSuccess(params,result);
                } else {
                    callback.onFailure(params,result);
                }
            }
        });
        return true;
    }
}
