/*
 * A card view that downloads a queue of reading books one after another and shows a progress bar
 * plus a start or continue button for the current state. A click checks the network. Then
 * startDownload either skips an empty address or hands currentBook to the shared DownloadManager
 * through startDownloadTask. progressListener turns byte counts into a percentage; on success it
 * drops the book from pendingBooks and bookSizes and calls downloadNext, which picks the new head
 * or reports completion through StatusListener. release, also run on detach, cancels the task and
 * unregisters the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.DownloadTask;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.dialog.SelectedReadingDialog;
import com.cyvorio.rc.commons.dialog.SelectedReadingDialogBuilder;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 「精选阅读」的资源下载组件
 */
public class SelectedReadingDownloadCard extends LinearLayout implements View.OnClickListener {

    /**
     * Drives updateButtons: NOT_START offers the start button, DOWNLOAD_ING shows only the bar,
     * and DOWNLOAD_ERROR shows the bar with the continue button.
     */
    private enum DownloadState {
        NOT_START,
        DOWNLOAD_ING,
        DOWNLOAD_ERROR
    }

    private DownloadState state = DownloadState.NOT_START;

    /**
     * Books still to download, as address strings. downloadNext sets currentBook to the head,
     * which leaves the list only when its download ends with code 0 or its address is empty.
     */
    private List<String> pendingBooks = new ArrayList<>();   //总队列：待下载
    /**
     * Size of each pending book, keyed by the same address. The entry is added to downloadedSize
     * and removed once the book is done, so a book without an entry adds nothing to the progress
     * base.
     */
    private Map<String, Integer> bookSizes = new HashMap<>();    //大小

    /**
     * Address of the book being handled; it also derives the task id and the local file paths. An
     * empty address is skipped by startDownload.
     */
    private String currentBook = "";
    /**
     * Denominator of the progress percentage and the size shown in the mobile network dialog;
     * while it is 0, onProgress reports nothing.
     */
    private int totalSize = 0;
    /**
     * Sum of the sizes of books already finished, in the same unit as totalSize; onProgress adds
     * the running task's bytes to it to get overall progress.
     */
    private int downloadedSize = 0;

    private DownloadManager downloader;
    /**
     * Task for currentBook; null before the first start and after release, which isDownloading and
     * updateProgress check.
     */
    private DownloadTask downloadTask;
    private String taskId;

    private TextView infoText;
    private TextView startButton;
    private TextView continueButton;
    private ReadingDownLoadBar downloadBar;

    /**
     * Told true when the queue runs out; release clears it.
     */
    private StatusListener statusListener;

    public interface StatusListener {
        void onStatusChanged(boolean isComplete);
    }

