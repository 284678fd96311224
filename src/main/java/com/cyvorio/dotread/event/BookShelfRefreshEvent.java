package com.cyvorio.dotread.event;

/**
 * Asks the bookshelf to load its books again; subclasses name the reason and reach the same
 * subscribers through EventBus event inheritance.
 */
public class BookShelfRefreshEvent {

}
