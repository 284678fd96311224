package com.cyvorio.rc.ocr.video.listener;

/**
 * Told each time a video player's state changes (2 prepared, 3 started, 5 completed).
 */
public interface PlayStateListener {

    /**
     * Called with the new state on every change, repeats included.
     */
    void onStateChanged(int playState);
}
