package com.lanvatia.media;

/**
 * 录音数据与错误的回调
 */
public interface OnRecordListener {

    /**
     * 录音出错
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 一段PCM数据
     */
    void callback(byte[] data, int offset, int length);

    /**
     * 本段数据的分贝值
     */
    void onRealTimeVolume(double volume);

    /**
     * 文件读取结束
     */
    void onRecordFileEnd();
}
