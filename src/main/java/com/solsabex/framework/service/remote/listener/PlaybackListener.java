/*
 * Receives the position, or the result flag, from code 102 player replies.
 */
package com.solsabex.framework.service.remote.listener;

public interface PlaybackListener {

    public void onPosition(long position);

    public void onFlagChanged(boolean flag);

}
