/*
 * Downloads url into the file at path with one HTTP GET, tracking status, sizes and speed as it
 * goes. run is the worker's entry: it sets STARTED, calls download, maps the result code to a
 * final status and reports completion through the manager. download has three stages (connecting,
 * opening the file, copying in 8 KB reads), each with its own failure code. When the copy stage
 * ends, finally releases the connection and streams. A task built with the no-argument constructor
 * has no manager and reports nothing.
 */
package com.solsabex.framework.download;

import com.solsabex.framework.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of a URL into a file, run by DownloadManager on a worker thread. It reports to the
 * manager's listeners: ready, start, progress and speed, then completion with a result code.
 */
public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";

    /** Status: not queued, or reset after an error. */
    public static final int STATUS_IDLE = 0;
    /** Status: queued. */
    public static final int STATUS_WAITING = 1;
    /** Status: connecting. */
    public static final int STATUS_STARTED = 2;
    /** Status: cancelled. */
    public static final int STATUS_CANCELED = 3;
    /** Status: receiving data. */
    public static final int STATUS_DOWNLOADING = 4;
    /** Status: failed. */
    public static final int STATUS_FAILED = 5;
    /** Status: the file is complete. */
    public static final int STATUS_COMPLETED = 6;

    /** Completion code: the file is complete. */
    public static final int RESULT_SUCCESS = 0;
    /** Completion code: the server could not be read (network or HTTP error). */
    public static final int RESULT_NETWORK_ERROR = 1;
    /** Completion code: cancelled. */
    public static final int RESULT_CANCELED = 2;
    /** Completion code: the file could not be written. */
    public static final int RESULT_FILE_ERROR = 3;

    /**
     * Milliseconds between progress callbacks, and the window over which speed is sampled.
     */
    private static final long NOTIFY_INTERVAL = 200;

    private String id;
    private String type;
    private String url;
    private String path;
    private DownloadManager manager;

    /**
     * Volatile because the worker thread writes it while addTask reads it from other threads.
     */
    private volatile int status = STATUS_IDLE;
    /**
     * Written by cancel on any thread and polled by the worker's read loop.
     */
    private volatile boolean canceled;
    private int progress;
    private long downloadedSize;
    /**
     * Taken from getContentLength, so -1 when the server sends no length or the length does not
     * fit an int.
     */
    private long totalSize;
    private long speed;

    public DownloadTask() {
    }

    DownloadTask(DownloadManager manager, String id, String type, String url, String path) {
        this.manager = manager;
        this.id = id;
        this.type = type;
        this.url = url;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    /**
     * download() and run overwrite these fields while the task runs.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Stops the download at the next read; it then completes with RESULT_CANCELED.
     */
    public void cancel() {
        // Polled only in the copy loop, so a task cancelled while still queued still connects,
        // truncates its file and fires onStart before it stops.
        canceled = true;
    }

    void markWaiting() {
        canceled = false;
        status = STATUS_WAITING;
        if (manager != null) {
            // Runs on the thread that called addTask.
            manager.notifyReady(this);
        }
    }

    @Override
    public void run() {
        status = STATUS_STARTED;
        int result = download();
        // SUCCESS becomes COMPLETED and CANCELED becomes CANCELED; both NETWORK_ERROR and
        // FILE_ERROR become FAILED, so only the code tells the two failures apart.
        if (result == RESULT_SUCCESS) {
            status = STATUS_COMPLETED;
        } else if (result == RESULT_CANCELED) {
            status = STATUS_CANCELED;
        } else {
            status = STATUS_FAILED;
        }
        if (manager != null) {
            // Reported after the final status is set, so listeners can read it with getStatus.
            manager.notifyComplete(this, result);
        }
    }

    private int download() {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect wait over 15 s or a read wait over 30 s throws SocketTimeoutException,
            // which maps to RESULT_NETWORK_ERROR.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Only a 2xx code goes on; e.g. a 404 returns RESULT_NETWORK_ERROR before any file is
            // touched.
            if (code < 200 || code >= 300) {
                Logger2.e(TAG, "HTTP " + code + ": " + url);
                return RESULT_NETWORK_ERROR;
            }
            totalSize = conn.getContentLength();
            // Counting starts from zero each run; the file is always written from its start.
            downloadedSize = 0;
            progress = 0;
            in = conn.getInputStream();
        } catch (IOException e) {
            Logger2.logException(TAG, e);
            closeQuietly(conn, null, null);
            return RESULT_NETWORK_ERROR;
        } catch (RuntimeException e) {
            Logger2.logException(TAG, e);
            closeQuietly(conn, null, null);
            return RESULT_NETWORK_ERROR;
        }
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            // The result of mkdirs is not checked; if the folder cannot be made, FileOutputStream
            // throws FileNotFoundException and the task ends with RESULT_FILE_ERROR.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // An existing file at path is truncated.
            out = new FileOutputStream(file);
        } catch (IOException e) {
            Logger2.logException(TAG, e);
            closeQuietly(conn, in, null);
            return RESULT_FILE_ERROR;
        }
        if (manager != null) {
            // Start is reported only once both the connection and the output file are open.
            manager.notifyStart(this);
        }
        status = STATUS_DOWNLOADING;
        byte[] buf = new byte[8192];
        long lastTime = System.currentTimeMillis();
        long lastSize = 0;
        try {
            int n;
            while (true) {
                // Checked before each read, so a cancel takes effect within one read; the part
                // already written stays on disk.
                if (canceled) {
                    return RESULT_CANCELED;
                }
                try {
                    n = in.read(buf);
                } catch (IOException e) {
                    Logger2.logException(TAG, e);
                    // A failed read is a network error, while a failed write falls to the outer
                    // catch as a file error.
                    return RESULT_NETWORK_ERROR;
                }
                if (n == -1) {
                    break;
                }
                out.write(buf, 0, n);
                downloadedSize += n;
                long now = System.currentTimeMillis();
                if (now - lastTime >= NOTIFY_INTERVAL) {
                    // Example: 163,840 bytes in 200 ms gives 163840 * 1000 / 200 = 819,200 bytes
                    // per second; the divisor is at least NOTIFY_INTERVAL, so it is never zero.
                    speed = (downloadedSize - lastSize) * 1000 / (now - lastTime);
                    lastTime = now;
                    lastSize = downloadedSize;
                    notifyProgress();
                }
            }
            out.flush();
            // This final report lets listeners see the full size even when the last chunks came
            // within one interval.
            notifyProgress();
            return RESULT_SUCCESS;
        } catch (IOException e) {
            Logger2.logException(TAG, e);
            return RESULT_FILE_ERROR;
        } finally {
            closeQuietly(conn, in, out);
        }
    }

    private void notifyProgress() {
        if (totalSize > 0) {
            // Example: 5,000 of 20,000 bytes gives 5000 * 100 / 20000 = 25; multiplying first in
            // long avoids truncating to 0, and an unknown total (-1) leaves progress unchanged.
            progress = (int) (downloadedSize * 100 / totalSize);
        }
        if (manager != null) {
            manager.notifyProgress(this, downloadedSize, totalSize);
        }
    }

    /**
     * Each close has its own try, so the output is still closed when closing the input throws; the
     * connection is dropped last.
     */
    private static void closeQuietly(HttpURLConnection conn, InputStream in, OutputStream out) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Lifecycle of the manager's tasks; override what is needed.
     */
    public static abstract class TaskListener {
        /** Queued. */
        public void onReady(DownloadTask task) {
        }

        /** Connected; the file is being written. */
        public void onStart(DownloadTask task) {
        }

        /**
         * downloaded is 0 and total is the content length, or -1 when unknown.
         */
        public void onStart(DownloadTask task, long downloaded, long total) {
        }

        /** total is -1 when the server gives no length. */
        public void onProgress(DownloadTask task, long downloaded, long total) {
        }

        /**
         * Receives the same values as onProgress on every report.
         */
        public void onUpdate(DownloadTask task, long downloaded, long total) {
        }

        /**
         * @param code RESULT_SUCCESS, RESULT_NETWORK_ERROR, RESULT_CANCELED or RESULT_FILE_ERROR
         */
        public void onComplete(DownloadTask task, int code) {
        }
    }

    /**
     * Another view of the same lifecycle, with the speed in bytes per second.
     */
    public static abstract class DownloadListener {
        public void onStart(DownloadTask task) {
        }

        public void onProgress(DownloadTask task, long downloaded, long total) {
        }

        /**
         * speed is bytes per second over the last sampling interval.
         */
        public void onSpeedChanged(DownloadTask task, long speed, long downloaded) {
        }

        /**
         * Called on completion with the completion code (RESULT_SUCCESS ...).
         */
        public void onStatusChanged(DownloadTask task, int code) {
        }
    }
}
