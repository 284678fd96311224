/*
 * Persists UserItem accounts in the user SQLite table through the BaseTable hooks. toValues builds
 * the row written on insert or update, and toUser rebuilds a UserItem from a cursor row. Some
 * columns are stored under names that differ from the fields they feed, and booleans are stored as
 * 1 or 0. onUpgrade adds the columns that later schema versions introduced and relies on addColumn
 * to tolerate columns that already exist.
 */
package cn.cyvorio.rc.parent.modules.xcoms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

import com.solsabex.framework.database.BaseTable;

public class UserDao extends BaseTable {
    public UserDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super("user", sqLiteOpenHelper);
    }

    public UserItem toUser(Cursor cursor) {
        UserItem user = new UserItem();
        // USER_ID feeds userKey and PARENT_ID feeds dialogId. toValues writes the same pairs back,
        // so both methods must change together.
        user.userKey = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
        user.dialogId = cursor.getString(cursor.getColumnIndexOrThrow("PARENT_ID"));
        user.loginName = cursor.getString(cursor
                .getColumnIndexOrThrow("LOGIN_NAME"));
        user.studentName = cursor.getString(cursor
                .getColumnIndexOrThrow("studentName"));
        user.password = cursor.getString(cursor
                .getColumnIndexOrThrow("PASSWORD"));
        user.role = cursor.getInt(cursor
                .getColumnIndexOrThrow("ROLE"));
        user.userName = cursor.getString(cursor
                .getColumnIndexOrThrow("USERNAME"));
        user.token = cursor.getString(cursor
                .getColumnIndexOrThrow("TOKEN"));
        user.headPhoto = cursor.getString(cursor
                .getColumnIndexOrThrow("HEAD_PHOTO"));
        // Unlike the other columns, BIRTHDAY is looked up with getColumnIndex, which returns -1
        // instead of throwing when the column is absent.
        user.birthday = cursor.getString(cursor
                .getColumnIndex("BIRTHDAY"));
        user.sex = cursor.getString(cursor
                .getColumnIndexOrThrow("SEX"));
        user.mobile = cursor.getString(cursor
                .getColumnIndexOrThrow("MOBILE"));
        // Only a stored 1 reads as true, and 0 or any other value reads as false.
        user.existStudent = cursor.getInt(cursor
                .getColumnIndexOrThrow("existStudent")) == 1;
        user.hasbindStudent = cursor.getInt(cursor
                .getColumnIndexOrThrow("hasbindStudent")) == 1;

        // A token equal to the string "0" marks a guest, while a null or any other token means a
        // regular user.
        if (user.token != null && user.token.equals("0")) {
            user.isGuest = true;
        } else {
            user.isGuest = false;
        }
        return user;
    }

    @Override
    public ContentValues getContentValues(Object obj) {
        return toValues((UserItem) obj);
    }

    @Override
    public Object createItem(Cursor cursor) {
        return toUser(cursor);
    }

    @Override
    public String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS user(" +
                "_id integer primary key ," +
                "USER_ID varchar," +
                "LOGIN_NAME varchar," +
                "PARENT_ID varchar," +
                "PASSWORD varchar," +
                "TOKEN varchar," +
                "ROLE integer," +
                "existStudent integer," +
                "hasbindStudent integer," +
                "USERNAME varchar," +
                "HEAD_PHOTO varchar," +
                "BIRTHDAY varchar," +
                "MOBILE varchar," +
                "studentName varchar," +
                "SEX varchar" +
                ")";
    }

    public ContentValues toValues(UserItem user) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", user.userKey);
        values.put("PARENT_ID", user.dialogId);
        values.put("LOGIN_NAME", user.loginName);
        // The password is not kept on the device; an old stored one is cleared.
        values.putNull("PASSWORD");
        values.put("USERNAME", user.userName);
        values.put("TOKEN", user.token);
        values.put("HEAD_PHOTO", user.headPhoto);
        values.put("BIRTHDAY", user.birthday);
        values.put("SEX", user.sex);
        // A role of -1 is the value UserItem gets when the JSON has no role. It is left out here,
        // so an update keeps the stored ROLE instead of overwriting it.
        if (user.role != -1) {
            values.put("ROLE", user.role);
        }
        values.put("MOBILE", user.mobile);
        values.put("existStudent", user.existStudent ? 1 : 0);
        values.put("hasbindStudent", user.hasbindStudent ? 1 : 0);
        values.put("studentName", user.studentName);
        return values;
    }

    /**
     * Null users are ignored. Otherwise the row whose USER_ID equals userKey is rewritten with
     * toValues, which also clears PASSWORD; the row is updated, not removed.
     */
    public void deleteUser(UserItem user) {
        if (user == null) {
            return;
        }
        update(user, "USER_ID = ? ", new String[]{user.userKey});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Version 2 introduced ROLE, and this step uses the base-class helper instead of the local
        // addColumn.
        if (oldVersion < 2) {
            addTableColumn(db, "ROLE", "integer");
        }
        // This block and the next add the same two columns. From version 2, the first pass adds
        // them, and the second pass's ALTER TABLE fails and is swallowed by addColumn, so the
        // schema stays unchanged.
        if (oldVersion < 3) {
            addColumn(db, "existStudent", "integer");
            addColumn(db, "hasbindStudent", "integer");
        }
        if (oldVersion < 4) {
            addColumn(db, "existStudent", "integer");
            addColumn(db, "hasbindStudent", "integer");
        }
        if (oldVersion < 5) {
            addColumn(db, "studentName", "varchar");
        }
    }

    /**
     * Any SQLException from ALTER TABLE is caught, so re-adding an existing column is harmless and
     * later upgrade steps still run.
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
