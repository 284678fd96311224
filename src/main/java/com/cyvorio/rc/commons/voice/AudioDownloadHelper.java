/*
 * Downloads a list of audio URLs into a file cache one at a time and fires one callback when the
 * list runs out. download fills pendingUrls, downloadNext takes the head, and startDownload skips
 * cached files or creates a DownloadManager task. The listener, added once, calls downloadNext
 * through ThreadUtils.execute after each task ends, which advances the chain. As a singleton, a
 * new download call replaces the pending list and callback of any earlier one.
 */
package com.cyvorio.rc.commons.voice;

import android.text.TextUtils;

import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.DownloadTask;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频下载辅助类
 */
public class AudioDownloadHelper {
    private final String TAG = "EnAudioDownloadHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AudioDownloadHelper instance;
    private String taskId;
    private DownloadManager downloader;
    private List<String> pendingUrls;

    public static AudioDownloadHelper getInstance() {
        if (AudioDownloadHelper.instance == null) {
            synchronized (AudioDownloadHelper.class) {
                if (AudioDownloadHelper.instance == null) {
                    AudioDownloadHelper.instance = new AudioDownloadHelper();
                }
            }
        }
        return AudioDownloadHelper.instance;
    }


    /**
     * Only the latest callback is kept; it fires for a null or empty list, when offline, and when
     * pendingUrls empties.
     */
    private DownloadFinishCallback finishCallback;

    private DownloadTask downloadTask;

    private AudioDownloadHelper() {
        pendingUrls = new ArrayList<>();
    }


    public void download(List<String> audioUrlList, DownloadFinishCallback downloadFinishCallback) {
        finishCallback = downloadFinishCallback;
        // Offline, the callback fires at once and pendingUrls is left as it was.
        if (audioUrlList == null || audioUrlList.size()==0|| !NetworkUtils.isNetworkConnected(BaseApp.getAppContext())) {
            LogUtil.i("SelectedReadingDownloadCard", "null");
            notifyAllFinished();
        } else {
            LogUtil.i(TAG, "audioUrlList: " + audioUrlList.toString());
            pendingUrls.clear();
            pendingUrls.addAll(audioUrlList);
            downloadNext();
        }
    }

    /**
     * For example, with a.mp3 uncached and b.mp3 cached: a.mp3 gets a task, its completion calls
     * this again, b.mp3 is found on disk and skipped, and the following call sees an empty list
     * and fires the callback.
     */
    private void downloadNext(){
        if (pendingUrls.size()>0){
            String url = pendingUrls.get(0);
            // The head is removed before it starts, so the next call moves on instead of retrying
            // it.
            pendingUrls.remove(0);
            downloadIfNeeded(url);
        }else{
            notifyAllFinished();
        }

    }
    private void downloadIfNeeded(String url){
        if (TextUtils.isEmpty(url)){
            downloadNext();
        }else{
            if (!isDownloading()) {
                LogUtil.i("onComplete", "downLoadStart");
                startDownload(url);
            }
        }
    }
    private void startDownload(String url){
        LogUtil.i(TAG, "downLoadStart, url: " + url);
        try {
            // An existing final cache file counts as done, and the chain moves straight on.
            File audioFile = new File(FileUtils.getCacheFilePath(url));
            if (audioFile.exists()) {
                LogUtil.i(TAG, "downLoadStart, audioFile.exists(), url: " + url);
                downloadNext();
                return;
            }
            // The manager and listener are set up lazily on the first real download; the null
            // check keeps the listener from being added twice.
            if (downloader==null){
                downloader = DownloadManager.getInstance();
                downloader.addListener(taskListener);
                LogUtil.i(TAG, "downLoadStart, add mTaskListener");
            }
            taskId = downloader.createTaskId(url);
            downloadTask = downloader.getTask(taskId);
            downloadTask = downloader.createTask(taskId, "eng_audio_task", url, FileUtils.getCacheTempPath(url));
        }catch (Exception e){
            LogUtil.e(TAG, "downLoadStart error"+e.toString());
        }
    }

    /**
     * Statuses 1, 2 and 4 of the latest task count as busy; any other status, or no task yet,
     * counts as idle.
     */
    private boolean isDownloading() {
        boolean downloading = false;
        if (downloadTask != null) {
            int taskStatus = downloadTask.getStatus();
            if (taskStatus == 4
                    || taskStatus == 1
                    || taskStatus == 2) {
                downloading = true;
            }
        }
        return downloading;
    }



    private void notifyAllFinished() {
        if (finishCallback != null) {
            finishCallback.onFinished();
        }
    }

    public interface DownloadFinishCallback {
        void onFinished();
    }

    private DownloadTask.TaskListener taskListener = new DownloadTask.TaskListener() {
        @Override
        public void onStart(DownloadTask downloadTask) {
        }

        @Override
        public void onProgress(DownloadTask downloadTask, long l, long l2) {
        }

        @Override
        public void onUpdate(DownloadTask downloadTask, long l, long l2) {
        }

        // States 1 and 3 reset the task and delete its temp file; every state, including ones not
        // listed, ends in downloadNext, so each finished task starts the next URL.
        @Override
        public void onComplete(final DownloadTask task, final int state) {
            LogUtil.i(TAG, "onComplete"+state);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case 0:
                            LogUtil.i(TAG, "onComplete Task success, url: " + task.getUrl());
                            break;
                        case 1:
                        case 3:
                            LogUtil.i(TAG, "onComplete Task error, url: " + task.getUrl());
                            dealDownloadError(task);
                            break;
                    }
                    // 这里做一个多下载一个
                    downloadNext();
                }
            });
        }
    };



    /**
     * Zeroes status, progress and speed and deletes the partial temp file so a later attempt
     * starts from nothing.
     */
    private void dealDownloadError(DownloadTask task) {
        task.setStatus(0);
        task.setProgress(0);
        task.setSpeed(0);
        FileUtils.deleteFile(FileUtils.getCacheTempPath(task.getUrl()));
        LogUtil.i(TAG, "dealDownloadError delete tmp file, url: " + task.getUrl());
    }

    /**
     * Only the final cache file counts; a partial temp file does not.
     */
    public boolean isDownloaded(String url) {
        File audioFile = new File(FileUtils.getCacheFilePath(url));
        return audioFile.exists();
    }
}
