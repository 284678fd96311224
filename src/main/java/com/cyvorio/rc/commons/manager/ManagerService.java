/*
 * Adds nothing to ServiceLifecycle, so managers are typed by this interface.
 */
package com.cyvorio.rc.commons.manager;

import com.solsabex.framework.service.ServiceLifecycle;

public interface ManagerService extends ServiceLifecycle {
}
