package com.solsabex.framework.service.remote.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 远程播放器的状态变化, 以 onPlayerStateChanged 回调
 */
public abstract class PlayerStateListener extends StateListener {

    @Override
    public void onStateChanged(Song song, int state) {
        onPlayerStateChanged(song, state);
    }

    public abstract void onPlayerStateChanged(Song song, int state);
}
