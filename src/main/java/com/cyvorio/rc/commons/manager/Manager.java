/*
 * Implements ManagerService with a started flag, a ready flag and a PendingQueues instance.
 * release does nothing.
 */
package com.cyvorio.rc.commons.manager;

import java.util.concurrent.atomic.AtomicBoolean;

public class Manager implements ManagerService {
    private AtomicBoolean started = new AtomicBoolean(false);
    private PendingQueues service = new PendingQueues();
    private boolean ready = false;
    @Override
    public void release() {

    }

}
