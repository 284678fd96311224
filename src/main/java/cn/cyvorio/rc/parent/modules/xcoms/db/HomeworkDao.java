/*
 * Stores per-homework flags in the homework SQLite table through the BaseTable hooks. It converts
 * HomeworkInfo objects to column values on write and turns cursor rows back into HomeworkInfo on
 * read.
 */
package cn.cyvorio.rc.parent.modules.xcoms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.HomeworkInfo;

import com.solsabex.framework.database.BaseTable;

public class HomeworkDao extends BaseTable {

    public HomeworkDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super("homework", sqLiteOpenHelper);
    }

    public HomeworkInfo toHomework(Cursor cursor) {
        HomeworkInfo homework = new HomeworkInfo();
        homework.homeworkId = cursor.getString(cursor.getColumnIndexOrThrow("HOMEWORK_ID"));
        // IS_SHOW_UPGRADE is kept as a plain integer and copied unchanged in both directions.
        homework.showUpgrade = cursor.getInt(cursor.getColumnIndexOrThrow("IS_SHOW_UPGRADE"));
        return homework;
    }

    @Override
    public ContentValues getContentValues(Object obj) {
        return toValues((HomeworkInfo) obj);
    }

    @Override
    public Object createItem(Cursor cursor) {
        return toHomework(cursor);
    }

    @Override
    public String getCreateTableSql() {
        // HOMEWORK_ID is the primary key, so the table holds at most one row per homework id and,
        // unlike the other tables here, has no _id column.
        return "CREATE TABLE IF NOT EXISTS homework(" +
                "HOMEWORK_ID varchar primary key," +
                "IS_SHOW_UPGRADE integer" +
                ")";
    }

    public ContentValues toValues(HomeworkInfo homework) {
        ContentValues values = new ContentValues();
        values.put("HOMEWORK_ID", homework.homeworkId);
        values.put("IS_SHOW_UPGRADE", homework.showUpgrade);
        return values;
    }

}
