/*
 * Holds a player's integer status and forwards status changes to an optional ProgressCallback,
 * while subclasses supply loading, seeking, pausing and stopping. Subclasses call setStatus after
 * an action, which stores the code and then notifies the listener.
 */
package cn.cyvorio.rc.parent.modules.video.player;

import cn.cyvorio.rc.parent.modules.video.callback.ProgressCallback;
import cn.cyvorio.rc.parent.modules.video.callback.VideoCallback;

public abstract class BasePlayer {

    // 播放状态：0 停止，2 准备完成，3 播放中，4 暂停，5 播放完成
    protected int status = 0;

    private ProgressCallback statusListener;

    private VideoCallback eventListener;

    protected void setStatus(int newStatus) {
        status = newStatus;
        notifyStatus(status);
    }

    public void setStatusListener(ProgressCallback listener) {
        statusListener = listener;
    }

    public void setEventListener(VideoCallback listener) {
        eventListener = listener;
    }

    /**
     * Does nothing when no listener is set; it can also be called directly to report a code
     * without changing status.
     */
    public void notifyStatus(int newStatus) {
        if (statusListener != null) {
            statusListener.onProgress(newStatus);
        }
    }

    public abstract void setVideoUri(String in);

    public abstract void startPlayback();

    public abstract void seekAndPlay(int at);

    public abstract void pause();

    public abstract void stop();

    public abstract boolean isPlaying();

}
