/*
 * Keeps a single PlayerBusService until release. release releases it and clears the field, so a
 * second release does nothing.
 */
package com.solsabex.framework.service.bus;

import android.content.Context;

import com.solsabex.framework.service.player.PlayerBusService;

/**
 * 持有播放器总线, 释放时一并释放
 */
public class ServiceBusImpl implements ServiceBus {
    private final Context context;
    private PlayerBusService playerBus;

    public ServiceBusImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setPlayerBus(PlayerBusService playerBus) {
        this.playerBus = playerBus;
    }

    @Override
    public void release() {
        if (playerBus != null) {
            playerBus.release();
            // After the field is cleared, setPlayerBus can install a new bus later.
            playerBus = null;
        }
    }
}
