/*
 * Each call opens a fresh HttpURLConnection, attaches cookies remembered by this instance, blocks
 * until it is done and then disconnects. get and post read the whole body as UTF-8 text into a
 * Response, using the error stream for status 400 and above. download streams a 2xx body straight
 * into a file. Cookies from every response go back into the shared in-memory CookieManager, so one
 * instance behaves like a session.
 */
package com.velvalix.booksdk.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * SDK 的 HTTP 客户端（HttpURLConnection），在调用线程上同步执行，自带 cookie
 */
public class HttpClient {
    /**
     * In milliseconds, so 20 * 1000 gives 20 seconds for connecting and for each read.
     */
    private static final int TIMEOUT = 20 * 1000;

    /**
     * Kept in memory only; the cookies disappear along with this instance.
     */
    private final CookieManager cookies = new CookieManager();

    /**
     * 一次请求的结果
     */
    public static class Response {
        public final int code;
        /**
         * May be null when the connection provides no stream for the status.
         */
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isSuccessful() {
            // Only 200–299 count as success; 304 or 404, for example, do not.
            return code >= 200 && code < 300;
        }
    }

    public Response get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        return finish(url, conn);
    }

    /**
     * 以 JSON 为请求体 POST
     */
    public Response post(String url, String json) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        try {
            // The body is encoded as UTF-8 to match the charset declared in Content-Type.
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return finish(url, conn);
    }

    /**
     * 下载到文件；返回 HTTP 状态码，失败时不留下文件
     */
    public int download(String url, File dest) throws IOException {
        HttpURLConnection conn = open(url);
        // getResponseCode sends the request; cookies are stored even for an error status.
        int code = conn.getResponseCode();
        storeCookies(url, conn);
        // On a non-2xx status nothing is written, so dest stays untouched and the caller decides
        // based on the returned code.
        if (code < 200 || code >= 300) {
            conn.disconnect();
            return code;
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // A read or write failure deletes the partial file before the exception is rethrown.
            dest.delete();
            throw e;
        } finally {
            in.close();
            out.close();
            conn.disconnect();
        }
        return code;
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Asks the cookie store which Cookie headers apply to this URL and adds each value to
            // the request.
            Map<String, List<String>> headers = cookies.get(URI.create(url), conn.getRequestProperties());
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    conn.addRequestProperty(header.getKey(), value);
                }
            }
        } catch (IllegalArgumentException e) {
            // 不合规范的 url 不带 cookie
        }
        return conn;
    }

    private Response finish(String url, HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            storeCookies(url, conn);
            // For status 400 and above the body is on the error stream, which may be null; below
            // 400 the normal stream is read.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = null;
            if (in != null) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    // Decoded as UTF-8 whatever charset the response declares.
                    body = bos.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            return new Response(code, body);
        } finally {
            // The connection is released even when reading fails.
            conn.disconnect();
        }
    }

    private void storeCookies(String url, HttpURLConnection conn) {
        try {
            // Passing all header fields lets the CookieManager pick out the Set-Cookie entries
            // itself.
            cookies.put(URI.create(url), conn.getHeaderFields());
        } catch (IOException | IllegalArgumentException e) {
            // cookie 出错不影响结果
        }
    }
}
