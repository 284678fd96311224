/*
 * Exercises NetRequest against a com.sun HttpServer on a loopback port that the system chooses.
 * Four contexts each return a fixed status and body through reply. Each test makes one synchronous
 * get or post, passing a fresh NameResult. It then checks isAvailable, the error code, the raw
 * result, the error description and the parsed name. The handler stores a POST body in
 * lastPostBody, which the test reads after post returns.
 */
package com.solsabex.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solsabex.framework.http.RequestParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * NetRequest against a local HTTP server: a good reply is parsed into the result, and an HTTP
 * error, a malformed body or a server failure code leave it unavailable, which sends callers to
 * their onFail path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetRequestTest {
    private HttpServer server;
    private String base;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String lastPostBody;

    /** A result that reads data.name, as the app's results read their fields. */
    public static class NameResult extends NetResult {
        public String name;

        @Override
        public void parse(JSONObject json) {
            super.parse(json);
            name = json.optJSONObject("data").optString("name");
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The test expects this reply's code to count as success and to be kept as the raw result.
        server.createContext("/ok", reply(200, "{\"code\":\"99999\",\"message\":\"\",\"data\":{\"name\":\"Lily\"}}"));
        server.createContext("/denied", reply(200, "{\"code\":\"20019\",\"message\":\"no such account\"}"));
        server.createContext("/broken", reply(500, "internal error"));
        server.createContext("/garbled", reply(200, "<html>not json"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void goodReplyIsParsedIntoTheResult() {
        NameResult result = new NetRequest<NameResult>().get(base + "/ok", new NameResult());

        assertTrue(result.isAvailable());
        assertEquals("Lily", result.name);
        assertEquals("99999", result.getRawResult());
    }

    @Test
    public void postSendsTheParamsFormEncoded() {
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("mobile", "13800000000"));
        params.add(new RequestParam("message", "hi there"));

        NameResult result = new NetRequest<NameResult>().post(base + "/ok", params, new NameResult());

        assertTrue(result.isAvailable());
        // Form encoding joins the pairs with '&' in list order and turns the space into '+'.
        assertEquals("mobile=13800000000&message=hi+there", lastPostBody);
    }

    @Test
    public void serverFailureCodeReachesTheErrorPath() {
        NameResult result = new NetRequest<NameResult>().get(base + "/denied", new NameResult());

        assertFalse(result.isAvailable());
        // The code and message from the body survive into the result even though it is
        // unavailable.
        assertEquals("20019", result.getRawResult());
        assertEquals("no such account", result.getErrorDescription());
        assertNull(result.name);
    }

    @Test
    public void httpErrorReachesTheErrorPath() {
        NameResult result = new NetRequest<NameResult>().get(base + "/broken", new NameResult());

        assertFalse(result.isAvailable());
        assertEquals(NetResult.ERROR_CODE_HTTP, result.getErrorCode());
        // A 500 status is reported as ERROR_CODE_HTTP before any body is parsed, so the raw result
        // stays null.
        assertNull(result.getRawResult());
    }

    @Test
    public void malformedBodyReachesTheErrorPath() {
        // A 200 reply whose body is not JSON gives ERROR_CODE_PARSE instead of an HTTP error.
        NameResult result = new NetRequest<NameResult>().get(base + "/garbled", new NameResult());

        assertFalse(result.isAvailable());
        assertEquals(NetResult.ERROR_CODE_PARSE, result.getErrorCode());
    }

    @Test
    public void unreachableServerReachesTheErrorPath() {
        // Stopping the server first makes the connection fail, which the test expects to be
        // reported as ERROR_CODE_NETWORK.
        server.stop(0);

        NameResult result = new NetRequest<NameResult>().get(base + "/ok", new NameResult());

        assertFalse(result.isAvailable());
        assertEquals(NetResult.ERROR_CODE_NETWORK, result.getErrorCode());
    }

    /**
     * The POST body is read before the response is sent. The content length is the UTF-8 byte
     * count rather than the character count, and closing the stream completes the exchange.
     */
    private HttpHandler reply(final int status, final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if ("POST".equals(exchange.getRequestMethod())) {
                    lastPostBody = readAll(exchange.getRequestBody());
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    /**
     * Reads until read returns -1 and decodes the whole body as UTF-8.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }
}
