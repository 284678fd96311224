/*
 * Callback with a single method, run when audio starts playing.
 */
package com.cyvorio.base.service.audio;

/**
 * 音频开始播放的回调
 */
public interface PlayListener {

    void onPlay();
}
