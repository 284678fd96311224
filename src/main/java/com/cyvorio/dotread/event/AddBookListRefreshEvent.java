package com.cyvorio.dotread.event;

/**
 * Asks the add-book page to load its book list again, so the added marks are current.
 */
public class AddBookListRefreshEvent {

}
