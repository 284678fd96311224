/*
 * Command interface toward the remote player, with access to its CallbackRegistry. The default
 * methods wrap the throwing calls, print and swallow any RemoteException, and give callers
 * alternative names.
 */
package com.solsabex.framework.service.remote;

import android.os.RemoteException;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.ServiceLifecycle;
import com.solsabex.framework.service.callback.PlayerCallback;

/**
 * 主进程向远程进程发送指令。这些指令在远程进程的回复，
 * 伴随着播放器的状态改变，使用CallbackRegistry告诉主进程。
 */
public interface RemotePlayer extends ServiceLifecycle, PlayerCallback {

    public CallbackRegistry getCallbacks();

    public void play() throws RemoteException;

    public void playSong(Song song) throws RemoteException;

    public void pause() throws RemoteException;

    public void seekTo(long position) throws RemoteException;

    public void requestProgress(boolean immediately) throws RemoteException;

    public void stop() throws RemoteException;


    /*---- 各处使用的别名 ----*/

    /**
     * 播放一首歌; 远程调用失败时只记录
     */
    default void play(Song song) {
        try {
            playSong(song);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音源并开始播放
     */
    default void setSource(Song song) {
        // setSource and load both end in play(Song), so they start playback at once rather than
        // only loading.
        play(song);
    }

    default void load(Song song) {
        play(song);
    }

    default void refreshProgress(boolean immediately) {
        try {
            requestProgress(immediately);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both observer getters return the same registry as getCallbacks, so listeners added through
     * any of them land in the same lists.
     */
    default CallbackRegistry getObserver() {
        return getCallbacks();
    }

    default CallbackRegistry getStateObserver() {
        return getCallbacks();
    }
}
