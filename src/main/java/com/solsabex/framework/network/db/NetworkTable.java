package com.solsabex.framework.network.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;

import java.util.List;

/**
 * Table "network_cache": the last good response body per request URL, with the time it was
 * stored; NetRequest reads it back when a cacheable request cannot reach the server.
 */
public class NetworkTable extends BaseTable<NetworkTable.Entry> {

    /**
     * One cached response.
     */
    public static class Entry {
        public String url;
        public String body;
        public long time;
    }

    public NetworkTable(SQLiteOpenHelper helper) {
        super("network_cache", helper);
    }

    @Override
    public ContentValues getContentValues(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("URL", entry.url);
        values.put("BODY", entry.body);
        values.put("TIME", entry.time);
        return values;
    }

    @Override
    public Entry createItem(Cursor cursor) {
        Entry entry = new Entry();
        entry.url = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
        entry.body = cursor.getString(cursor.getColumnIndexOrThrow("BODY"));
        entry.time = cursor.getLong(cursor.getColumnIndexOrThrow("TIME"));
        return entry;
    }

    @Override
    public String getCreateTableSql() {
        // URL has no unique constraint. Only put's delete-then-insert keeps one row per URL.
        return "CREATE TABLE IF NOT EXISTS network_cache(_id integer primary key, URL varchar, BODY text, TIME integer)";
    }

    /**
     * Replaces the stored body for the url.
     */
    public void put(String url, String body) {
        // Deleting first leaves a single row for the URL. The new row's TIME is what cacheTime is
        // measured against.
        delete("URL = ?", new String[]{url});
        Entry entry = new Entry();
        entry.url = url;
        entry.body = body;
        entry.time = System.currentTimeMillis();
        insert(entry);
    }

    /**
     * The stored entry for the url, or null.
     */
    public Entry get(String url) {
        // Newest first, so if several rows exist for one URL, the latest one wins.
        List<Entry> entries = query("URL = ?", new String[]{url}, "TIME DESC");
        return entries.isEmpty() ? null : entries.get(0);
    }
}
