/*
 * Holds lists of pending and completed tasks as plain Objects, both empty on creation.
 */
package com.cyvorio.rc.commons.manager;

import java.util.ArrayList;
import java.util.List;

public class PendingQueues {
    private List<Object> pendingTasks = new ArrayList<>();
    private List<Object> completedTasks = new ArrayList<>();
}
