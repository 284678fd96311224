package com.solsabex.framework.service.remote.listener;

/**
 * 远程播放器回复的状态码
 */
public interface IntListener {
    void onInt(int value);
}
