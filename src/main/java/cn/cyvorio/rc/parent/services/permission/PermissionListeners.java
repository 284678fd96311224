/*
 * Keeps an ordered list of permission listeners and invokes one of their callbacks on each
 * listener in the order they were added.
 */
package cn.cyvorio.rc.parent.services.permission;

import java.util.ArrayList;

public class PermissionListeners {

    private ArrayList<PermissionListener> listeners = new ArrayList<>();

    /**
     * 添加监听器
     */
    public void addListener(PermissionListener listener) {
        // Duplicates are allowed, so a listener added twice is called twice.
        listeners.add(listener);
    }

    /**
     * 移除监听器
     */
    public void removeListener(PermissionListener listener) {
        // Removes only the first matching entry.
        listeners.remove(listener);
    }

    public void notifyDenied() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDenied();
        }
    }

    public void notifyGranted() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onGranted();
        }
    }

    public void notifyForeverDenied() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onForeverDenied();
        }
    }
}
