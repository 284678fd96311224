/*
 * Service contract with a lifecycle that takes event strings one at a time through addEvent.
 */
package com.solsabex.framework.service.event;

import com.solsabex.framework.service.ServiceLifecycle;

/**
 * 按顺序记录用户经过的页面
 */
public interface EventChain extends ServiceLifecycle {
    void addEvent(String event);
}
