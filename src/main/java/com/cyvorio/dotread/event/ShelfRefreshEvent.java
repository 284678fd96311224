package com.cyvorio.dotread.event;

/**
 * Posted by the add-book page after a book was put on the shelf; the shelf reloads.
 */
public class ShelfRefreshEvent extends BookShelfRefreshEvent {

    /**
     * Extends BookShelfRefreshEvent, so the shelf receives it through event inheritance.
     */
    public ShelfRefreshEvent() {
    }
}
