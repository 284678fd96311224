package com.solsabex.framework.database;

import com.solsabex.framework.db.BaseSQLiteOpenHelper;

/**
 * Holds the app's database helper and hands out its tables by class.
 */
public class DatabaseManager {
    /**
     * Created on the first getInstance call; tables resolve only after setHelper.
     */
    private static DatabaseManager instance;

    private BaseSQLiteOpenHelper helper;

    private DatabaseManager() {
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier helper; later lookups go to the new one.
     */
    public void setHelper(BaseSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Null when no helper is set or the table is not registered.
     */
    public <T extends BaseTable> T getTable(Class<T> tableClass) {
        return helper == null ? null : helper.getTable(tableClass);
    }

    /**
     * Same lookup as getTable, with the same null cases.
     */
    public <T extends BaseTable> T getDao(Class<T> tableClass) {
        return getTable(tableClass);
    }
}
