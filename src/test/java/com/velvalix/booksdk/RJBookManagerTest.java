/*
 * Runs the book SDK against a local HttpServer with three endpoints. The order sync endpoint
 * records the request body and answers with one order for b1. The book list endpoint returns
 * grades containing sections of books, and the package endpoint returns a zip built in memory that
 * holds index.html. setUp points the RJBookManager singleton at this server through a
 * BookSdkConfig that also sets the book directory, cache directory and OkHttp client. Requests
 * finish asynchronously. The tests poll Result.done, or the next started activity, for up to ten
 * seconds, sleeping 20 ms and idling the main looper each round so that results posted to the main
 * thread get delivered.
 */
package com.velvalix.booksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.ui.RJAbsWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The book SDK against a local host: synced orders decide which books count as bought, the book
 * list comes from the host, and a bought book opened offline is fetched into the configured book
 * directory and read from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RJBookManagerTest {
    private HttpServer server;
    private File bookDir;
    /**
     * Volatile because the server thread writes it and the test thread reads it.
     */
    private volatile String syncBody;

    /** Remembers the outcome of one SDK request. */
    static class Result extends ReqCallBack {
        Object value;
        int errorNo;
        boolean done;

        @Override
        public void onReqSuccess(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void onReqFailed(int errorNo, String failedMsg) {
            this.errorNo = errorNo;
            done = true;
        }
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/order/sync", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                syncBody = new String(readAll(exchange.getRequestBody()), "UTF-8");
                // Only b1 appears in the synced orders, which is what makes b1 count as bought and
                // b2 not.
                reply(exchange, 200, "{\"orders\":[{\"bookid\":\"b1\"}]}".getBytes("UTF-8"));
            }
        });
        server.createContext("/api/book/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 200, ("{\"booklist\":[{\"gradename\":\"一年级\",\"grade\":[{\"sectionname\":\"上册\","
                        + "\"section\":[{\"bookid\":\"b1\",\"bookname\":\"英语\"},{\"bookid\":\"b2\",\"bookname\":\"语文\"}]}]}]}")
                        .getBytes("UTF-8"));
            }
        });
        server.createContext("/api/book/package", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // A fresh archive is built on each request, with a single index.html entry.
                ZipOutputStream zip = new ZipOutputStream(bos);
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write("<html>book one</html>".getBytes("UTF-8"));
                zip.closeEntry();
                zip.close();
                reply(exchange, 200, bos.toByteArray());
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        bookDir = new File(app.getFilesDir(), "books");
        BookSdkConfig config = new BookSdkConfig.Builder()
                .setBookDir(bookDir)
                .setCacheDir(app.getCacheDir())
                .setOkHttpClient(NetUtils.getOkHttpClient(app))
                .setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .build();
        // init is called on the shared singleton in every setUp, so each test uses the server and
        // port it just started.
        RJBookManager.getInstance().init(app, "key", config);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void syncedOrdersMarkBooksAsBought() {
        Application app = RuntimeEnvironment.getApplication();
        Result result = new Result();
        RJBookManager.getInstance().syncOrder(app, "student-7", result);
        await(result);

        // The user id given to syncOrder must appear in the request body.
        assertTrue(syncBody.contains("student-7"));
        assertTrue(RJBookManager.getInstance().isLogin());
        // After the sync, b1, which is in the orders, reports state 1, and b2, which is not,
        // reports 0.
        assertEquals(1, RJBookManager.getInstance().getBookState(app, "b1"));
        assertEquals(0, RJBookManager.getInstance().getBookState(app, "b2"));
    }

    @Test
    public void bookListComesFromTheHost() {
        Result result = new Result();
        RJBookManager.getInstance().getAllBookList(RuntimeEnvironment.getApplication(), result);
        await(result);

        BookList list = (BookList) result.value;
        assertEquals("一年级", list.booklist.get(0).gradename);
        // Reaches the second book of the first section group in the first grade, which the reply
        // lists as b2.
        assertEquals("b2", list.booklist.get(0).grade.get(0).section.get(1).bookid);
    }

    @Test
    public void boughtBookOpenedOfflineIsStoredAndReadFromTheBookDir() {
        Application app = RuntimeEnvironment.getApplication();
        BookList.Item item = new BookList.Item();
        item.bookid = "b1";
        item.bookname = "英语";
        RJBookManager.getInstance().openBook(app, item, false, false);

        Intent started = null;
        long end = System.currentTimeMillis() + 10000;
        // The loop polls for an activity start for up to ten seconds, idling the main looper
        // between sleeps so that the SDK's main-thread work can run.
        while (started == null && System.currentTimeMillis() < end) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(started);
        assertEquals(RJAbsWebViewActivity.class.getName(), started.getComponent().getClassName());
        File index = new File(new File(bookDir, "b1"), "index.html");
        assertTrue(index.isFile());
        assertEquals("file://" + index.getAbsolutePath(), started.getStringExtra(RJAbsWebViewActivity.EXTRA_URL));
    }

    /**
     * Returns quietly when ten seconds pass without a callback, and the assertions that follow
     * then fail.
     */
    private static void await(Result result) {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so the interruption
            // is not lost.
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * The content length comes from the byte array, so multi-byte UTF-8 bodies are sized
     * correctly, and closing the stream ends the exchange.
     */
    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
