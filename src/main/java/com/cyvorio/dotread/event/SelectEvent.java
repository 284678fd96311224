package com.cyvorio.dotread.event;

/**
 * Carries one SelectAction, chosen from the three constants declared in the nested enum.
 */
public class SelectEvent {

    public SelectAction action;

    public SelectEvent(SelectAction action) {
        this.action = action;
    }

    public enum SelectAction {
        SELECT_START_END,
        SELECT_FINISH,
        SELECT_END_END
    }

}
