package com.cyvorio.base.service.push;

/**
 * 收到推送消息的回调（主线程）
 */
public abstract class PushCallback {

    /**
     * @param message 推送内容（JSON 文本）
     */
    public abstract void onReceive(String message);
}
