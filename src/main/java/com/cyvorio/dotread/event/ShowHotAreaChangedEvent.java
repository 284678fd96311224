package com.cyvorio.dotread.event;

/**
 * Posted after the "show hot areas" setting was written; pages redraw their hot areas.
 */
public class ShowHotAreaChangedEvent {

    /**
     * Carries no data; pages read the setting again from AppPrefs.
     */
    public ShowHotAreaChangedEvent() {
    }
}
