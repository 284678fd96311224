package com.cyvorio.dotread.event;

/**
 * Tells the pages to drop the start and end marks of a repeat range.
 */
public class ResetSelectEvent {

    /**
     * Carries no data; each page clears its pending mark, playing area and translation.
     */
    public ResetSelectEvent() {
    }
}
