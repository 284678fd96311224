package com.solsabex.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SQLite helper that owns a set of tables: a subclass registers them in initTables, and creation
 * and upgrades are passed on to each table in registration order.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * LinkedHashMap keeps registration order, so create and upgrade statements run in the order
     * the tables were added.
     */
    private final Map<Class<?>, BaseTable> tables = new LinkedHashMap<Class<?>, BaseTable>();

    public BaseSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        // Runs inside this constructor, before the subclass's own field initializers, so
        // initTables must not rely on them.
        initTables(this);
    }

    /**
     * Registers the tables with addTable.
     */
    public abstract void initTables(BaseSQLiteOpenHelper db);

    public void addTable(Class<?> key, BaseTable table) {
        // A second table under the same key replaces the first but keeps the first one's place in
        // the order.
        tables.put(key, table);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseTable> T getTable(Class<T> key) {
        // Null for an unregistered key; the cast is unchecked, so a wrong key type fails at the
        // caller.
        return (T) tables.get(key);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseTable table : tables.values()) {
            db.execSQL(table.getCreateTableSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseTable table : tables.values()) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
