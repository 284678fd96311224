/*
 * Records microphone audio into AMR-NB files named with a timestamp and reports loudness while
 * recording runs. start() sets up a MediaRecorder and starts a loop that samples the amplitude
 * every sampleIntervalMs through the handler, passing decibel values to the listener. The loop
 * ends by itself once stop() clears the recorder. stop() finishes the file, hands its path to the
 * listener and returns the elapsed milliseconds, or deletes the partial file if stopping throws.
 * Both calls share the recorder, the start time and the current file path, so start() must come
 * before stop().
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AmrRecorder {

    private MediaRecorder recorder;
    private long startTime;
    private long stopTime;
    private OnRecordListener listener;
    private String recordFilePath;
    private String recordDir;

    /**
     * The raw peak amplitude is divided by this before conversion to decibels; with 1, a peak of
     * 1000 gives 20·log10(1000) = 60 dB.
     */
    private int amplitudeDivisor = 1;
    private int sampleIntervalMs = 100;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object, and the sampling loop runs there.
     */
    private final Handler handler = new Handler();

    public AmrRecorder() {
        this(Environment.getExternalStorageDirectory() + "/record/");
    }

    /**
     * The folder and any missing parents are created if absent. The path is joined directly to the
     * file name, so it must end with a separator.
     */
    public AmrRecorder(String recordDir) {
        File file = new File(recordDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.recordDir = recordDir;
    }


    public void start() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            // Set source
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Set format
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            // Set encoder
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Set output file
            recordFilePath = recordDir + System.currentTimeMillis() + ".amr";
            // The file name is the start time in epoch milliseconds plus ".amr".
            recorder.setOutputFile(recordFilePath);
            // Set max duration
            recorder.setMaxDuration(300000);

            // prepare for record
            recorder.prepare();
            // start record
            recorder.start();
            startTime = System.currentTimeMillis();
            // The self-rescheduling amplitude loop starts only after recording has begun.
            sampleAmplitude();

            Log.e("AmrRecorder", "startTime" + startTime);
        } catch (IllegalStateException e) {
            Log.i("AmrRecorder", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // A failed setup releases the recorder and sets it to null. A later stop() then
            // returns 0 and the sampling loop never starts.
            recorder.reset();
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            Log.i("AmrRecorder", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Returns the recorded length in milliseconds, measured from the wall clock, or 0 when no
     * recording is active.
     */
    public long stop() {
        if (recorder == null) {
            return 0;
        }
        stopTime = System.currentTimeMillis();
        try{
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            listener.onRecordFinished(recordFilePath);
            recordFilePath = "";
        } catch (RuntimeException e){
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
                File file = new File(recordFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            recordFilePath = "";
        }

        return stopTime - startTime;
    }

    public void setListener(OnRecordListener listener) {
        this.listener = listener;
    }

    private void sampleAmplitude() {
        if (recorder == null) {
            return;
        }
        // getMaxAmplitude reports the peak since its previous call, so each tick measures only the
        // last interval.
        double ratio = (double) recorder.getMaxAmplitude() / amplitudeDivisor;
        // Ratios of 1 or below would give 0 or negative decibels, so they are not reported, but
        // the loop still reschedules itself.
        if (ratio > 1) {
            double db = 20 * Math.log10(ratio);// 分贝
            if (null != listener)
                listener.onAmplitude(db, System.currentTimeMillis() - startTime);
        }
        handler.postDelayed(sampleTask, sampleIntervalMs);
    }

    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            sampleAmplitude();
        }
    };

    public interface OnRecordListener {
        /**
         * db is the converted peak, and durationMs is the time in milliseconds since recording
         * started.
         */
        void onAmplitude(double db, long durationMs);

        void onRecordFinished(String filePath);
    }

}
