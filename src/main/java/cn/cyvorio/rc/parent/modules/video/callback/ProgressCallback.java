/*
 * Declares one callback method that passes an int progress value to listeners.
 */
package cn.cyvorio.rc.parent.modules.video.callback;

/**
 * 功能描述：视频播放进度回调
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
