/*
 * Checks that LogService writes one row per reported event into LogTable, taking user id and
 * channel from its own overridable getters, with reportNow rows flagged realtime and
 * reportDeferred rows not. The test installs a fresh SQLite helper into the shared DatabaseManager
 * singleton before creating the service, so the service and the test work on the same table. It
 * then polls that table for up to five seconds rather than reading once, so it tolerates rows that
 * land after the report calls return.
 */
package com.cyvorio.base.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvorio.base.service.log.db.LogTable;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.db.BaseSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Logged events are kept in the log table with the user, app type, source and channel the app
 * gives, and whether they are to be reported at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogServiceTest {

    @Test
    public void eventsAreStoredWithUserAndChannel() throws Exception {
        // LogTable is registered in initTables so that getTable(LogTable.class) below has a table
        // to return for this database file.
        BaseSQLiteOpenHelper helper = new BaseSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "log-test.db", 1) {
            @Override
            public void initTables(BaseSQLiteOpenHelper db) {
                addTable(LogTable.class, new LogTable(db));
            }
        };
        // setHelper runs before the service is built and used, so the service's writes go to this
        // test database.
        DatabaseManager.getInstance().setHelper(helper);
        // The anonymous subclass fixes the identity values each stored row should carry; the
        // asserts compare against "u42" and "official".
        LogService service = new LogService() {
            @Override
            public String getUserId() {
                return "u42";
            }

            @Override
            public String getAppType() {
                return "2";
            }

            @Override
            public String getSource() {
                return "androidRCParent";
            }

            @Override
            public String getChannel() {
                return "official";
            }
        };

        // Both calls pass nulls for the last two arguments; only event id, data, user, channel and
        // the realtime flag are checked.
        service.reportNow("book_open", "{\"bookId\":\"b1\"}", null, null);
        service.reportDeferred("shelf_show", "{}", null, null);

        LogTable table = DatabaseManager.getInstance().getTable(LogTable.class);
        List<LogTable.Entry> entries = null;
        // Poll deadline of 5000 ms, checked every 20 ms, so at most about 250 queries.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Null selection and arguments ask for every row, ordered by the TIME column.
            entries = table.query(null, null, "TIME ASC");
            if (entries.size() >= 2) {
                break;
            }
            Thread.sleep(20);
        }

        // If the deadline passed with fewer rows, this fails with the last count seen.
        assertEquals(2, entries.size());
        // Two rows can share a timestamp, so TIME order alone does not say which came first; the
        // event id picks the book_open row and the other one is taken as second.
        LogTable.Entry first = entries.get(0).eventId.equals("book_open") ? entries.get(0) : entries.get(1);
        LogTable.Entry second = first == entries.get(0) ? entries.get(1) : entries.get(0);
        assertEquals("{\"bookId\":\"b1\"}", first.data);
        assertEquals("u42", first.userId);
        assertEquals("official", first.channel);
        assertTrue(first.realtime);
        assertEquals("shelf_show", second.eventId);
        assertFalse(second.realtime);
    }
}
