/*
 * Sends one HTTP exchange over HttpURLConnection and puts the outcome in a Result instead of
 * throwing. A caller builds Params (form params, a raw body, or both), creates an HttpRequest and
 * calls execute on it. For a POST a non-null body takes priority over the params, and its
 * Content-Type depends on whether the trimmed body begins with "{" or "[". A status of 400 or more
 * is read from the error stream, so the server's error body is still returned.
 */
package com.solsabex.framework.net;

import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One plain HTTP GET or POST over HttpURLConnection. A POST sends the raw body when one is given
 * (as JSON when it looks like JSON), otherwise the params form-encoded.
 */
public class HttpRequest {
    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s to read. A timeout is an IOException,
     * which execute stores in Result.error.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * What a request sends besides its URL.
     */
    public static class Params {
        public List<? extends RequestParam> params;
        public String body;

        public Params(List<? extends RequestParam> params, String body) {
            this.params = params;
            this.body = body;
        }

        /**
         * The params as application/x-www-form-urlencoded text ("" when none).
         */
        public String encodeForm() {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (RequestParam param : params) {
                    // Null entries and params without a name are skipped. A param with a null
                    // value is sent as "name=", with an empty value.
                    if (param == null || param.getName() == null) {
                        continue;
                    }
                    // The separator goes only between pairs, so a=1 and b=2 give "a=1&b=2" with no
                    // leading or trailing ampersand.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(encode(param.getName())).append('=')
                            .append(encode(param.getValue() == null ? "" : param.getValue()));
                }
            }
            return sb.toString();
        }

        /**
         * Every Java platform must support UTF-8, so the catch that returns the input unencoded
         * does not run in practice.
         */
        private static String encode(String s) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return s;
            }
        }
    }

    /**
     * What came back: the HTTP status and body, or the error that stopped the exchange.
     */
    public static class Result {
        /**
         * When error is set before a response is read, statusCode stays 0 and body stays null.
         */
        public int statusCode;
        public String body;
        public Exception error;

        public Result() {
        }

        public Result(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

    }

    private final String url;
    private final boolean post;
    private final Params params;

    public HttpRequest(String url, boolean post, Params params) {
        this.url = url;
        this.post = post;
        this.params = params;
    }

    /**
     * Runs the exchange on the calling thread; never throws.
     */
    public Result execute() {
        Result result = new Result();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                String body;
                // The trimmed body decides the Content-Type. " [1,2]" trims to "[1,2]" and goes
                // out as JSON, while "a=1" goes out as form data.
                if (params != null && params.body != null) {
                    body = params.body;
                    String trimmed = body.trim();
                    boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
                    conn.setRequestProperty("Content-Type", json
                            ? "application/json; charset=UTF-8"
                            : "application/x-www-form-urlencoded; charset=UTF-8");
                } else {
                    // A POST with no Params at all sends an empty body, which has a length of 0.
                    body = params == null ? "" : params.encodeForm();
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                byte[] bytes = body.getBytes("UTF-8");
                // The declared length is the count of UTF-8 bytes, not of chars, so "é" counts as
                // 2. It must be set before getOutputStream is called.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            // getResponseCode makes the connection send the request and read the status line.
            result.statusCode = conn.getResponseCode();
            // getInputStream throws for statuses of 400 or more, so the error stream is read
            // instead. That stream can be null, which leaves body null.
            InputStream in = result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            result.body = in == null ? null : readAll(in);
        } catch (IOException e) {
            result.error = e;
        } catch (RuntimeException e) {
            // e.g. a malformed URL scheme or a security manager refusal.
            result.error = e;
        } finally {
            // Disconnecting in finally frees the connection on every path, failed ones included.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * The stream is closed even when reading it throws.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            return new String(FileUtils.readStreamToBytes(in), "UTF-8");
        } finally {
            in.close();
        }
    }
}
