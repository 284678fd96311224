/*
 * Lazily created process-wide singleton that hands FutureTasks to a cached thread pool, so each
 * submitted task runs on an idle or a new thread instead of waiting.
 */
package cn.cyvorio.rc.parent.modules.xcoms.task;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class TaskExecutor {

    private static TaskExecutor instance;
    private ArrayDeque<Runnable> taskQueue = new ArrayDeque<>();
    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; cancellation and completion are observed through the FutureTask itself.
     */
    public void execute(FutureTask task) {
        executor.execute(task);
    }
}
