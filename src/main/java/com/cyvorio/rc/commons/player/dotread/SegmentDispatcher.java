/*
 * Passes each segment DotReadPlayer reports to every registered SegmentListener, in registration
 * order, ignoring null and duplicate registrations.
 */
package com.cyvorio.rc.commons.player.dotread;

import java.util.ArrayList;
import java.util.List;

public class SegmentDispatcher {
    private List<DotReadPlayer.SegmentListener> listeners = new ArrayList<>();

    /**
     * contains uses equals, so a listener equal to one already registered is skipped.
     */
    public void addListener(DotReadPlayer.SegmentListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DotReadPlayer.SegmentListener listener) {
        // The list is created with the dispatcher and filled through addListener.
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }

    }

    public void notifySegment(DotReadPlayer.PlaySegment segment) {
        if (this.listeners != null) {
            for (DotReadPlayer.SegmentListener listener : this.listeners) {
                listener.onSegmentSelected(segment);
            }
        }

    }
}
