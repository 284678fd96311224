package com.solsabex.framework.service.remote.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 远程播放器的状态变化; CallbackRegistry 调用 onState
 */
public abstract class StateListener {

    public void onState(Song song, int state) {
        onStateChanged(song, state);
    }

    public abstract void onStateChanged(Song song, int state);
}
