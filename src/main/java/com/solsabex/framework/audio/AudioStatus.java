/*
 * Integer status codes from ERROR (-1) to RELEASED (8), together with describe, which turns a code
 * into a label that includes the number.
 */
package com.solsabex.framework.audio;

/**
 * Names of the player status codes reported to RemotePlayerListener.onStatusChanged, for logs.
 */
public class AudioStatus {
    public static final int ERROR = -1;
    public static final int IDLE = 0;
    public static final int READY = 1;
    public static final int LOADING = 2;
    public static final int PREPARING = 3;
    public static final int PLAYING = 4;
    public static final int PAUSED = 5;
    public static final int STOPPED = 6;
    public static final int COMPLETED = 7;
    public static final int RELEASED = 8;

    /**
     * e.g. "playing(4)"; an unknown code gives "unknown(code)".
     */
    public static String describe(int status) {
        // Each constant has its own case. A new constant needs a case added here too, or it prints
        // as unknown.
        String name;
        switch (status) {
            case ERROR: name = "error"; break;
            case IDLE: name = "idle"; break;
            case READY: name = "ready"; break;
            case LOADING: name = "loading"; break;
            case PREPARING: name = "preparing"; break;
            case PLAYING: name = "playing"; break;
            case PAUSED: name = "paused"; break;
            case STOPPED: name = "stopped"; break;
            case COMPLETED: name = "completed"; break;
            case RELEASED: name = "released"; break;
            default: name = "unknown"; break;
        }
        // The number is always appended, so even unknown codes can be traced back to their value.
        return name + "(" + status + ")";
    }
}
