/*
 * Holds the state of a recorder that reads an audio file in place of a microphone: the file, its
 * open handle, a reusable read buffer and the listeners. reset ends reading and releases the
 * handle.
 */
package com.lanvatia.media;

import com.lanvatia.AIConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 以文件代替麦克风的录音源：FileReadRunnable 按 buffer 大小读出文件数据回调给监听器
 */
public final class FileRecorder {

    /**
     * 被读取的音频文件
     */
    File mRecordFile;
    /**
     * 数据回调
     */
    OnRecordListener mOnRecordListener;
    /**
     * 开始/结束回调
     */
    OnRecordStateListener onRecordStateListener;
    /**
     * 读取循环是否运行
     */
    volatile boolean running;
    /**
     * 打开的音频文件
     */
    RandomAccessFile recorder;
    /**
     * 每次读取的缓存
     */
    byte[] buffer = new byte[3200];

    AIConfig getConfig() {
        return AIConfig.getInstance();
    }

    /**
     * 停止读取并关闭文件
     */
    void reset() {
        // Cleared before closing; the field is volatile, so other threads see the change.
        running = false;
        if (recorder != null) {
            try {
                recorder.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulled even when close fails, so a second reset does nothing.
            recorder = null;
        }
    }
}
