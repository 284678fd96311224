/*
 * Uploads a local file as a multipart/form-data POST on a background pool and reports each step to
 * an UploadListener on the main thread. upload registers the task and queues doUpload, which
 * checks the file, asks the subclass's prepare for a target, then calls send to stream the form
 * head, the file in chunks and the closing boundary, and finally reads the reply with readBody.
 * The tasks map is shared with cancel, which only raises the task's volatile flag; doUpload and
 * send poll that flag between steps and chunks. An IOException is retried once, while an HTTP
 * error status is reported without retry.
 */
package com.cyvorio.base.service.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solsabex.framework.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件上传服务：先向服务端取上传凭证（子类实现），再把文件以 multipart/form-data 发到上传地址。
 * 上传在后台线程进行，回调在主线程；网络出错时重试一次。
 */
public abstract class UploadService {
    /**
     * 文件不存在或读不到
     */
    public static final int ERROR_FILE = -1;
    /**
     * 取上传凭证失败
     */
    public static final int ERROR_TOKEN = -2;
    /**
     * 网络出错
     */
    public static final int ERROR_NETWORK = -3;
    /**
     * 任务被取消
     */
    public static final int ERROR_CANCELLED = -4;

    /**
     * Total tries including the first, so there is one retry after an IOException.
     */
    private static final int MAX_ATTEMPTS = 2;
    /**
     * Bytes read from the file per write; progress can change at most once per chunk.
     */
    private static final int CHUNK_SIZE = 8 * 1024;
    /**
     * Milliseconds, used for both connecting and reading the reply.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Two worker threads, so at most two uploads run at once and later ones wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Queued or running tasks by id; cancel reads it from any thread while upload and the worker
     * write it, hence the concurrent map.
     */
    private final Map<Integer, UploadTask> tasks = new ConcurrentHashMap<Integer, UploadTask>();

    /**
     * 一次上传的去处：地址、表单字段、文件字段名和存储的文件名（key）
     */
    protected static class UploadTarget {
        public String url;
        /**
         * Insertion order is kept, so form parts go out in the order prepare adds them; a null
         * value is sent as an empty field.
         */
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public String fileField = "file";
        /**
         * Sent as the file part's filename; when empty, the local file name is used instead.
         */
        public String key;
        public String domainName;
    }

    /**
     * 向服务端取凭证并给出上传去处；在后台线程调用。
     *
     * @return 去处，取不到凭证时返回 null
     */
    protected abstract UploadTarget prepare(UploadTask task);

    /**
     * 上传成功后文件的地址
     *
     * @param response 上传地址返回的内容
     */
    protected abstract String getResultUrl(UploadTarget target, String response);

