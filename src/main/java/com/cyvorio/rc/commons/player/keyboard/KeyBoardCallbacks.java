/*
 * Declares the callback that reports a single string result.
 */
package com.cyvorio.rc.commons.player.keyboard;

public interface KeyBoardCallbacks {

    interface ResultListener {
        void onResult(String value);
    }
}
