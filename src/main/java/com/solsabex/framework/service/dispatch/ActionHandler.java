package com.solsabex.framework.service.dispatch;

import android.os.Bundle;

/**
 * 处理分发的事件; 返回 true 表示已处理, 后面的处理者不再收到
 */
public interface ActionHandler {
    /**
     * Returning false lets the next handler receive the same action.
     */
    boolean onAction(String action, Bundle bundle);
}
