package com.solsabex.framework.service.remote.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 远程播放器的状态变化, 以 onPlayStateChanged 回调
 */
public abstract class PlayerEventListener extends StateListener {

    @Override
    public void onStateChanged(Song song, int state) {
        onPlayStateChanged(song, state);
    }

    public abstract void onPlayStateChanged(Song song, int state);
}
