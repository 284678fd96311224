package com.solsabex.framework.utils;

/**
 * Downloads a URL into a file on the calling thread; see FileDownloader.
 */
public class DownloadUtils {

    /**
     * Hears about one download.
     */
    public interface DownloadListener extends FileDownloader.DownloadListener {
    }

    public static void download(String url, String path, DownloadListener listener) {
        FileDownloader.download(url, path, listener);
    }
}
