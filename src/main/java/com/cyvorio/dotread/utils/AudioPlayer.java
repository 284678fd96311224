/*
 * Plays time-bounded clips of one audio URL through a remote player service fetched from the
 * context. play(range) turns the range's seconds into millisecond bounds and loads the Song once
 * per URL, then seeks. When the service reports a flag change, a CountDownTimer of the clip's
 * length starts, and a main-looper handler polls progress every 200 ms. An end-of-clip status
 * either seeks back for another repeat or posts a ProductHolder event. The listeners and public
 * methods share one singleton's state (loaded, paused, finishing, ready and the current range),
 * and destroy clears that singleton.
 */
package com.cyvorio.dotread.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlaybackListener;
import com.solsabex.framework.service.remote.listener.ProgressListener;
import com.solsabex.framework.service.remote.listener.StatusListener;
import com.solsabex.framework.utils.AppPrefs;
import com.cyvorio.dotread.event.IndexPair;
import com.cyvorio.dotread.event.ProductHolder;

public class AudioPlayer {

    /**
     * A clip is identified by page and sectionId. startSeconds and endSeconds bound it, and
     * offsetSeconds is subtracted from both to get positions in the audio.
     */
    public static class PlayRange {
        /**
         * This constructor leaves kind and all times at 0. It is enough for ordering in
         * setNextSong and for the IndexPair in postPageEvent.
         */
        public PlayRange(int page, int sectionId) {
            this.page = page;
            this.sectionId = sectionId;
        }

        public PlayRange(int kind, int page, int sectionId, double start, double end, double offset) {
            this.page = page;
            this.kind = kind;
            this.sectionId = sectionId;
            this.endSeconds = end;
            this.startSeconds = start;
            this.offsetSeconds = offset;
        }

        public double endSeconds;
        public double startSeconds;
        public double offsetSeconds;
        public int kind;
        public int page;
        public int sectionId;
    }

    private static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * Only the context of the first call is kept. Later contexts are ignored until destroy resets
     * the instance.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            AudioPlayer.context = context;
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * If the service lookup returns null, no listeners are registered. Later service calls wrapped
     * in try blocks then fail into their catch blocks.
     */
    private AudioPlayer() {
        playerService = (RemotePlayer) context.getSystemService("player_bus");
        if (playerService != null) {
            playerService.getCallbacks().addListener(positionListener);
            playerService.getCallbacks().addListener(playerListener);
            playerService.getCallbacks().addListener(seekListener);
        }
    }

    public void setUrl(String url) {

        // loaded is cleared only when the URL actually changes, so repeated plays of the same URL
        // just seek instead of reloading.
        if (!TextUtils.equals(this.url, url)) {
            loaded = false;
        }
        this.url = url;
    }

