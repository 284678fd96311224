/*
 * Passes page events to registered ChangeListener objects in the order they were added. Each
 * notify method loops over a copy of the list, so a listener may add or remove listeners during
 * its callback. release tells every listener onRelease, then drops them all.
 */
package com.solsabex.coretext.callback;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one page config; blocks post invalidations and changes here and the view (or an
 * owning block) listening redraws or lays out again.
 */
public class Callbacks {
    private final List<ChangeListener> listeners = new ArrayList<>();

    public void addChangeListener(ChangeListener listener) {
        // Null is ignored, and contains uses equals, so a listener already present is not added
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Replaces all listeners with this one.
     */
    public void setChangeListener(ChangeListener listener) {
        listeners.clear();
        // Passing null here leaves the list empty.
        addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void postInvalidate() {
        // The cast selects the Rect overload; a null rect means the whole page.
        postInvalidate((Rect) null);
    }

    public void postInvalidate(Rect rect) {
        // Iterating a copy avoids ConcurrentModificationException when a listener changes the
        // list.
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onInvalidate(rect);
        }
    }

    public void notifyLayoutChanged(boolean modified) {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onLayoutChanged(modified);
        }
    }

    public void notifyChanged() {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }

    public void notifyBoundsChanged(Rect rect) {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onBoundsChanged(rect);
        }
    }

    public void notifyActiveChanged(boolean active) {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onActiveChanged(active);
        }
    }

    public void release() {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onRelease();
        }
        // Cleared only after notifying, so later posts reach no one.
        listeners.clear();
    }
}
