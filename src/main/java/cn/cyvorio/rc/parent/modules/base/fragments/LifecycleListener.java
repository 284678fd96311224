/*
 * Base listener that records the latest event as a code and passes it to onStateChanged: 1 for
 * resume, 2 for pause, 3 for stop, 4 for destroy view, and 0 before any event.
 */
package cn.cyvorio.rc.parent.modules.base.fragments;

public abstract class LifecycleListener {

    private int state = 0;

    public void onResume() {
        state = 1;
        onStateChanged(state);
    }

    public void onPause() {
        state = 2;
        onStateChanged(state);
    }

    public void onStop() {
        state = 3;
        onStateChanged(state);
    }

    public void onDestroyView() {
        state = 4;
        onStateChanged(state);
    }

    public abstract void onStateChanged(int state);
}
