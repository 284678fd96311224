/*
 * Sends each progress update to the listeners in list order, skipping null entries;
 * ManualSyncService calls it from its handler thread.
 */
package com.cyvorio.rc.commons.service.sync;

import java.util.ArrayList;
import java.util.List;

public class ProgressNotifier {


    private List<ProgressListener> listeners = new ArrayList<ProgressListener>();


    public void dispatchProgress(int currentValue,int maxValue){
        for(int i =0;i<listeners.size();i++){
            ProgressListener listener = listeners.get(i);
            if(listener!=null){
                listener.onProgress(currentValue,maxValue);
            }
        }
    }

}
