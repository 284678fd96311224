/*
 * Service contract adding start and stop callbacks to the framework lifecycle.
 */
package com.cyvorio.rc.commons.service;

public interface StartStopService extends com.solsabex.framework.service.ServiceLifecycle {
    void onStart();

    void onStop();
}
