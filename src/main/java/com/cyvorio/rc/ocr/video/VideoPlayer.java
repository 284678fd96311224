/*
 * Plays a URL in a VideoView by posting a start request through a main-looper Handler and tracks
 * progress in the numeric playState inherited from BaseVideoPlayer. The constructor registers
 * prepared and completion listeners that set states 2 and 5. play() sends message 1, handleMessage
 * forwards it to dispatchMessage, and startPlayback loads videoUrl, starts the view and sets state
 * 3.
 */
package com.cyvorio.rc.ocr.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.VideoView;

import com.solsabex.framework.log.Logger2;

public class VideoPlayer extends BaseVideoPlayer {

    private VideoView videoView;

    private Handler messageHandler;

    private final Object playLock = new Object();

    private String videoUrl = "";

    private long seekPosition = 0L;

    public VideoPlayer(VideoView videoView) {
        this.videoView = videoView;
        initPlayer();
    }

    private void initPlayer() {
        HandlerThread thread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared
                setPlayState(2);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger2.log("", "");
                // completed
                setPlayState(5);
            }
        });

        // The handler is bound to the main looper, so startPlayback runs on the main thread no
        // matter which thread calls play.
        messageHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // process incoming messages here
                super.handleMessage(msg);
                VideoPlayer.this.dispatchMessage(msg);
            }

        };
    }

    @Override
    public void setVideoUrl(String url) {
        // The URL is only stored here and is read when the start message is handled, so a value
        // set between play and that moment is the one that plays.
        this.videoUrl = url;
    }

    @Override
    public void play() {
        if (messageHandler != null) {
            // 1: start playback
            Message message = messageHandler.obtainMessage(1);
            messageHandler.sendMessage(message);
        }
    }

    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                startPlayback();
                break;
            default:
                break;
        }
    }

    private void startPlayback() {
        // wait unless nothing is playing (0) or the last video has completed (5)
        if (playState != 0 && playState != 5) {
            synchronized (playLock) {
                try {
                    playLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
            if (seekPosition > 0) {
                seekPosition = 0;
            }
            videoView.start();
            videoView.requestFocus();

            // started
            setPlayState(3);
        }
    }
}
