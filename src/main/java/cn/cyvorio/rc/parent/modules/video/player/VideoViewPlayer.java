/*
 * Drives an Android VideoView behind the BasePlayer interface and reports status codes as playback
 * moves: 2 when the media is prepared, 3 after starting or resuming, 4 on pause, 5 on completion
 * and 0 on stop. startPlayback does not load the video directly; it posts a message to a handler
 * on the main looper, and handleMessage2 then calls loadAndPlay, which sets the URI given to
 * setVideoUri and starts the view. setVideoUri must therefore be called before that message is
 * handled.
 */
package cn.cyvorio.rc.parent.modules.video.player;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.VideoView;

import com.solsabex.framework.log.Logger2;

public class VideoViewPlayer extends BasePlayer {

    private final Object lock = new Object();
    private VideoView videoView;
    private String videoUri = "";
    private long pendingSeek = 0;

    private Handler eventHandler;

    public VideoViewPlayer(VideoView videoView) {
        this.videoView = videoView;
        initListeners();
    }

    private void initListeners() {
        HandlerThread handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setStatus(2);
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger2.log("", "");
                setStatus(5);
            }
        });

        // Bound to the main looper, so loading and starting the VideoView happen on the UI thread
        // whichever thread calls startPlayback.
        eventHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                VideoViewPlayer.this.handleMessage2(msg);
            }
        };
    }

    @Override
    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    @Override
    public void startPlayback() {
        if (eventHandler != null) {
            // 1: 加载并播放
            Message msg = eventHandler.obtainMessage(1);
            eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
            setStatus(4);
        }
    }

    @Override
    public void seekAndPlay(int position) {
        if (videoView != null) {
            // Seeks before starting, so playback resumes at position, in milliseconds.
            videoView.seekTo(position);
            videoView.start();
            setStatus(3);
        }
    }

    @Override
    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            setStatus(0);
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 1:
                loadAndPlay();
                break;
        }
    }

    private void loadAndPlay() {
        // Loading goes ahead at once only while the status is 0 (stopped) or 5 (completed); in any
        // other state the thread first waits on lock.
        if (status != 0 && status != 5) {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse(videoUri));
            if (pendingSeek > 0) {
                pendingSeek = 0;
            }
            videoView.start();
            videoView.requestFocus();
            setStatus(3);
        }
    }

}
