/*
 * Receives playback position and total duration in answer to a progress request.
 */
package com.solsabex.framework.service.remote.listener;

public interface ProgressListener {

    public void onProgress(long currPos, long duration);

}
