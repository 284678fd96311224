/*
 * Base layout for voice-answer question views. When it is hosted in an Activity it gets an English
 * evaluation engine from VoxEvalManager, and checkReady verifies network, microphone and engine
 * before work starts. playListener turns play status codes into overridable hooks. Codes -1 and 5
 * to 8 end in onPlayStart, 0 to 3 in onRecordStart, and 4 in onPlayComplete. All except 4 are
 * posted to the UI thread, and -1 first runs the report hooks. Most hooks are empty here, so
 * subclasses supply the behaviour. saveRecord keeps the repeat count and session data in the
 * shared VoxEvalManager.
 */
package com.cyvorio.rc.commons.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.playback.PlaybackCallback;
import com.cyvorio.rc.commons.voice2.AudioPermissionUtil;
import com.cyvorio.rc.commons.voice2.VoiceCallback;
import com.cyvorio.rc.commons.voice2.VoiceEngine;
import com.cyvorio.rc.commons.xutils.speech.VoxEvalManager;

/**
 * 英语题型基类
 */
public class EnBaseVoiceView extends RelativeLayout implements PlaybackCallback {
    private static final String TAG = EnBaseVoiceView.class.getSimpleName();
    public enum VoiceState {
        READY, RECORDING, REPLAY
    }

    /**
     * Changed only through setState; in this class it is read only for the log line in
     * playListener.
     */
    protected VoiceState state = VoiceState.READY;
    protected VoiceEngine recorder;

    /**
     * Default evaluation type, replaced by epsilonScore in initRecorder when the manager reports
     * extended mode.
     */
    protected VoiceEngine.EvalType sentenceType = VoiceEngine.EvalType.en_sent_child;
    public int repeatCount;
    public boolean finished;
    protected boolean exiting, voiceEnabled = false;

    /**
     * Last status code accepted by playListener; subclasses compare it with 4 to decide whether to
     * stop the player.
     */
    protected int voiceState;

    public EnBaseVoiceView(Context context) {
        super(context);
        // Both constructors set up the engine immediately, so subclasses can use recorder once
        // construction is done.
        initRecorder();
    }

    public EnBaseVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecorder();
    }

    private void initRecorder() {
        // With a non-Activity context no engine is fetched and recorder stays null.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        // The null check makes a later call reuse the existing engine instead of fetching another.
        if (null == recorder) {
            recorder = VoxEvalManager.getInstance().getEnglishService((Activity) getContext());
            if (VoxEvalManager.getInstance().isExtended())
                sentenceType = VoiceEngine.EvalType.epsilonScore;
            recorder.setMode(2);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees exactly one
     * message: network first, then microphone permission, then engine readiness.
     */
    protected boolean checkReady(final Context context) {
        boolean ready = true;

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "" + "网络不好，请检查网络");
            ready = false;
        } else if (!AudioPermissionUtil.isMicrophoneAvailable()) {
            AudioPermissionUtil.showPermissionDialog(getContext(),
                    "需要有权限", "请授予小星学堂使用麦克风的权限，在\"设置\"-\"权限\"-打开麦克风权限");
            ready = false;
        } else if (recorder.isReady() == false) {
            ToastUtils.showToast(context, "出了点小问题，退出后再试一次吧");
            ready = false;
        }

        return ready;
    }

    public void setState(VoiceState state) {
        this.state = state;
    }

    protected VoiceCallback recordListener = new VoiceCallback() {

    };

    protected PlayStatusChangeListener playListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(Song song, int playVoiceState) {
            // Rejected events return early, leaving voiceState at its previous value.
            if (acceptVoiceEvent(song)){
                // Any accepted code is stored here, including codes that match no case below and
                // trigger no hook.
                voiceState = playVoiceState;
                Logger2.d(TAG,"playVoiceState:" + voiceState +",mCurrentState:" + state + ",isExit:" + exiting);
                switch (playVoiceState) {
                    // The report hooks run synchronously on the caller's thread; only the finish
                    // hooks are posted to the UI thread.
                    case -1:
                        onVoiceError(song);
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayStart();
                            }
                        });
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRecordStart();
                            }
                        });
                        break;
                    // Unlike the other cases this one is not posted, so its hooks run on whatever
                    // thread delivered the status.
                    case 4:
                        onPlayComplete();
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPlayStart();
                            }
                        });
                        break;
                }
            }
        }
    };


    /**
     * Subclasses override this to drop events for songs that are not theirs. The default accepts
     * every event that isSongAccepted and matchesPlayEvent (the names subclasses override) accept.
     */
    protected boolean acceptVoiceEvent(Song song) {
        return isSongAccepted(song) && matchesPlayEvent(song);
    }

    protected boolean isSongAccepted(Song song) {
        return true;
    }

    protected boolean matchesPlayEvent(Song song) {
        return true;
    }

    /**
     * Status -1: the played song is reported (subclasses log it under one of the names below).
     */
    protected void onVoiceError(Song song) {
        // The three report hooks are called in this order, one after another, each with the same
        // song.
        reportPlayEvent(song);
        reportSongPlay(song);
        reportPlay(song);
    }

    protected void reportPlayEvent(Song song) {
    }

    protected void reportSongPlay(Song song) {
    }

    protected void reportPlay(Song song) {
    }

    /**
     * Status 4, playing.
     */
    protected void onPlayComplete() {
        // Runs the three hooks in order: onPlaying, onPlaybackStarted, then togglePlay.
        onPlaying();
        onPlaybackStarted();
        togglePlay();
    }

    protected void onPlaying() {
    }

    protected void onPlaybackStarted() {
    }

    protected void togglePlay() {
    }

    /**
     * Status -1 and 5 to 8, playback over.
     */
    protected void onPlayStart() {
        // onPlayFinished runs before onPlaybackFinished.
        onPlayFinished();
        onPlaybackFinished();
    }

    protected void onPlayFinished() {
    }

    protected void onPlaybackFinished() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }


    /**
     * Status 0 to 3, preparing.
     */
    protected void onRecordStart() {
        onPreparing();
    }

    protected void onPreparing() {
    }

    public void startRecording() {
    }

    public void startEvaluation() {
    }

    public synchronized void onSpeakEnd() {
    }


    protected void delayStart() {
        // A zero delay still queues onSpeakEnd on the view's message queue instead of running it
        // inside the current call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onSpeakEnd();
            }
        }, 0);
    }

    /**
     * A new recordId resets the count to 1 and a repeated one increments it; ids "a", "a", "b"
     * give 1, 2, 1. The count, id and length are then stored in the shared manager as timeout,
     * session id and sample rate.
     */
    protected void saveRecord(String recordId, int length) {
        if (!TextUtils.equals(VoxEvalManager.getInstance().getSessionId(), recordId)) {
            repeatCount = 1;
        } else {
            repeatCount++;
        }
        VoxEvalManager.getInstance().setTimeout(repeatCount);
        VoxEvalManager.getInstance().setSessionId(recordId);
        VoxEvalManager.getInstance().setSampleRate(length);
    }

}
