package com.solsabex.framework.service.remote.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 远程播放器的状态变化, 以 onPlayStatusChange 回调
 */
public abstract class AudioListener extends StateListener {

    @Override
    public void onStateChanged(Song song, int state) {
        onPlayStatusChange(song, state);
    }

    public abstract void onPlayStatusChange(Song song, int state);
}
