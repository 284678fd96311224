package com.cyvorio.rc.commons.player.dotread;

import java.util.List;

/**
 * Passes a finished segment to every registered listener in registration order.
 */
public class SegmentDispatcher {
    private List<DotReadPlayer.SegmentListener> listeners;

    public void removeListener(DotReadPlayer.SegmentListener listener) {
        // The list is never created in this class, so until it is set removal and notification do
        // nothing.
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
