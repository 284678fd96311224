/*
 * Runs QiniuUploadService against a local HTTP server with two paths: /upload stores the request
 * body and answers 200 with a key, while /full reads the body and answers 403. requestToken is
 * overridden to build the token info locally with the given token and to point the upload at one
 * of those paths. Each test uploads a 40 KB temp file and waits until the listener sees completion
 * or failure, idling the main looper meanwhile so work posted there runs. The three cases cover
 * success with progress and URL, a refused upload, and a null token.
 */
package com.cyvorio.base.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvorio.base.model.UploadTokenInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * An upload task against a local server: the file goes up as multipart with the token the
 * service got, the listener hears progress and the file's URL; a refused upload or a missing
 * token reaches the listener's failure methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadServiceTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread; volatile makes that
     * write visible. It stays null when /upload is never hit, which the missing-token test checks.
     */
    private volatile String received;
    private File file;

    /** Records what the service reports. */
    static class RecordingListener extends UploadListener {
        final List<Double> progress = new ArrayList<>();
        boolean started;
        String url;
        int errorCode;
        int failCode;
        /**
         * Set by both onUploadComplete and onUploadFail, so await stops on either outcome;
         * onUploadError alone does not end the wait.
         */
        boolean finished;

        @Override
        public void onUploadStarted(UploadTask task) {
            started = true;
        }

        @Override
        public void onUploadProgress(UploadTask task, double value) {
            progress.add(value);
        }

        @Override
        public void onUploadComplete(UploadTask task, String url) {
            this.url = url;
            finished = true;
        }

        @Override
        public void onUploadError(UploadTask task, int code, String msg, String response) {
            errorCode = code;
        }

        @Override
        public void onUploadFail(UploadTask task, int code, String msg, String response) {
            failCode = code;
            finished = true;
        }
    }

    /** The app's qiniu service shape: the token comes from the app's server. */
    private QiniuUploadService service(final String token, final String uploadPath) {
        // Both token URLs point at /token, which has no context on this server; the upload URL is
        // base plus uploadPath, so passing "/upload" or "/full" decides success or refusal.
        return new QiniuUploadService() {
            @Override
            public String getTokenUrl() {
                return base + "/token";
            }

            @Override
            public String getFileTokenUrl() {
                return base + "/token";
            }

            @Override
            public UploadTokenInfo requestToken(UploadTask task) {
                UploadTokenInfo info = new UploadTokenInfo();
                info.token = token;
                info.domainName = "https://cdn.example";
                info.uploadUrl = base + uploadPath;
                return info;
            }
        };
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The whole body is read before replying and kept for the multipart checks in the
                // success test.
                received = read(exchange.getRequestBody());
                reply(exchange, 200, "{\"key\":\"photo-1.jpg\"}");
            }
        });
        server.createContext("/full", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Drained and dropped before the 403, as in /upload, so the client can finish
                // sending before it gets the reply.
                read(exchange.getRequestBody());
                reply(exchange, 403, "{\"error\":\"quota\"}");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // 40 * 1024 = 40960 bytes cycling through 'a' to 'z', which is 1575 full alphabet runs
        // plus 10 letters, so the run the success test searches for appears many times.
        file = File.createTempFile("upload", ".jpg");
        byte[] data = new byte[40 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ('a' + i % 26);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
        file.delete();
    }

    @Test
    public void uploadSendsFileWithTokenAndReportsProgressAndUrl() {
        RecordingListener listener = new RecordingListener();
        // Image task for the temp file's absolute path; the listener is the only view of the
        // outcome.
        service("tk-123", "/upload").upload(new UploadTask(UploadTask.TYPE_IMAGE, file.getAbsolutePath()), listener);
        await(listener);

        assertTrue(listener.started);
        assertEquals("https://cdn.example/photo-1.jpg", listener.url);
        assertFalse(listener.progress.isEmpty());
        // The last progress value must be 1.0 within 0.0001, meaning the whole file was reported
        // as sent.
        assertEquals(1.0, listener.progress.get(listener.progress.size() - 1), 0.0001);
        // Multipart parts put a blank line (CRLF CRLF) between the part headers and the value, so
        // this matches a part named token whose value is tk-123.
        assertTrue(received.contains("name=\"token\"\r\n\r\ntk-123"));
        assertTrue(received.contains("filename="));
        // Found only if the file's bytes reached the server unchanged.
        assertTrue(received.contains("abcdefghijklmnopqrstuvwxyz"));
    }

    @Test
    public void refusedUploadReachesFailure() {
        RecordingListener listener = new RecordingListener();
        service("tk-123", "/full").upload(new UploadTask(UploadTask.TYPE_IMAGE, file.getAbsolutePath()), listener);
        await(listener);

        // A 403 must reach both onUploadError and onUploadFail with the HTTP status as the code.
        assertEquals(403, listener.errorCode);
        assertEquals(403, listener.failCode);
        assertEquals(null, listener.url);
    }

    @Test
    public void missingTokenReachesFailure() {
        RecordingListener listener = new RecordingListener();
        // A null token must end in ERROR_TOKEN before anything is sent, so received stays null.
        service(null, "/upload").upload(new UploadTask(UploadTask.TYPE_IMAGE, file.getAbsolutePath()), listener);
        await(listener);

        assertEquals(UploadService.ERROR_TOKEN, listener.failCode);
        assertEquals(null, received);
    }

    /**
     * Waits up to 10 seconds in 20 ms steps, idling the main looper on each pass so callbacks
     * posted there run; one more idle after the loop flushes anything posted after finished was
     * set. An interrupt returns early.
     */
    private static void await(RecordingListener listener) {
        long end = System.currentTimeMillis() + 10000;
        while (!listener.finished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads until end of stream in 4096-byte chunks and decodes the collected bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }

    /**
     * Sends the status with the exact body length in bytes, then writes and closes the body
     * stream, which ends the exchange.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
