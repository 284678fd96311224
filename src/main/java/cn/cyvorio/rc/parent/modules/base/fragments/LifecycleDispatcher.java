/*
 * Keeps listeners in registration order and forwards each lifecycle event to every one of them in
 * that order. After notifying all listeners, destroy-view also clears the list, so a listener
 * serves a single view.
 */
package cn.cyvorio.rc.parent.modules.base.fragments;

import java.util.ArrayList;

/**
 * 提供生命周期转发机制, 监听Fragment的生命周期方法
 */
public class LifecycleDispatcher {

    private ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    /**
     * A listener added twice is notified twice for each event.
     */
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public synchronized void dispatchResume() {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onResume();
    }

    public synchronized void dispatchPause() {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onPause();
    }

    public synchronized void dispatchStop() {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onStop();
    }

    public synchronized void dispatchDestroyView() {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onDestroyView();
        listeners.clear();
    }
}
