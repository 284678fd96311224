/*
 * Opens the app's SQLite database cyvorio.db at schema version 7 through the framework's
 * open-helper base class and registers six table objects with it. initTables builds each table
 * around the helper it is given and pairs it with its own class, so code can look up a table by
 * class.
 */
package cn.cyvorio.rc.parent.util;

import android.content.Context;

import cn.cyvorio.rc.parent.modules.xcoms.db.CommDialogDao;
import cn.cyvorio.rc.parent.modules.xcoms.db.HomeworkDao;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;

import com.solsabex.framework.db.BaseSQLiteOpenHelper;
import com.solsabex.framework.network.db.NetworkTable;
import com.solsabex.framework.route.data.RouteTable;
import com.cyvorio.base.service.log.db.LogTable;

/**
 * 数据库辅助工具类;
 */
public class DatabaseHelper extends BaseSQLiteOpenHelper {

    // 数据库版本号
    private static final int VERSION = 7;

    /**
     * Changing VERSION triggers the helper's upgrade path for the existing cyvorio.db file.
     */
    public DatabaseHelper(Context context) {
        super(context, "cyvorio.db", VERSION);
    }

    @Override
    public void initTables(BaseSQLiteOpenHelper db) {
        addTable(NetworkTable.class, new NetworkTable(db));
        addTable(UserDao.class, new UserDao(db));
        addTable(RouteTable.class, new RouteTable(db));
        addTable(LogTable.class, new LogTable(db));
        addTable(CommDialogDao.class, new CommDialogDao(db));
        addTable(HomeworkDao.class, new HomeworkDao(db));
    }
}
