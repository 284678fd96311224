/*
 * Callback receiving the current and maximum progress values.
 */
package com.cyvorio.rc.commons.service.sync;

public interface ProgressListener {

    void onProgress(int currentValue,int maxValue);

}
