package com.solsabex.framework.service.remote.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 远程播放器的状态变化, 以 onStatus 回调
 */
public abstract class PlayStatusListener extends StateListener {

    @Override
    public void onStateChanged(Song song, int state) {
        onStatus(song, state);
    }

    public abstract void onStatus(Song song, int state);
}
