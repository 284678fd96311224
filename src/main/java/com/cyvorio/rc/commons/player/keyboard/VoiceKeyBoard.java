/*
 * Adapts a VoiceQuestionView.VoiceInfo into a question for the base evaluation keyboard by
 * choosing its Chinese and English evaluation types, duration and player visibility. It forwards
 * the base class's playback hooks to an optional PlaybackCallback. It also maps the internal
 * EvalState to a RecordingStates.RecordState for callers.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.playback.PlaybackCallback;
import com.cyvorio.rc.commons.playback.PlaybackMarker;
import com.cyvorio.rc.commons.service.RecordingStates;
import com.cyvorio.rc.commons.service.ValueProvider;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.voice2.VoiceEngine.EvalType;

public class VoiceKeyBoard extends VoxEvalKeyBoard {

    /**
     * Receives onPlay, onPause and onStop, which the base class fires on READY, on starting a
     * recording and on pressing replay; null means the hooks do nothing.
     */
    private PlaybackCallback recordListener;
    private PlaybackMarker replayListener;

    /**
     * Passed as recordDuration to loadQuestion for every case except the Chinese-word case, which
     * uses scoreTimeout instead.
     */
    private final long recordTimeout = 199000;
    private final long scoreTimeout = 19000;

    protected VoiceKeyBoard(Context context) {
        super(context);
    }

    public VoiceKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoiceRecordListener(PlaybackCallback l) {
        this.recordListener = l;
    }

    public void setVoiceReplayListener(PlaybackMarker l) {
        this.replayListener = l;
    }

    public interface DialogListener {
    }

    public void setShowDialog(DialogListener l) {
    }

    private Activity activity;
    private ValueProvider questionType;

    /**
     * Must run before setData, which reads questionType and would fail on a null provider.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.questionType = (ValueProvider)this.activity.getSystemService("com.cyvorio.questionType");
    }


    /**
     * The chosen cn type becomes the primary type and en the fallback, and startRecording picks
     * between them. When the mode matches the provider's value, cn stays null and en becomes a
     * child-sentence type. The Chinese-word case also sets a word question and the shorter
     * timeout.
     */
    public void setData(VoiceQuestionView.VoiceInfo voiceInfo) {
        EvalType cn = null;
        boolean isHidePlayer = true;
        long timeout = recordTimeout;
        EvalType en = EvalType.en_word_score;
        if (voiceInfo.mode == questionType.getValue()) {
            en = EvalType.en_sent_child;
            isHidePlayer = false;
        } else if (voiceInfo.state == 22) { // 中文词语
            cn = EvalType.cn_word_score;
            timeout = scoreTimeout;
            setWordQuestion(voiceInfo.answerText);
        } else if (voiceInfo.state == 49) { // 中文句子
            cn = EvalType.cn_sent_score;
        } else {
            cn = EvalType.cn_sent_score;
            isHidePlayer = false;
        }
        // isHidePlayer lands in the base class's showPlayer, so passing false leaves the reference
        // player view unconfigured.
        loadQuestion(cn, en, voiceInfo.answerText, voiceInfo.label, voiceInfo.questionId,voiceInfo.state, isHidePlayer, false, timeout);
    }

    @Override
    public void onPlay() {
        if (recordListener != null) recordListener.onPlay();
    }

    @Override
    public void onPause() {
        if (recordListener != null) recordListener.onPause();
    }

    @Override
    public void onStop() {
        if (recordListener != null) recordListener.onStop();
    }

    /**
     * Reports RESULT only when a READY keyboard still holds an evaluation result, which
     * loadQuestion clears; otherwise each EvalState maps straight to its RecordState.
     */
    public RecordingStates.RecordState getState() {
        if (state == EvalState.READY && evalResult != null) {
            return RecordingStates.RecordState.RESULT;
        } else {
            switch (state) {
                case READY:
                    return RecordingStates.RecordState.START;
                case RECORDING:
                    return RecordingStates.RecordState.RECORDING;
                case REPLAY:
                    return RecordingStates.RecordState.REPEAT;
                default:
                    return RecordingStates.RecordState.START;
            }
        }
    }
}
