package com.solsabex.framework.service.remote.listener;

/**
 * 远程播放器的状态变化, 以 onStateChanged 回调
 */
public abstract class PlayerListener extends StateListener {
}
