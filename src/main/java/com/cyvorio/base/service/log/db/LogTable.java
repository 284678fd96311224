/*
 * Maps event entries to rows of the SQLite table "event_log" for the framework's BaseTable.
 * getContentValues turns an Entry into column values for an insert, createItem reads one cursor
 * row back, and getCreateTableSql defines the schema. Column names must match across all three,
 * because reads look them up by name.
 */
package com.cyvorio.base.service.log.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;

/**
 * 表 "event_log"：记录的统计事件，每行一个事件及其用户、来源、渠道和是否需要立即上报
 */
public class LogTable extends BaseTable<LogTable.Entry> {

    /**
     * 一条事件
     */
    public static class Entry {
        public String eventId;
        public String data;
        public String userId;
        public String appType;
        public String source;
        public String channel;
        /**
         * True when the event is to be reported at once; stored as 1 or 0 in REALTIME.
         */
        public boolean realtime;
        /**
         * Epoch milliseconds, as LogService sets it from System.currentTimeMillis().
         */
        public long time;
    }

    public LogTable(SQLiteOpenHelper helper) {
        super("event_log", helper);
    }

    @Override
    public ContentValues getContentValues(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("EVENT_ID", entry.eventId);
        values.put("DATA", entry.data);
        values.put("USER_ID", entry.userId);
        values.put("APP_TYPE", entry.appType);
        values.put("SOURCE", entry.source);
        values.put("CHANNEL", entry.channel);
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and createItem treats any
        // nonzero value as true.
        values.put("REALTIME", entry.realtime ? 1 : 0);
        values.put("TIME", entry.time);
        return values;
    }

    @Override
    public Entry createItem(Cursor cursor) {
        Entry entry = new Entry();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
        // cursor must select all eight columns.
        entry.eventId = cursor.getString(cursor.getColumnIndexOrThrow("EVENT_ID"));
        entry.data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"));
        entry.userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
        entry.appType = cursor.getString(cursor.getColumnIndexOrThrow("APP_TYPE"));
        entry.source = cursor.getString(cursor.getColumnIndexOrThrow("SOURCE"));
        entry.channel = cursor.getString(cursor.getColumnIndexOrThrow("CHANNEL"));
        entry.realtime = cursor.getInt(cursor.getColumnIndexOrThrow("REALTIME")) != 0;
        entry.time = cursor.getLong(cursor.getColumnIndexOrThrow("TIME"));
        return entry;
    }

    @Override
    public String getCreateTableSql() {
        // _id is an integer primary key that SQLite assigns on insert; Entry does not carry it. IF
        // NOT EXISTS lets this statement run against an existing table without failing.
        return "CREATE TABLE IF NOT EXISTS event_log(_id integer primary key, EVENT_ID varchar, DATA text, "
                + "USER_ID varchar, APP_TYPE varchar, SOURCE varchar, CHANNEL varchar, REALTIME integer, TIME integer)";
    }
}
