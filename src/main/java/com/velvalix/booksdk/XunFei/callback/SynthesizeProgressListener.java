/*
 * Callback pair for speech playback; the shown implementation reports 100 at start and then
 * signals the finish.
 */
package com.velvalix.booksdk.XunFei.callback;

/**
 * 语音合成的进度与播放结束
 */
public interface SynthesizeProgressListener {

    /**
     * @param progress 合成进度，0~100
     */
    void setOnProgressListener(int progress);

    void setOnPlayFinishedListener();
}