    /**
     * Clearing loaded forces the next play() to load a fresh Song even for the same URL. The
     * IndexPair tells subscribers which page and section to show.
     */
    public void postPageEvent(PlayRange playRange) {
        mode = 1;
        loaded = false;
        EventBus.getDefault().post(new IndexPair(playRange.page, playRange.sectionId));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * When not paused, this sets paused and calls play(). Otherwise it clears paused, calls
     * pause(), and schedules resumeRunnable for the clip's remaining time from the last reported
     * position. For example, endTime 5000 and position 3200 resume after 1800 ms.
     */
    public void togglePlay() {
        if (!paused) {
            paused = true;
            try {
                if (playerService != null) {
                    playerService.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            paused = false;
            try {
                playerService.pause();
                // The pending runnable is removed first, so only one delayed resume is ever
                // queued.
                handler.removeCallbacks(resumeRunnable);
                handler.postDelayed(resumeRunnable, endTime - this.position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                playerService.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Setting finishing makes a later end-of-clip status post the event instead of repeating. With
     * a loaded Song, a ready player gets play(); otherwise the ProductHolder is posted here
     * directly and polling stops.
     */
    public void release() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        paused = false;
        finishing = true;
        mode = 0;
        pendingSong = null;
        if (playerService != null) {
            try {
                if (audioSource != null) {
                    if (ready) {
                        playerService.play();
                    } else {
                        EventBus.getDefault().post(new ProductHolder(currentSong));
                        stopRefresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void setPreSong(PlayRange preSong) {
        this.preSong = preSong;
    }

    public void setNextSong(PlayRange nextSong) {
        // preSong is kept at or before nextSong in (page, sectionId) order. With pre (3,2) and new
        // (2,5), next becomes (3,2) and pre becomes (2,5). preSong must be set first, or
        // getPreSong().page throws NullPointerException.
        if (nextSong.page < getPreSong().page || (nextSong.page == getPreSong().page && nextSong.sectionId < getPreSong().sectionId)) {
            this.nextSong = getPreSong();
            setPreSong(nextSong);
        } else {
            this.nextSong = nextSong;
        }
    }

    public PlayRange getPreSong() {
        return preSong;
    }

    public PlayRange getNextSong() {
        return nextSong;
    }

    public void stopPreAudio() {
        // Setting finishing before the timer is cancelled and play() is called means the resulting
        // end status ends the clip rather than seeking back for a repeat.
        finishing = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        try {
            if (playerService != null) {
                Logger2.log(TAG, "finishPreAudio");
                playerService.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setPendingSong(AudioPlayer.PlayRange song) {
        this.pendingSong = song;
    }

    public AudioPlayer.PlayRange getPendingSong() {
        return pendingSong;
    }

    public PlayRange getCurrentSong() {
        return currentSong;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setCurrentSong(PlayRange currentSong) {
        this.currentSong = currentSong;
    }

    /**
     * Runs on the main looper. Message 1 is the progress poll; message 0 seeks to the current
     * startTime.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        Logger2.log(TAG, "seekTO:" + startTime);
                        playerService.seekTo(startTime);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 1:
                    if (!refreshPaused) {
                        startPlayback();
                        // Re-sending message 1 every 200 ms keeps the poll alive. stopRefresh sets
                        // refreshPaused, so a message already in flight does not re-post.
                        final Message m = handler.obtainMessage(1);
                        handler.sendMessageDelayed(m, 200);
                    }
                    break;
            }
        }
    };


    private void startPlayback() {
        try {
            // This only asks the service for a progress callback; positionListener stores the
            // reported value.
            playerService.requestProgress(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(PlayRange playRange) {
        try {
            applySong(playRange);
            // loaded is set only after load and seek succeed. If they throw, it stays false and
            // the next play() tries to load again.
            if (!loaded) {
                audioSource = new Song(false, "", url);
                Logger2.log("timemillion", "playsong:" + System.currentTimeMillis());

                playerService.load(audioSource);
                playerService.seekTo(startTime);

                loaded = true;
            } else {
                playerService.seekTo(startTime);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applySong(PlayRange playRange) {
        // Each term is truncated to whole ms separately. For example, start 12.5, end 15.0 and
        // offset 10.0 give startTime 2500, endTime 5000 and duration 2500.
        this.startTime = (long) (playRange.startSeconds * 1000) - (long) (playRange.offsetSeconds * 1000);
        this.endTime = (long) (playRange.endSeconds * 1000) - (long) (playRange.offsetSeconds * 1000);
        this.duration = endTime - startTime;
        // Each new clip restarts its repeat count from the preference. Clearing finishing lets the
        // end status repeat it again.
        resetAgainCount();
        finishing = false;
        this.currentSong = playRange;
    }

    public boolean loaded;
    public boolean paused;
    public int mode;
    public boolean finishing;
    public boolean ready;
    private PlayRange currentSong;
    private PlayRange nextSong;
    private PlayRange preSong;
    private long startTime;
    private long endTime;
    private long position;
    private long duration;
    private CountDownTimer progressTimer;
    private String url;
    private Song audioSource;
    private static AudioPlayer instance;
    private static Context context;
    private int selectedIndex = -1;
    private PlayRange pendingSong;

    /**
     * This counts the total plays of a clip. With the default 1, the first end decrements it to 0
     * and posts the event. With 3, ends go 3→2 and 2→1 (seek back), then 1→0 (post). With 0, it
     * goes negative and never hits 0, so the clip repeats until finishing is set or paused is
     * true.
     */
    private int againCount = AppPrefs.getIntOrDefault("pref_again_num", 1);

    private List<Object> listeners = new ArrayList<Object>();

    private RemotePlayer playerService;

    private StatusListener playerListener = new StatusListener() {
        @Override
        public void onStatusChanged(Song song, int status) {
            // status codes from the player service: 3 prepared, 4 sets ready, 5-7 end the clip
            switch (status) {
                case 3:
                    Logger2.log(TAG, "status_prepared");
                    break;
                case 4:
                    ready = true;
                    break;
                case 5:
                case 6:
                case 7:
                    Logger2.log(TAG, "playstatus:" + status);
                    stopRefresh();
                    ready = false;
                    // While paused is true, an end status neither repeats the clip nor posts the
                    // event; it only stops polling and clears ready.
                    if (!paused) {
                        againCount--;
                        if (againCount != 0 && !finishing) {
                            try {
                                playerService.seekTo(startTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            EventBus.getDefault().post(new ProductHolder(currentSong));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Each flag change restarts polling, pauses a loaded player, and replaces the timer. The ready
     * parameter shadows the field and is not read; only the status listener sets the field.
     */
    private PlaybackListener seekListener = new PlaybackListener() {

        @Override
        public void onPosition(long position) {
            Logger2.log(TAG, "onSeekStart:" + position);
        }

        @Override
        public void onFlagChanged(boolean ready) {
            startRefresh();
            Logger2.log("timemillion", "startpost:" + System.currentTimeMillis() + ", period: " + duration);

            if (loaded) {
                try {
                    playerService.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            // The timer lasts the clip's duration from applySong and calls play() when it
            // finishes. Cancelling the previous timer first means only the latest clip's timer can
            // fire.
            progressTimer = new CountDownTimer(duration, 1) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Logger2.debug(TAG, "done!");
                    try {
                        playerService.play();
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            progressTimer.start();

        }
    };

    private ProgressListener positionListener = new ProgressListener() {
        @Override
        public void onProgress(long position, long duration) {
            Logger2.log(TAG, "position:" + position);
            Logger2.log(TAG, "playtime:" + (endTime - startTime));
            // The last reported position is what togglePlay subtracts from endTime to time the
            // resume.
            AudioPlayer.this.position = position;
        }
    };

    public void resetAgainCount() {
        againCount = AppPrefs.getIntOrDefault("pref_again_num", 1);
    }

    private boolean refreshPaused;

    private void startRefresh() {
        if (handler != null) {
            this.refreshPaused = false;
            // Pending message 1 is removed before sending a new one, so only one polling loop
            // runs.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    private void stopRefresh() {
        if (handler != null) {
            this.refreshPaused = true;
            Logger2.log(TAG, "stopRefresh");
            handler.removeMessages(1);
        }
    }

    /**
     * Cancels the timer, calls play() if a Song was loaded, and unregisters all three listeners
     * before releasing the service. It then clears all handler work. Nulling instance makes the
     * next getInstance build a new player with the caller's context.
     */
    public void destroy() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (playerService != null) {
            try {
                Logger2.log(TAG, "ondestroy");
                if (audioSource != null) {
                    Logger2.log(TAG, "ondestroy_resetSong");
                    playerService.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerService.getCallbacks().removeListener(playerListener);
            playerService.getCallbacks().removeListener(positionListener);
            playerService.getCallbacks().removeListener(seekListener);
            playerService.release();
        }

        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(0);
            handler.removeCallbacks(resumeRunnable);
        }
        instance = null;
    }


}
