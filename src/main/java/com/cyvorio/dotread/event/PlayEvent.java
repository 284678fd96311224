package com.cyvorio.dotread.event;

/**
 * Carries a position together with a PlaySource value from a two-constant enum naming where
 * playback was triggered.
 */
public class PlayEvent {

    public int position;

    public PlaySource source;

    public PlayEvent(int position, PlaySource source) {
        this.position = position;
        this.source = source;
    }

    public enum PlaySource {
        FROM_CATEGARY,
        FROM_PLAY_AUDIO
    }
}