    /**
     * 开始上传；结果通过 listener 告知
     */
    public void upload(final UploadTask task, final UploadListener listener) {
        // Registered before queueing so that cancel can reach a task that has not started yet.
        tasks.put(task.getTaskId(), task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doUpload(task, listener);
                } finally {
                    // Removed whatever the outcome; after this, cancel for the id does nothing.
                    tasks.remove(task.getTaskId());
                }
            }
        });
    }

    /**
     * 取消任务：未发送完的任务停止并回调 onUploadAborted
     */
    public void cancel(int taskId) {
        UploadTask task = tasks.get(taskId);
        if (task != null) {
            // Only a flag. The worker notices it after prepare, before each chunk, or after an
            // IOException, and then reports onUploadAborted.
            task.cancelled = true;
        }
    }

    private void doUpload(final UploadTask task, final UploadListener listener) {
        // Posted first, so start reaches the listener before any later callback from this run,
        // because the main-thread queue keeps order.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadStart(task);
            }
        });
        // A null or empty path, a directory or an unreadable file all end as ERROR_FILE, and
        // prepare is not called.
        File file = TextUtils.isEmpty(task.getFilePath()) ? null : new File(task.getFilePath());
        if (file == null || !file.isFile() || !file.canRead()) {
            fail(task, listener, ERROR_FILE, "file not found: " + task.getFilePath(), null);
            return;
        }
        // Called once on this worker thread; the same target serves both attempts.
        UploadTarget target = prepare(task);
        // A cancel during prepare takes precedence over a missing token.
        if (aborted(task, listener)) {
            return;
        }
        if (target == null || TextUtils.isEmpty(target.url)) {
            fail(task, listener, ERROR_TOKEN, "no upload token", null);
            return;
        }
        // The loop ends only by return: on a response, on cancel, or after the last IOException.
        // For example, the first IOException posts onUploadRetry and loops to attempt 2; a second
        // one reports ERROR_NETWORK.
        for (int attempt = 1; ; attempt++) {
            try {
                HttpURLConnection conn = send(task, listener, target, file);
                if (conn == null) {
                    // 发送中被取消
                    abort(task, listener);
                    return;
                }
                // The reply is read before disconnecting, since the body comes from this same
                // connection.
                int status = conn.getResponseCode();
                String body = readBody(conn, status);
                conn.disconnect();
                // Only 2xx counts as success. getResultUrl then runs here on the worker thread
                // with the raw body, which is null when there was no stream.
                if (status >= 200 && status < 300) {
                    final String url = getResultUrl(target, body);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadSuccess(task, url);
                        }
                    });
                } else {
                    // Any other status is passed as the code itself, together with the server's
                    // body, and is not retried.
                    fail(task, listener, status, "HTTP " + status, body);
                }
                return;
            } catch (IOException e) {
                // A cancel that broke the connection is reported as an abort, not as a network
                // error.
                if (aborted(task, listener)) {
                    return;
                }
                if (attempt >= MAX_ATTEMPTS) {
                    fail(task, listener, ERROR_NETWORK, String.valueOf(e.getMessage()), null);
                    return;
                }
                // String.valueOf turns a null message into the text null instead of failing.
                final String msg = String.valueOf(e.getMessage());
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadRetry(task, ERROR_NETWORK, msg, null);
                    }
                });
            }
        }
    }

    /**
     * 发送表单和文件，按块回调进度
     *
     * @return 连接；发送中被取消时返回 null
     */
    private HttpURLConnection send(final UploadTask task, final UploadListener listener, UploadTarget target, File file)
            throws IOException {
        // A random boundary, so it is unlikely to appear inside the file bytes.
        String boundary = "----cyvorio" + UUID.randomUUID().toString().replace("-", "");
        byte[] head = buildHead(target, file, boundary);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        // Uses byte lengths rather than character counts, so non-ASCII names and values are
        // counted correctly. For example, head 200, file 100000 and tail 50 give a total of
        // 100250.
        final long total = head.length + file.length() + tail.length;

        HttpURLConnection conn = (HttpURLConnection) new URL(target.url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // The body is streamed with this exact length, so the bytes written must add up to total
        // and the file must not change size meanwhile.
        conn.setFixedLengthStreamingMode(total);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        OutputStream out = conn.getOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            out.write(head);
            long sent = head.length;
            // Starts at -1 so that the first chunk always posts a progress value.
            int lastPercent = -1;
            byte[] buf = new byte[CHUNK_SIZE];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Checked before each write. On cancel the connection is dropped, and null tells
                // doUpload to report the abort.
                if (task.cancelled) {
                    conn.disconnect();
                    return null;
                }
                out.write(buf, 0, n);
                sent += n;
                // Progress is posted only when the whole percent changes. With total 100250, the
                // first 8192-byte chunk gives sent 8392, percent 8 and progress about 0.084.
                int percent = (int) (sent * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final double progress = (double) sent / total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadProgress(task, progress);
                        }
                    });
                }
            }
            out.write(tail);
            out.flush();
        } finally {
            in.close();
            out.close();
        }
        // The tail is outside the loop, so the last value posted inside it stays below 1; this
        // posts exactly 1.0 once all bytes are written.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadProgress(task, 1.0);
            }
        });
        return conn;
    }

    private static byte[] buildHead(UploadTarget target, File file, String boundary) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Each field becomes its own part: a boundary line, a Content-Disposition with the name, a
        // blank line, then the value.
        for (Map.Entry<String, String> field : target.fields.entrySet()) {
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n");
            sb.append(field.getValue() == null ? "" : field.getValue()).append("\r\n");
        }
        String fileName = TextUtils.isEmpty(target.key) ? file.getName() : target.key;
        // The type is guessed from the local file name, not from key, and falls back to
        // application/octet-stream when unknown.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(target.fileField)
                .append("\"; filename=\"").append(fileName).append("\"\r\n");
        sb.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
        // The head ends with the file part's blank line, so the file bytes follow directly and the
        // tail closes the body.
        return sb.toString().getBytes("UTF-8");
    }

    private static String readBody(HttpURLConnection conn, int status) throws IOException {
        // HttpURLConnection throws from getInputStream for statuses of 400 and above, so those
        // replies are read from the error stream, which is null when there is no body.
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return null;
        }
        try {
            return new String(FileUtils.readStreamToBytes(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 存储用的文件名：随机名加原扩展名
     */
    protected static String makeKey(UploadTask task) {
        String path = task.getFilePath();
        int dot = path.lastIndexOf('.');
        // The extension counts only when the last dot comes after the last slash: photo.jpg keeps
        // .jpg, while a path whose only dot is in a folder name gets none. The path must not be
        // null.
        String ext = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "";
        return UUID.randomUUID().toString().replace("-", "") + ext;
    }

    /**
     * 域名与文件名拼成地址；域名不带协议时补 https://
     */
    protected static String joinUrl(String domain, String key) {
        // An empty domain gives the key alone.
        if (TextUtils.isEmpty(domain)) {
            return key;
        }
        if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
            domain = "https://" + domain;
        }
        // Adds a slash only when the domain lacks one, so no double slash appears between the
        // domain and the key.
        return domain.endsWith("/") ? domain + key : domain + "/" + key;
    }

    /**
     * Reports the abort itself when the flag is set, so callers simply return on true.
     */
    private boolean aborted(UploadTask task, UploadListener listener) {
        if (task.cancelled) {
            abort(task, listener);
            return true;
        }
        return false;
    }

    private void abort(final UploadTask task, final UploadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadAborted(task, ERROR_CANCELLED, "cancelled", null);
            }
        });
    }

    private void fail(final UploadTask task, final UploadListener listener, final int code, final String msg,
                      final String response) {
        // Both callbacks run in one posted task, so onUploadError always comes directly before
        // onUploadFailure.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadError(task, code, msg, response);
                listener.onUploadFailure(task, code, msg, response);
            }
        });
    }

    private void post(Runnable runnable) {
        // Every listener call goes through this one main-looper handler, which runs them in the
        // order they were posted.
        mainHandler.post(runnable);
    }
}
