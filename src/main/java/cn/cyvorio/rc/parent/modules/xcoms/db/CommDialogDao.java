/*
 * Maps dialog records to and from rows of the commdialog SQLite table through the BaseTable hooks.
 * getContentValues turns a CommDialog into column values, createItem turns a cursor row back into
 * one, and getCreateTableSql gives the schema. onUpgrade runs the base upgrade first and then adds
 * the column that older schema versions lacked.
 */
package cn.cyvorio.rc.parent.modules.xcoms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.CommDialog;

import com.solsabex.framework.database.BaseTable;

public class CommDialogDao extends BaseTable {
    public CommDialogDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super("commdialog", sqLiteOpenHelper);
    }

    public CommDialog toDialog(Cursor cursor) {
        CommDialog dialog = new CommDialog();
        dialog.userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
        dialog.dialogId = cursor.getString(cursor.getColumnIndexOrThrow("DIALOG_ID"));
        // A stored 0 becomes DIALOG_TYPE_NORMAL and any other stored integer becomes
        // DIALOG_TYPE_OFFICIAL, while toValues writes the constant itself, for example 1 or 3.
        dialog.dialogType = cursor.getInt(cursor.getColumnIndexOrThrow("DIALOG_TYPE")) == 0 ? CommDialog.DIALOG_TYPE_NORMAL : CommDialog.DIALOG_TYPE_OFFICIAL;
        dialog.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("START_TIME"));
        dialog.endTime = cursor.getLong(cursor.getColumnIndexOrThrow("END_TIME"));
        return dialog;
    }

    @Override
    public ContentValues getContentValues(Object obj) {
        // Callers must pass a CommDialog, since any other type makes this cast throw
        // ClassCastException.
        return toValues((CommDialog) obj);
    }

    @Override
    public Object createItem(Cursor cursor) {
        return toDialog(cursor);
    }

    @Override
    public String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS commdialog(_id integer primary key ," +
                "USER_ID varchar," +
                "DIALOG_ID varchar," +
                "START_TIME integer," +
                "DIALOG_TYPE integer," +
                "END_TIME integer" +
                ")";
    }

    public ContentValues toValues(CommDialog dialog) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", dialog.userId);
        values.put("DIALOG_ID", dialog.dialogId);
        values.put("DIALOG_TYPE", dialog.dialogType);
        values.put("START_TIME", dialog.startTime);
        values.put("END_TIME", dialog.endTime);
        return values;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db , int oldVersion , int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Tables from a version below 7 lack the DIALOG_TYPE column, so it is added here. A
        // freshly created table already has it from the create statement.
        if(oldVersion < 7){
            addColumn(db, "DIALOG_TYPE", "integer");
        }
    }

    /**
     * Appends a column with ALTER TABLE. Any SQLException is caught, so a column that already
     * exists does not stop the rest of the upgrade.
     */
    private void addColumn(SQLiteDatabase db, String column, String data) {
        try {
            String sql = "ALTER TABLE " + getTableName() + " ADD COLUMN "
                    + column + " " + data + ";";
            db.execSQL(sql);
        } catch (SQLException e) {
            String message = e.getMessage();
            if (message.contains("duplicate column name")) { // 已经有了
            }
        }
    }
}
