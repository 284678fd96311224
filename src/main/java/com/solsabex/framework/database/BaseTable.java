/*
 * Maps one SQLite table to items of type T, with the subclass supplying the create statement and
 * the conversions between items and rows. Each call fetches the helper's database: writable for
 * insert, update and delete, readable for query. Query turns every row into an item through
 * createItem. Only SQLException is caught and logged; any other exception propagates to the
 * caller.
 */
package com.solsabex.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite table: a subclass gives its create statement and maps items to rows and back. Writes
 * return -1 on an SQL error instead of throwing.
 */
public abstract class BaseTable<T> {
    private static final String TAG = "BaseTable";

    /**
     * Concatenated unquoted into the SQL of addTableColumn, so it must be a plain SQLite
     * identifier.
     */
    private final String tableName;
    private final SQLiteOpenHelper helper;

    public BaseTable(String tableName, SQLiteOpenHelper helper) {
        this.tableName = tableName;
        this.helper = helper;
    }

    /**
     * Used by insert and update; its keys must be column names of this table.
     */
    public abstract ContentValues getContentValues(T item);

    /**
     * Called once per row with the cursor already on that row; moving or closing the cursor here
     * would skip rows or break the loop in query.
     */
    public abstract T createItem(Cursor cursor);

    /**
     * Run by the helper's onCreate and again by onUpgrade on every version change, so it must
     * tolerate an existing table (IF NOT EXISTS); otherwise execSQL throws there uncaught.
     */
    public abstract String getCreateTableSql();

    public String getTableName() {
        return tableName;
    }

    /**
     * Creates the table when missing; subclasses add their column changes after calling this.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No SQLException is caught here, so a failing create statement aborts the whole upgrade.
        db.execSQL(getCreateTableSql());
    }

    public void addTableColumn(SQLiteDatabase db, String column, String type) {
        try {
            // Re-adding a column that already exists throws SQLException, which is logged and
            // swallowed, so upgrades can safely call this again.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + " " + type + ";");
        } catch (SQLException e) {
            Logger2.logException(TAG, e);
        }
    }

    public long insert(T item) {
        try {
            // SQLiteDatabase.insert already returns -1 on a failed insert, so -1 means failure on
            // either path; otherwise it is the new row id.
            return helper.getWritableDatabase().insert(tableName, null, getContentValues(item));
        } catch (SQLException e) {
            Logger2.logException(TAG, e);
            return -1;
        }
    }

    public long save(T item) {
        // Always inserts and never updates, so saving the same item twice adds two rows unless a
        // constraint rejects the second.
        return insert(item);
    }

    public int update(T item, String where, String[] whereArgs) {
        try {
            // Returns the number of rows changed; a null where updates every row.
            return helper.getWritableDatabase().update(tableName, getContentValues(item), where, whereArgs);
        } catch (SQLException e) {
            Logger2.logException(TAG, e);
            return -1;
        }
    }

    public int delete(String where, String[] whereArgs) {
        try {
            // A null where deletes every row and returns their count.
            return helper.getWritableDatabase().delete(tableName, where, whereArgs);
        } catch (SQLException e) {
            Logger2.logException(TAG, e);
            return -1;
        }
    }

    public List<T> query(String where, String[] whereArgs, String orderBy) {
        List<T> items = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // A null column list selects every column, so createItem can read any column by name.
            cursor = helper.getReadableDatabase().query(tableName, null, where, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                items.add(createItem(cursor));
            }
        } catch (SQLException e) {
            Logger2.logException(TAG, e);
        } finally {
            // Closing in finally also releases the cursor when createItem throws a non-SQL
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // After an SQLException partway through, the rows read so far are returned, so a short
        // list can mean either an error or fewer rows.
        return items;
    }

    public List<T> queryAll() {
        // Every row, in whatever order SQLite returns them.
        return query(null, null, null);
    }
}
