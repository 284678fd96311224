/*
 * Plays looping background music and one-off sound effects on two MediaPlayers, with all loading
 * done on a HandlerThread. Messages with what 1 go to the background player and messages with what
 * 2 go to the effect player, both through playSource. When background music completes, the top
 * item of the stack is posted again as background music, so it repeats while sound is on. onStop
 * and onStart pause and resume it, and subclasses veto URLs through isSkipped.
 */
package com.cyvorio.rc.commons.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.service.ServiceLifecycle;

import java.util.Stack;

public abstract class BaseAudioPlayer implements ServiceLifecycle {

    private Handler handler;
    /**
     * 背景音乐播放器
     */
    private MediaPlayer bgPlayer;

    /**
     * 音效播放器
     */
    private MediaPlayer effectPlayer;

    private static final String filesDirPath = "" + BaseApp.getAppContext().getFilesDir();
    private static final String externalStorageDirPath = "" + Environment.getExternalStorageDirectory();
    private boolean soundOn = true;
    private boolean paused = false;
    private Stack<AudioItem> queue = new Stack<>();
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (isSoundOn()) {
                playQueuedFront();
            }
        }
    };

    public BaseAudioPlayer() {
        HandlerThread ht = new HandlerThread("audio_thread_graded");
        ht.start();
        handler = new Handler(ht.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleAudioMessage(msg);
            }
        };
        bgPlayer = new MediaPlayer();
        bgPlayer.setOnCompletionListener(completionListener);
        effectPlayer = new MediaPlayer();
        soundOn = AppPrefs.getBooleanOrDefault("isSoundOn", true);
    }

    /**
     * Runs on the handler thread; what 1 is refused while sound is off or the player is paused,
     * but what 2 is not checked against either flag.
     */
    private void handleAudioMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 通知播放背景音乐
                if (isSoundOn() && !paused) {
                    playSource(bgPlayer, (String) msg.obj, true);
                }
                break;
            case 2:
                // 立即播放一个音效
                playSource(effectPlayer, (String) msg.obj, false);
                break;
            default:
                break;
        }
    }

    /**
     * 播放声音
     */
    private void playSource(MediaPlayer mediaPlayer, String dsrc, boolean skipNone) {
        try {
            if (TextUtils.isEmpty(dsrc)) {
                return;
            }
            // A skipped top item blocks both players, and it is checked before the current sound
            // is stopped.
            if (queue.size() > 0 && isSkipped(queue.peek().url)) {
                return;
            }
            mediaPlayer.stop();
            mediaPlayer.reset();
            // For background music the name none stops the current track without loading another;
            // an effect would instead look for an asset of that name.
            if (TextUtils.equals(dsrc, "none") && skipNone) {
                return;
            }
            // Paths under the files or external storage directory and any URL starting with http
            // go straight to setDataSource; other strings are asset names, so sounds/click.mp3 is
            // opened through the AssetManager.
            if (dsrc.startsWith(filesDirPath) || dsrc.startsWith(externalStorageDirPath)) {
                mediaPlayer.setDataSource(dsrc);
            } else if (dsrc.startsWith("http")) {
                mediaPlayer.setDataSource(dsrc);
            } else {
                AssetFileDescriptor fd = BaseApp.getAppContext().getAssets().openFd(dsrc);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract boolean isSkipped(String url);

    /**
     * 播放队列的前面元素
     */
    private void playQueuedFront() {
        // Pending what 1 messages are dropped first so repeated completions do not queue several
        // reloads.
        if (queue.size() > 0) {
            handler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = queue.peek().path;
            handler.sendMessage(msg);
        }
    }
    /**
     * paused is set before messages are removed so a later what 1 is refused as well; pausing
     * keeps the source prepared for onStart.
     */
    @Override
    public void onStop() {
        paused = true;
        handler.removeMessages(1);
        bgPlayer.pause();
        if (queue.size() > 0 && queue.peek() != null) {
            queue.peek().playing = false;
        }
    }

    /**
     * Resumes the prepared player with start rather than reloading, and marks the top item
     * playing.
     */
    @Override
    public void onStart() {
        paused = false;
        if (soundOn && queue.size() > 0 && queue.peek() != null && !queue.peek().playing && !isSkipped(queue.peek().url)) {
            bgPlayer.start();
            queue.peek().playing = true;
        }
    }

    /**
     * 音效是否打开
     */
    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Also quits the handler thread; the players are not recreated, so the object is finished
     * afterwards.
     */
    @Override
    public void release() {
        bgPlayer.release();
        effectPlayer.release();
        handler.getLooper().quit();
        queue.clear();
    }
}
