package com.solsabex.framework.utils;

import com.solsabex.framework.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on the calling thread, reporting start, progress and the outcome.
 * A failed download leaves no file behind.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * Hears about one download.
     */
    public interface DownloadListener {
        /** totalSize is -1 when the server gives no length. */
        void onStart(long totalSize);

        void onProgress(long finishedSize, long totalSize);

        void onFinish(boolean success);
    }

    public static void download(String url, String path, DownloadListener listener) {
        boolean success = false;
        HttpURLConnection conn = null;
        File file = new File(path);
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                long total = conn.getContentLength();
                if (listener != null) {
                    listener.onStart(total);
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (listener != null) {
                            listener.onProgress(done, total);
                        }
                    }
                    success = true;
                } finally {
                    in.close();
                    out.close();
                }
            } else {
                Logger2.e(TAG, "HTTP " + code + ": " + url);
            }
        } catch (IOException e) {
            Logger2.logException(TAG, e);
        } catch (RuntimeException e) {
            Logger2.logException(TAG, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (!success && file.exists()) {
            file.delete();
        }
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
