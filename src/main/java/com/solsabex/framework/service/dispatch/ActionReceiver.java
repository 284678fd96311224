/*
 * Takes action strings with a Bundle to pass down; release comes from ServiceLifecycle.
 */
package com.solsabex.framework.service.dispatch;

import android.os.Bundle;

import com.solsabex.framework.service.ServiceLifecycle;

/**
 * 事件的向下传递
 *
 */
public interface ActionReceiver extends ServiceLifecycle {

    void onAction(String action, Bundle bundle);

}
