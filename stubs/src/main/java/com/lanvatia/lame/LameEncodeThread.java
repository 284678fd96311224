// Stand-in for the LAME encoder thread com.lanvatia.lame.LameEncodeThread (native, not served).
package com.lanvatia.lame;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Encoder thread with its own looper. The stand-in has no MP3 encoder: it opens the output file,
 * takes the samples handed to it and writes nothing; message 1 (finish) closes the file and ends
 * the thread.
 */
public class LameEncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final int MSG_FINISH = 1;

    private final FileOutputStream output;
    private Handler handler;
    private final Object handlerLock = new Object();

    public LameEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        this.output = new FileOutputStream(file);
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (handlerLock) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_FINISH) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Looper.myLooper().quit();
                    }
                }
            };
            handlerLock.notifyAll();
        }
        Looper.loop();
    }

    /**
     * The thread's handler; waits until the thread has made it.
     */
    public Handler getHandler() {
        synchronized (handlerLock) {
            while (handler == null) {
                try {
                    handlerLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return handler;
        }
    }

    public void encode(short[] samples, int length) {
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
    }
}
