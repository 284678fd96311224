/*
 * Records analytics events. Every public method hands the event to save, which stamps it with the
 * subclass's user id, app type, source and channel plus the current time, then queues an insert
 * into LogTable on a background thread. logRealtime, reportNow and report mark the row realtime;
 * logCached, reportDeferred and logEvent mark it cacheable.
 */
package com.cyvorio.base.service.log;

import com.cyvorio.base.service.log.db.LogTable;
import com.solsabex.framework.database.DatabaseManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计日志服务：把事件连同用户、应用类型、来源和渠道记入 LogTable（后台线程）。
 * logRealtime/reportNow/report 记为需立即上报，logCached/reportDeferred/logEvent 记为可缓存。
 */
public abstract class LogService {
    /**
     * One worker thread per service, so inserts run one at a time in submission order and never on
     * the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract String getUserId();

    public abstract String getAppType();

    public abstract String getSource();

    public abstract String getChannel();

    /**
     * 记录一个事件（可缓存）
     */
    public void logEvent(String eventId, String data, String page, String extra) {
        save(eventId, data, false);
    }

    /**
     * 上报一个事件（立即）
     */
    public void report(String eventId, String data, String page, String extra) {
        save(eventId, data, true);
    }

    public void logRealtime(String eventId, String data, String page, String extra) {
        save(eventId, data, true);
    }

    public void logCached(String eventId, String data, String page, String extra) {
        save(eventId, data, false);
    }

    public void reportNow(String eventId, String data, String page, String extra) {
        save(eventId, data, true);
    }

    public void reportDeferred(String eventId, String data, String page, String extra) {
        save(eventId, data, false);
    }

    private void save(String eventId, String data, boolean realtime) {
        // The entry is filled on the caller's thread, not inside the task, so user, app type,
        // source and channel are the values at the moment of the call.
        final LogTable.Entry entry = new LogTable.Entry();
        entry.eventId = eventId;
        entry.data = data;
        entry.userId = getUserId();
        entry.appType = getAppType();
        entry.source = getSource();
        entry.channel = getChannel();
        entry.realtime = realtime;
        entry.time = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LogTable table = DatabaseManager.getInstance().getTable(LogTable.class);
                // When getTable returns null, the entry is dropped with no error.
                if (table != null) {
                    table.insert(entry);
                }
            }
        });
    }
}
