package cn.cyvorio.rc.parent.modules.video.callback;

/**
 * 播放器回调接口
 */
public interface PlayerCallback {
}
