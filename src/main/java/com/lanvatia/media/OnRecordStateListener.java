/*
 * Paired callbacks a recorder invokes when recording begins and ends.
 */
package com.lanvatia.media;

/**
 * 录音开始/结束的回调
 */
public interface OnRecordStateListener {

    void onStart();

    void onStop();
}
