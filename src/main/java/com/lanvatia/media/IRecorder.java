/*
 * Recording runs start, stop, then reset before any new start. State changes go to the
 * OnRecordStateListener, and data goes to the OnRecordListener passed to start.
 */
package com.lanvatia.media;

import java.io.File;

/**
 * 录音器接口：录音到文件并把PCM数据回调给监听器
 */
public interface IRecorder {

    /**
     * 停止时是否等待录音线程处理完当前数据
     */
    boolean isSynchronizedStop();

    void setSynchronizedStop(boolean synchronizedStop);

    void setOnRecordStateListener(OnRecordStateListener onRecordStateListener);

    boolean isRunning();

    /**
     * 清除stop留下的中断标记，之后才能再次start
     */
    void reset();

    /**
     * 开始录音
     * @return 0 成功，-1 失败
     */
    int start(File rFile, OnRecordListener onRecordListener);

    /**
     * 停止录音
     * @return 0 成功，-1 失败
     */
    int stop();
}