    public SelectedReadingDownloadCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The views must exist before updateButtons sets them up for the initial NOT_START state.
        initViews();
        updateButtons();
    }

    public SelectedReadingDownloadCard(Context context) {
        this(context, null);
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_selected_reading_download_card, this);
        downloadBar = (ReadingDownLoadBar) findViewById(R.id.download_bar);
        infoText = (TextView) findViewById(R.id.tv_down_load_info);
        continueButton = (TextView) findViewById(R.id.tv_continue);
        continueButton.setOnClickListener(this);
        startButton = (TextView) findViewById(R.id.tv_start);
        startButton.setOnClickListener(this);
    }

    /**
     * Reads the head without removing it; the success branch of onComplete or the empty-address
     * branch of startDownload removes it and calls back here. An empty queue reports completion
     * with true.
     */
    private void downloadNext() {
        if (pendingBooks.size() > 0) {
            currentBook = pendingBooks.get(0);
            startDownload();
        } else {
            notifyStatus(true);
        }
    }

    /**
     * Only sets visibility and text from state, so every change of state in this class is followed
     * by a call here.
     */
    private void updateButtons() {
        switch (state) {
            case NOT_START:
                downloadBar.setVisibility(GONE);
                infoText.setText("精选内容下载后才可以查看哦");
                continueButton.setVisibility(INVISIBLE);
                startButton.setVisibility(VISIBLE);
                break;
            case DOWNLOAD_ING:
                downloadBar.setVisibility(VISIBLE);
                infoText.setText("下载中…");
                continueButton.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                break;
            case DOWNLOAD_ERROR:
                downloadBar.setVisibility(VISIBLE);
                infoText.setText("网络异常，下载暂停");
                continueButton.setVisibility(VISIBLE);
                startButton.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both buttons come here. Only a non-mobile connection starts at once; on mobile the
        // dialog's confirm button starts instead, and with no network nothing starts.
        if (checkNetwork()) {
            startDownload();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the task and unregisters progressListener so callbacks stop reaching
        // this view.
        release();
    }

    public void release() {
        if (statusListener != null) {
            statusListener = null;
        }

        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }

        if (downloader != null) {
            downloader.removeTaskListener(progressListener);
            // Clearing downloader makes the next startDownloadTask fetch the manager again and add
            // the listener anew.
            downloader = null;
        }
    }

    private void startDownload() {
        // An empty address can't be downloaded: its size counts as done, it is dropped and
        // downloadNext moves on, which can recurse through several empty entries in a row.
        if (TextUtils.isEmpty(currentBook)) {
            Logger2.log("onComplete", currentBook);
            ToastUtils.showShortToast(getContext(), "当前书籍地址为空，自动下载下一项");

            if (bookSizes.containsKey(currentBook)) {
                downloadedSize += bookSizes.get(currentBook);
                bookSizes.remove(currentBook);
            }
            pendingBooks.remove(currentBook);
            downloadNext();
        } else {
            // A task already running for this card is not started twice; a toast is shown instead.
            if (!isDownloading()) {
                Logger2.log("onComplete", "downLoadStart");
                startDownloadTask();
            } else {
                ToastUtils.showShortToast(getContext(), "正在下载...");
            }
        }
    }

    /**
     * Returns true only when a network is available and it is not mobile. A mobile network opens
     * the confirmation dialog and returns false; no network shows a toast and returns false.
     */
    private boolean checkNetwork() {
        boolean result = false;
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (NetworkUtils.isMobileNetwork(getContext())) {
                showMobileDownloadDialog();
            } else {
                result = true;
            }
        } else {
            ToastUtils.showShortToast(getContext(), "网络不可用");
        }
        return result;
    }

    private void showMobileDownloadDialog() {
        // The dialog shows totalSize formatted as a file size and can't be dismissed by touching
        // outside, so one of its two buttons decides.
        Dialog dialog = new SelectedReadingDialogBuilder()
                .attach(getContext())
                .icon(R.drawable.ic_selected_reading_dialog)
                .title("当前非Wi-Fi环境，\n是否下载精选阅读资源？")
                .content("资源大小（" + FileUtils.formatFileSize(totalSize) + "）")
                .buttons("确认", "取消", new SelectedReadingDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming follows the same branches as startDownload, without its
                        // logging.
                        if (TextUtils.isEmpty(currentBook)) {
                            startDownload();
                        } else {
                            if (!isDownloading()) {
                                startDownloadTask();
                            } else {
                                ToastUtils.showShortToast(getContext(), "正在下载...");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Declining leaves the card in the error state so the continue button
                        // offers a later retry.
                        state = DownloadState.DOWNLOAD_ERROR;
                        updateButtons();
                    }
                })
                .cancelOnTouchOutside(false)
                .create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private void startDownloadTask() {
        // State is set before the work, so the bar shows even if a step below throws; such an
        // exception is only logged and state stays DOWNLOAD_ING.
        state = DownloadState.DOWNLOAD_ING;
        updateButtons();
        try {
            Logger2.log("onComplete", currentBook);
            File extractedDir = new File(FileUtils.getBookDirPathByName(currentBook));
            // When the book's directory exists, the book file is deleted before it is downloaded
            // again.
            if (extractedDir.exists()) {
                FileUtils.deleteFile(FileUtils.getBookFilePath(currentBook));
            }

            // The listener is added once per manager reference; release clears both, so re-adding
            // here doesn't register it twice.
            if (downloader == null) {
                downloader = DownloadManager.getInstance();
                downloader.addTaskListener(progressListener);
            }

            // The task id comes from the book address; the task returned by addTask is the one
            // isDownloading and updateProgress look at.
            taskId = downloader.getTaskId(currentBook);
            downloadTask = downloader.getTask(taskId);
            downloadTask = downloader.addTask(taskId, "selected_read_book_task", currentBook,
                    FileUtils.getBookFilePath(currentBook));
        } catch (Exception e) {
            Logger2.log("onComplete", e.toString());
            e.printStackTrace();
        }
    }

    //是否在下载
    private boolean isDownloading() {
        boolean result = false;
        if (downloadTask != null) {
            int status = downloadTask.getStatus();
            // A task counts as running when its status is 1, 2 or 4; any other status, or no task
            // at all, lets a new task start.
            if ((status == 4) ||
                    (status == 1) ||
                    (status == 2)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Registered with the shared manager in startDownloadTask and removed in release; onReady and
     * onStart do nothing.
     */
    private DownloadTask.TaskListener progressListener = new DownloadTask.TaskListener() {
        @Override
        public void onReady(DownloadTask task) {

        }

        @Override
        public void onStart(DownloadTask task, long downloaded, long total) {

        }

        @Override
        public void onProgress(DownloadTask task, long downloaded, long toatl) {
            // Progress is the finished books' total plus this task's bytes, over totalSize, in
            // long so the product by 100 can't overflow int. For example, downloadedSize 300,
            // downloaded 200 and totalSize 1000 give 50. A result over 100 is clamped in
            // updateProgress.
            if (totalSize > 0) {
                updateProgress((int) (((long)downloadedSize + downloaded) * 100L / (long)totalSize));
            }
        }

        @Override
        public void onComplete(final DownloadTask task, final int code) {
            Logger2.log("onComplete", "" + code);
            // The result is handled on the UI thread, because the branches below change fields
            // shared with the click handlers and update views.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case 0:
                            if (bookSizes != null && bookSizes.containsKey(currentBook)) {
                                // Code 0 is success. Only a book with a size entry adds to
                                // downloadedSize, as in the checked path in startDownload.
                                downloadedSize += bookSizes.get(currentBook);
                                bookSizes.remove(currentBook);
                            }
                            if (pendingBooks != null) {
                                pendingBooks.remove(currentBook);
                            }
                            Logger2.log("onComplete", "initBookResourceData " + code);
                            downloadNext();
                            break;
                        // Codes 1 and 3 clear the task's counters and partial file and show the
                        // continue button; any code other than 0, 1 or 3 changes nothing.
                        case 1:
                        case 3:
                            resetTask(task);
                            state = DownloadState.DOWNLOAD_ERROR;
                            updateButtons();
                            break;
                    }
                }
            });

        }
    };

    private void updateProgress(final int progress) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // After release downloadTask is null, so an update already queued no longer moves
                // the bar.
                if (downloadTask != null) {
                    if (progress > 100) {
                        downloadBar.setProcess(100);
                    } else {
                        downloadBar.setProcess(progress);
                    }
                }
            }
        });

    }

    private void notifyStatus(boolean isComplete) {
        if (statusListener != null) {
            statusListener.onStatusChanged(isComplete);
        }
    }

    private void resetTask(DownloadTask task) {
        // Zeroing the counters and deleting currentBook's file leaves no partial data for the next
        // try.
        task.setProgress(0);
        task.setDownloadedSize(0);
        task.setTotalSize(0);
        FileUtils.deleteFile(FileUtils.getBookFilePath(currentBook));
    }
}
