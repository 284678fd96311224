/*
 * Keeps one task per id in a map guarded by the instance lock and runs the tasks on a fixed thread
 * pool, so extra tasks wait in the pool's queue. addTask is the entry point (createTask and
 * startDownload forward to it): it returns a live task of that id, or builds, registers and queues
 * a new one. Tasks call the package-private notify methods, which fan each event out to two
 * listener lists. Ready is reported on the caller's thread while the lock is held; the other
 * events come from the worker thread.
 */
package com.solsabex.framework.download;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads (up to three at a time) and keeps them by id; a task's id is the key the caller
 * gives (its URL or name). Listeners hear about every task.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * A plain HashMap, read and written only inside the synchronized getTask and addTask.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    /**
     * Copy-on-write lists let listeners be added or removed while a worker thread is iterating
     * them to deliver an event.
     */
    private final List<DownloadTask.TaskListener> taskListeners = new CopyOnWriteArrayList<DownloadTask.TaskListener>();
    private final List<DownloadTask.DownloadListener> downloadListeners = new CopyOnWriteArrayList<DownloadTask.DownloadListener>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The id under which a download of this key (URL or name) is kept: the key itself.
     */
    public String getTaskId(String key) {
        // Identity mapping, so two downloads of the same URL share one id and, while one is live,
        // one task.
        return key;
    }

    public String createTaskId(String key) {
        return getTaskId(key);
    }

    public String buildTaskId(String key) {
        return getTaskId(key);
    }

    public synchronized DownloadTask getTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * Queues a download of url into path under taskId and returns its task. A task of that id
     * still waiting or running is returned as is.
     */
    public synchronized DownloadTask addTask(String taskId, String type, String url, String path) {
        DownloadTask task = tasks.get(taskId);
        // A task that is completed, failed, cancelled or idle is replaced; e.g. a URL that
        // finished earlier downloads again as a new object, and the old one stays only with
        // whoever still holds it.
        if (task != null && (task.getStatus() == DownloadTask.STATUS_WAITING
                || task.getStatus() == DownloadTask.STATUS_STARTED
                || task.getStatus() == DownloadTask.STATUS_DOWNLOADING)) {
            return task;
        }
        task = new DownloadTask(this, taskId, type, url, path);
        tasks.put(taskId, task);
        // Set WAITING before execute, so a pool thread cannot set STARTED first and a concurrent
        // addTask sees the task as live; this also fires onReady on the caller's thread.
        task.markWaiting();
        executor.execute(task);
        return task;
    }

    public DownloadTask createTask(String taskId, String type, String url, String path) {
        return addTask(taskId, type, url, path);
    }

    public DownloadTask startDownload(String taskId, String type, String url, String path) {
        return addTask(taskId, type, url, path);
    }

    public void addListener(DownloadTask.TaskListener listener) {
        addTaskListener(listener);
    }

    public void addTaskListener(DownloadTask.TaskListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets an event once.
        if (listener != null && !taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    public void removeTaskListener(DownloadTask.TaskListener listener) {
        taskListeners.remove(listener);
    }

    /**
     * Overload for the other listener type; the call is resolved by the argument's declared type.
     */
    public void addListener(DownloadTask.DownloadListener listener) {
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void removeListener(DownloadTask.DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    void notifyReady(DownloadTask task) {
        for (DownloadTask.TaskListener l : taskListeners) {
            l.onReady(task);
        }
    }

    void notifyStart(DownloadTask task) {
        for (DownloadTask.TaskListener l : taskListeners) {
            l.onStart(task);
            // Both onStart forms get the same event; downloaded is 0 here because download()
            // resets it before notifying.
            l.onStart(task, task.getDownloadedSize(), task.getTotalSize());
        }
        for (DownloadTask.DownloadListener l : downloadListeners) {
            l.onStart(task);
        }
    }

    void notifyProgress(DownloadTask task, long downloaded, long total) {
        for (DownloadTask.TaskListener l : taskListeners) {
            l.onProgress(task, downloaded, total);
            // onProgress and onUpdate receive the same values.
            l.onUpdate(task, downloaded, total);
        }
        for (DownloadTask.DownloadListener l : downloadListeners) {
            l.onProgress(task, downloaded, total);
            // Speed is the task's latest sample in bytes per second.
            l.onSpeedChanged(task, task.getSpeed(), downloaded);
        }
    }

    void notifyComplete(DownloadTask task, int code) {
        for (DownloadTask.TaskListener l : taskListeners) {
            l.onComplete(task, code);
        }
        for (DownloadTask.DownloadListener l : downloadListeners) {
            // This listener type gets the completion code, not a status constant.
            l.onStatusChanged(task, code);
        }
    }
}
