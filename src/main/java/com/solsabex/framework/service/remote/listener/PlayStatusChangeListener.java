package com.solsabex.framework.service.remote.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 远程播放器的状态变化; 子类覆盖 onStateChanged、onPlayStatusChange 或 onStatusChange 之一
 */
public abstract class PlayStatusChangeListener extends StateListener {

    @Override
    public void onStateChanged(Song song, int state) {
        onPlayStatusChange(song, state);
    }

    public void onPlayStatusChange(Song song, int state) {
        onStatusChange(song, state);
    }

    public void onStatusChange(Song song, int state) {
    }
}
