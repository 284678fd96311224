/*
 * Service type declaring the four stages a recording moves through.
 */
package com.cyvorio.rc.commons.service;

/**
 * 录音过程中的状态<br/>
 */
public interface RecordingStates
        extends com.solsabex.framework.service.ServiceLifecycle {
    public enum RecordState {
        START, RECORDING, REPEAT, RESULT
    }
}
