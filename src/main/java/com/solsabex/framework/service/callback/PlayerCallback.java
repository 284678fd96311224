/*
 * Receives remote-process replies and attaches or detaches the Messenger used to reach that
 * process.
 */
package com.solsabex.framework.service.callback;

import android.os.Bundle;

import com.solsabex.framework.audio.bean.Song;

/**
 * 来自远程进程的回调
 */
public interface PlayerCallback {

    public void onReply(int what, Song song, Bundle bundle);

    public void bind(MessengerHolder holder);

    public void unbind();

}
