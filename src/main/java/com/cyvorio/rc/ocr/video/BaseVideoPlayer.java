package com.cyvorio.rc.ocr.video;

import com.cyvorio.rc.ocr.video.listener.PlayStateListener;

/**
 * Keeps a player's state (0 idle, 2 prepared, 3 started, 5 completed) and reports each change to
 * the state listener.
 */
public abstract class BaseVideoPlayer {

    /**
     * Starts idle.
     */
    protected int playState = 0;

    private PlayStateListener stateListener;

    public abstract void setVideoUrl(String url);

    public abstract void play();

    public void setStateListener(PlayStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The listener is told on every call, even when the state is unchanged.
     */
    protected void setPlayState(int playState) {
        this.playState = playState;
        if (stateListener != null) {
            stateListener.onStateChanged(playState);
        }
    }
}
