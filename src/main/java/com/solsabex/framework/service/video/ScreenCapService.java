/*
 * Bound service for screen recording that owns a MediaRecorder, a MediaProjection and a
 * VirtualDisplay. It tears down all three in stopRecording, which onDestroy also calls.
 */
package com.solsabex.framework.service.video;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.solsabex.framework.log.Logger2;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapService extends Service{
    private MediaProjection projection;
    private MediaRecorder recorder;
    private boolean recording = false;
    private VirtualDisplay virtualDisplay;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new, empty binder object.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder{
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger2.e("jdoe", "-->onCreate");

        // The recorder is created once per service instance; stopRecording resets it, so it can be
        // configured again instead of being replaced.
        recorder = new MediaRecorder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopRecording();

        Logger2.e("jdoe", "-->onDestroy");
    }


    public void stopRecording(){
        // Guarded by the flag, so repeated calls, including the one from onDestroy, only stop
        // things once.
        if(recording){
            recording = false;
            // The recorder is stopped and reset before the display and projection that feed it are
            // released.
            recorder.stop();
            recorder.reset();

            virtualDisplay.release();
            projection.stop();
        }
    }

}
