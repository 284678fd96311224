package com.cyvorio.dotread.event;

/**
 * Posted by the reading page after its book was added; the add-book list reloads.
 */
public class RefreshBookEvent extends AddBookListRefreshEvent {

    /**
     * Extends AddBookListRefreshEvent, so its subscribers receive this event through inheritance.
     */
    public RefreshBookEvent() {
    }
}
