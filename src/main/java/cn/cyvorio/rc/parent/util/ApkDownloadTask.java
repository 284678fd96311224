/*
 * Runs as an AsyncTask. onPreExecute reports the start, and doInBackground streams the url body
 * into the file on a worker thread. The Boolean result then selects complete or error in
 * onPostExecute. Progress goes out through publishProgress, and only when the whole percent
 * changes.
 */
package cn.cyvorio.rc.parent.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app version. execute takes the download url and the target file path; the
 * listener hears start, progress in percent, and completion or error.
 */
public class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Download progress callbacks; they run on the task's threads, so callers post to the UI.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onComplete();

        void onError();
    }

    private DownloadListener downloadListener;

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Fewer than two arguments ends the task as failed, so the listener receives onError.
        if (params == null || params.length < 2) {
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(params[1]);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Waits up to 15 s to connect and 30 s between reads. An HTTP error status makes
            // getInputStream throw, which ends the task with false.
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // This is -1 when the server sends no length. The file still downloads in that case,
            // but no progress is published.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow. For example, 1,000,000 of
                    // 2,000,000 bytes gives 50.
                    int percent = (int) (done * 100 / total);
                    // Publishing only on change caps the updates at about 101 per download.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // AsyncTask calls this on the main thread.
        if (downloadListener != null && values != null && values.length > 0) {
            downloadListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (downloadListener == null) {
            return;
        }
        // A null result counts as failure.
        if (success != null && success) {
            downloadListener.onComplete();
        } else {
            downloadListener.onError();
        }
    }
}
