package com.cyvorio.dotread.event;

/**
 * Posted by a page when a continue or repeat run has played its last section.
 */
public class FinishContinueEvent {

    /**
     * Carries no data; subscribers learn only that the run has ended.
     */
    public FinishContinueEvent() {
    }
}
