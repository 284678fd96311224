package com.solsabex.framework.service.remote.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 远程播放器的状态变化, 以 onStatusChanged 回调
 */
public abstract class RemotePlayerListener extends StateListener {

    @Override
    public void onStateChanged(Song song, int state) {
        onStatusChanged(song, state);
    }

    public abstract void onStatusChanged(Song song, int state);
}
