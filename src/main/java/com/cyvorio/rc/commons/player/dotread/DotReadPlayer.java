/*
 * Plays one timed segment at a time from a single audio file, using a remote player service looked
 * up as a system service, and keeps one shared instance for the process. playSegment turns a
 * segment's times into milliseconds and seeks there. From then on the service's callbacks drive
 * the work. A flag change pauses the player, starts polling progress and arms a timer that resumes
 * after the segment's length. Status 5 or 7 ends a pass, which either seeks back for a repeat or
 * hands the segment to the SegmentDispatcher. setSourcePath must come before playSegment, because
 * the source is only reloaded when the path changes.
 */
package com.cyvorio.rc.commons.player.dotread;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayStatusListener;
import com.solsabex.framework.service.remote.listener.PlaybackListener;
import com.solsabex.framework.service.remote.listener.ProgressListener;
import com.solsabex.framework.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class DotReadPlayer {
    private static final String TAG = DotReadPlayer.class.getSimpleName();
    /**
     * Created once by getInstance; the context is captured on that first call and is read by the
     * constructor.
     */
    private static DotReadPlayer instance;
    private static Context context;

    private String sourcePath;
    private int index;

    private int state;
    private DotReadPlayer.PlaySegment currentSegment;
    private DotReadPlayer.PlaySegment nextSegment;
    private DotReadPlayer.PlaySegment minSegment;
    private PlayStateListener playStateListener;
    private boolean stopped;
    public boolean playing;
    public boolean interrupted;

    private CountDownTimer countDownTimer;

    private int pendingIndex = -1;
    private long startTime;
    private long endTime;
    private long playPeriod;
    private long currentPosition;
    private boolean playerInited;

    private boolean refreshPaused;

    private RemotePlayer playerService;

    /**
     * Passes left for the current segment, refilled from the "pref_again_num" preference (default
     * 1) at construction and by resetRetryCount.
     */
    private int retryLeft;
    /**
     * Runs on the main thread: message 1 requests progress and reposts itself 200 ms later until
     * refreshPaused is set, so progress is polled about five times a second.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!refreshPaused) {
                        refreshPosition();
                        Message newMsg = refreshHandler.obtainMessage(1);
                        refreshHandler.sendMessageDelayed(newMsg, 200L);
                    }
                default:
                    break;
            }
        }
    };

    private Song audioSource;
    /**
     * Status 4 marks playback as running and status 5 or 7 ends the current pass, with 7 also
     * cancelling the resume timer; other codes are ignored.
     */
    private PlayStatusListener statusListener = new PlayStatusListener() {
        @Override
        public void onStatus(Song song, int status) {
            switch (status) {
                case 4:
                    playing = true;
                    break;
                case 5:
                case 7:
                    if (status == 7) {
                        cancelTimer();
                    }

                    Logger2.info(TAG, "playstatus:" + status);
                    stopRefresh();
                    playing = false;
                    // Once stopped is set, a finished pass neither repeats nor notifies listeners.
                    if (!stopped) {
                        if (getState() == 2) {
                            // replay the segment from its start until the repeat count runs out
                            --retryLeft;
                            // Example with the preference at 3: the first two ends leave retryLeft
                            // at 2 and then 1, and each seeks back to startTime; the third end
                            // reaches 0 and notifies, so the segment is heard three times. With
                            // the default of 1, the first end notifies at once, and an
                            // interruption also skips the repeat.
                            if (retryLeft != 0 && !interrupted) {
                                try {
                                    playerService.seekTo(startTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                segmentDispatcher.notifySegment(currentSegment);
                            }
                        } else {
                            // In any other state a finished pass is reported straight away.
                            segmentDispatcher.notifySegment(currentSegment);
                        }
                    }
                default:
                    break;
            }

        }
    };
    /**
     * Only onFlagChanged does work here: each flag change pauses an initialised player and
     * schedules play() after playPeriod ms.
     */
    private PlaybackListener completionListener = new PlaybackListener() {
        @Override
        public void onPosition(long position) {
        }

        @Override
        public void onFlagChanged(boolean flag) {
            startRefresh();
            if (playerInited) {
                try {
                    playerService.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // resume playback once the segment's length has elapsed
            if (countDownTimer != null) {
                // Dropping the previous timer keeps a single resume pending, so rapid flag changes
                // do not call play() more than once.
                countDownTimer.cancel();
            }
            // The 1 ms tick interval has no effect because onTick is empty; only onFinish matters.
            // Example: a playPeriod of 2500 resumes playback 2.5 s after the pause.
            countDownTimer = new CountDownTimer(playPeriod, 1L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Logger2.debug(TAG, "done!");

                    try {
                        playerService.play();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            countDownTimer.start();
        }
    };
    /**
     * Stores the position the service reports in answer to each requestProgress poll.
     */
    private ProgressListener positionListener = new ProgressListener() {
        @Override
        public void onProgress(long position, long duration) {
            currentPosition = position;
        }
    };

    private SegmentDispatcher segmentDispatcher = new SegmentDispatcher();
    private List<Object> segments = new ArrayList<>();

    /**
     * Reads the static context set by getInstance, so it must run after that assignment. If the
     * lookup returns null, no callbacks are registered, and status, flag and progress events never
     * reach this object.
     */
    private DotReadPlayer() {
        this.retryLeft = AppPrefs.getIntOrDefault("pref_again_num", 1);
        this.playerService = (RemotePlayer) context.getSystemService("player_bus");
        if (this.playerService != null) {
            this.playerService.getCallbacks().addProgressListener(this.positionListener);
            this.playerService.getCallbacks().addStatusListener(this.statusListener);
            this.playerService.getCallbacks().addPlaybackListener(this.completionListener);
        }

    }

    /**
     * Lazy creation with double-checked locking; once the instance exists, the ctx of later calls
     * is ignored.
     */
    public static DotReadPlayer getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DotReadPlayer.class) {
                if (instance == null) {
                    context = ctx;
                    instance = new DotReadPlayer();
                }
            }
        }

        return instance;
    }

    /**
     * TextUtils.equals treats two nulls as equal. Only a different path clears playerInited, which
     * makes the next playSegment load a new Song instead of only seeking.
     */
    public void setSourcePath(String sourcePath) {
        if (!TextUtils.equals(this.sourcePath, sourcePath)) {
            this.playerInited = false;
            this.sourcePath = sourcePath;
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public int getIndex() {
        return this.index;
    }

    public int getState() {
        return this.state;
    }

    public void setMinSegment(DotReadPlayer.PlaySegment minSegment) {
        this.minSegment = minSegment;
    }

    /**
     * Keeps minSegment as the earlier of the two by page, then position; minSegment must already
     * be set because it is dereferenced. Example: with min (3, 2) and segment (3, 1), the page
     * matches and the position is lower, so next becomes (3, 2) and min becomes (3, 1); a segment
     * (4, 0) would simply become next.
     */
    public void setNextSegment(DotReadPlayer.PlaySegment segment) {
        if (segment.page >= this.getMinSegment().page && (segment.page != this.getMinSegment().page || segment.position >= this.getMinSegment().position)) {
            this.nextSegment = segment;
        } else {
            this.nextSegment = this.getMinSegment();
            this.setMinSegment(segment);
        }

    }

    public DotReadPlayer.PlaySegment getMinSegment() {
        return this.minSegment;
    }

    public DotReadPlayer.PlaySegment getNextSegment() {
        return this.nextSegment;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public DotReadPlayer.PlaySegment getCurrentSegment() {
        return this.currentSegment;
    }

    public int getPendingIndex() {
        return this.pendingIndex;
    }

    public void setCurrentSegment(DotReadPlayer.PlaySegment segment) {
        this.currentSegment = segment;
    }

    /**
     * Asks the service for progress; the answer arrives through positionListener.
     */
    private void refreshPosition() {
        try {
            playerService.requestProgress(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If setSource or the seek throws, playerInited stays false, so the next call tries to load
     * the source again.
     */
    public void playSegment(DotReadPlayer.PlaySegment segment) {
        try {
            this.prepareSegment(segment);
            Logger2.info("timemillion", "playsong:" + System.currentTimeMillis() + "->mIndex:" + segment.position + "->isPlayerInited:" + this.playerInited + "->playperiod:" + this.playPeriod);
            if (!this.playerInited) {
                this.audioSource = new Song(false, "", this.sourcePath);
                this.playerService.setSource(this.audioSource);
                this.playerService.seekTo(this.startTime);
                this.playerInited = true;
            } else {
                this.playerService.seekTo(this.startTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: startTime 12.5, endTime 15.0 and offset 2.0 give 10500 ms and 13000 ms, so
     * playPeriod is 2500 ms. It also refills the repeat count and clears interrupted, so each new
     * segment starts with its full count.
     */
    private void prepareSegment(DotReadPlayer.PlaySegment segment) {
        this.startTime = (long) (segment.startTime * 1000.0D) - (long) (segment.offset * 1000.0D);
        this.endTime = (long) (segment.endTime * 1000.0D) - (long) (segment.offset * 1000.0D);
        this.playPeriod = this.endTime - this.startTime;
        this.resetRetryCount();
        this.interrupted = false;
        this.currentSegment = segment;
    }

    public void resetRetryCount() {
        this.retryLeft = AppPrefs.getIntOrDefault("pref_again_num", 1);
    }

    /**
     * Removing queued messages first keeps a single refresh loop running even when this is called
     * repeatedly.
     */
    private void startRefresh() {
        if (this.refreshHandler != null) {
            this.refreshPaused = false;
            this.refreshHandler.removeMessages(1);
            this.refreshHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Both steps are needed: the flag stops handleMessage from reposting, and removeMessages drops
     * the copy already queued.
     */
    private void stopRefresh() {
        if (this.refreshHandler != null) {
            this.refreshPaused = true;
            Logger2.info(TAG, "stopRefresh");
            this.refreshHandler.removeMessages(1);
        }

    }

    /**
     * Cancels a pending resume; the status listener calls it on status 7.
     */
    public void cancelTimer() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public SegmentDispatcher getSegmentDispatcher() {
        return this.segmentDispatcher;
    }

    public DotReadPlayer.PlayStateListener getPlayStateListener() {
        return this.playStateListener;
    }

    public interface PlayStateListener {
        void onStart();

        void onStatusChanged(int status);

        void onPause();

        void onStop();

        void onTurnPage(int page);

        void onRangeFinished();

        void onStartSelected();

        void onEndSelected();
    }

    /**
     * prepareSegment multiplies the times by 1000 and subtracts offset from both ends;
     * setNextSegment orders segments by page, then position. The two-argument constructor leaves
     * the times at 0.0, giving a zero-length segment.
     */
    public static class PlaySegment {
        public double endTime;
        public int order;
        public int page;
        public double startTime;
        public int position;
        public double offset;

        public PlaySegment(int page, int position) {
            this.page = page;
            this.position = position;
        }

        public PlaySegment(int order, int page, int position, double startTime, double endTime, double offset) {
            this.page = page;
            this.order = order;
            this.position = position;
            this.endTime = endTime;
            this.startTime = startTime;
            this.offset = offset;
        }
    }

    /**
     * Receives the segment that SegmentDispatcher.notifySegment reports when a pass ends without a
     * repeat.
     */
    public interface SegmentListener {
        void onSegmentSelected(DotReadPlayer.PlaySegment segment);
    }
}
