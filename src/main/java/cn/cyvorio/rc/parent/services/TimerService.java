/*
 * Runs a one-second tick over a static, process-wide map of StepCounter tasks keyed by their key
 * string. schedule registers a counter and starts this service with it as an extra; onStartCommand
 * uses that extra only to decide whether to launch the single TickThread. On each tick the thread
 * advances every task, sends a local broadcast whose action is the task key, and drops tasks that
 * are exhausted but not done. getTask and removeTask read and edit the same map from any thread,
 * and onDestroy empties it and stops the thread.
 */
package cn.cyvorio.rc.parent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.model.StepCounter;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供计时服务，所有定时任务均需要在该类的 schedule 函数中注册
 */
public class TimerService extends Service {
    /**
     * Static so schedule, getTask and removeTask work without a service instance; concurrent
     * because the tick thread iterates and removes entries while other threads call those methods.
     */
    private static Map<String, StepCounter> tasks = new ConcurrentHashMap<>(); //记录所有需要执行的任务
    private TickThread ticker = null; //计时线程，服务销毁时退出

    /**
     * 注册定时任务
     *
     * @param counter 任务
     */
    public static void schedule(StepCounter counter) {
        // A null or empty key, or a key already registered, is ignored entirely: nothing is
        // replaced and no service start is sent.
        if (!TextUtils.isEmpty(counter.key)
                && !tasks.containsKey(counter.key)) {
            tasks.put(counter.key, counter);
            Intent service = new Intent(App.getAppContext(), TimerService.class);
            service.putExtra("task", counter);
            App.getAppContext().startService(service);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);
        if (null != intent) {
            StepCounter counter = (StepCounter) intent.getSerializableExtra("task");
            if (null == counter) return START_STICKY;
            // Only one tick thread runs per service instance; later starts while it is alive just
            // return.
            if (ticker == null) {
                ticker = new TickThread();
                ticker.start();
            }
        }
        // With START_STICKY a restart after the process is killed delivers a null intent, which
        // skips the block above, so no thread is started then.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks do not survive the service; the thread stops only at its next loop check, after
        // its current sleep and pass.
        tasks.clear();
        if (ticker != null) ticker.cancel();
    }

    /**
     * 广播消息，发布任务的时间点
     *
     * @param counter 任务
     */
    private void notifyTask(StepCounter counter) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(App.getAppContext());
        // Receivers listen for one specific task key as the action.
        Intent intent = new Intent(counter.key);
        intent.putExtra("task", counter);
        manager.sendBroadcast(intent);
    }

    /**
     * 获取注册的某个任务
     *
     * @param key 任务标签
     * @return 任务
     */
    public static StepCounter getTask(String key) {
        return tasks.get(key);
    }

    /**
     * 移除某任务
     * @param key 任务标签
     */
    public static StepCounter removeTask(String key) {
        return tasks.remove(key);
    }

    /**
     * 独立线程，负责定时
     */
    private class TickThread extends Thread {
        private boolean running = true;

        //结束线程
        private void cancel() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    sleep(1000L);
                    Iterator iterator = tasks.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        StepCounter counter = tasks.get(key);
                        counter.advance();
                        // A counter can be aligned and exhausted on the same tick; it is then
                        // broadcast twice in that tick.
                        if (counter.isAligned()) {
                            notifyTask(counter); //checkpoint run
                        }
                        if (counter.isExhausted() && !counter.isDone()) {
                            notifyTask(counter);
                            iterator.remove();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing again covers tasks scheduled after onDestroy; resetting ticker lets a later
            // start launch a new thread.
            tasks.clear();
            ticker = null; //退出
        }
    }
}
