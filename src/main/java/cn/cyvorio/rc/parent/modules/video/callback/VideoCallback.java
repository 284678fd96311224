package cn.cyvorio.rc.parent.modules.video.callback;

/**
 * 功能描述：视频播放器回调
 */
public interface VideoCallback {
}
