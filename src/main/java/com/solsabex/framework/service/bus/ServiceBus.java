/*
 * Service contract that takes a PlayerBusService through setPlayerBus and gets its lifecycle from
 * ServiceLifecycle.
 */
package com.solsabex.framework.service.bus;

import com.solsabex.framework.service.ServiceLifecycle;
import com.solsabex.framework.service.player.PlayerBusService;

/**
 * "service_bus" 服务: 连接主进程与其它进程中的服务
 */
public interface ServiceBus extends ServiceLifecycle {
    void setPlayerBus(PlayerBusService playerBus);
}
