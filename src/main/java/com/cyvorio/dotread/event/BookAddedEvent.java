package com.cyvorio.dotread.event;

/**
 * Posted by the reading page after its book was added to the shelf; the shelf reloads.
 */
public class BookAddedEvent extends BookShelfRefreshEvent {

    /**
     * Extends BookShelfRefreshEvent, so the shelf receives it through EventBus event inheritance.
     */
    public BookAddedEvent() {
    }
}
