/*
 * Callback contract for three playback transitions: play, pause and stop.
 */
package com.cyvorio.rc.commons.playback;

public interface PlaybackCallback {
    /**
     * 播放
     */
    void onPlay();
    /**
     * 暂停
     */
    void onPause();
    /**
     * 停止
     */
    void onStop();
}
