/*
 * Shows a dictation item in homework review: a play button for the question's English audio, the
 * expected answer, and the student's answer colored by correctness. The constructor inflates the
 * layout and registers a listener on the RemotePlayer looked up from the app context. Clicking the
 * button plays the stored audio URL, and the listener starts or stops the button's frame animation
 * only for events whose song URL equals that URL. Detaching from the window stops playback and
 * unregisters the listener, so a view reused after detach must go through playAudio to register it
 * again. setIsFillAnswer must be called before bindQuestion to take effect.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayerListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写
 */
public class HWDictationQuestionView extends FrameLayout implements View.OnClickListener, QuestionView {

    protected View contentView;
    protected ImageView playButton;
    protected TextView rightAnswerView;
    protected TextView tagView, studentAnswerView;
    /**
     * Set from the question JSON in bindQuestion or by playAudio; the listener compares each
     * incoming song URL against it to decide whether an event belongs to this view.
     */
    protected String audioUrl;

    private RemotePlayer playerBus;
    private Song audioItem;
    private AnimationDrawable playAnimation;

    /**
     * When false, bindQuestion leaves the right-answer text empty; it is read only at bind time.
     */
    boolean fillAnswer = true;

    public HWDictationQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.hw_question_dictation, this);
        playButton = (ImageView) contentView.findViewById(R.id.dictation_play_btn);
        rightAnswerView = (TextView) contentView.findViewById(R.id.dictation_right_answer);
        tagView = (TextView) contentView.findViewById(R.id.dictation_tag);
        studentAnswerView = (TextView) contentView.findViewById(R.id.dictation_student_answer);

        playButton.setOnClickListener(this);
        // The player is looked up by the service name "player_bus", and the listener registered
        // here hears state changes for every song this player reports, not only this view's.
        playerBus = (RemotePlayer) BaseApp.getAppContext().getSystemService("player_bus");
        playerBus.getCallbacks().addListener(playerListener);
    }

    @Override
    public void bindQuestion(View parent, Question2 question, String questionIndex) {
        try {
            // question.question is parsed as a JSON object; if parsing fails or english_audio is
            // absent, audioUrl keeps whatever it held before this bind.
            JSONObject jsonObject = new JSONObject(question.question);
            if (jsonObject.has("english_audio")) {
                audioUrl = jsonObject.optString("english_audio");
            }
        } catch (JSONException e) {

        }

        if (fillAnswer) {
            // blankList is parsed from rightAnswer on first use and cached on the question, so
            // later binds reuse it; with two parsed blanks only the first blank's code is shown,
            // and an empty list shows an empty string.
            if (question.blankList == null) {
                question.blankList = Question2.parseAnswers(question.rightAnswer);
            }
            String rightAnswer = question.blankList.size() > 0 ? question.blankList.get(0).code : "";
            rightAnswerView.setText(rightAnswer);
        } else {
            rightAnswerView.setText("");
        }

        // A null or empty currentAnswer counts as unanswered and shows the unanswered tag with no
        // answer text.
        if(TextUtils.isEmpty(question.currentAnswer)) {
            tagView.setText("学生未作答");
            studentAnswerView.setText("");
        } else {
            tagView.setText("学生作答：");
            studentAnswerView.setText(question.currentAnswer);
        }

        // The answer color follows question.correct regardless of whether an answer was given.
        int textColor = question.correct ? R.color.color_01affd : R.color.color_ff6666;
        int color = getResources().getColor(textColor);
        studentAnswerView.setTextColor(color);
    }

    /**
     * bindQuestion never sets these views visible again, so once hidden they stay hidden for later
     * binds.
     */
    public void hideAnswerViews() {
        tagView.setVisibility(View.GONE);
        studentAnswerView.setVisibility(View.GONE);
    }

    public void setOnItemClickListener(QuestionItemClickListener onItemClickListener) {
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The drawable is read on every click, so the animation later started or stopped is the
        // one the button currently shows; the cast requires it to be an AnimationDrawable.
        playAnimation = (AnimationDrawable) playButton.getDrawable();
        playAudio(audioUrl);
    }

    /**
     * Plays url through the player and stores it as audioUrl so the listener recognizes its
     * events; a null or empty url only writes a log line.
     */
    public void playAudio(String url) {
        if (!TextUtils.isEmpty(url)) {
            audioUrl = url;
            audioItem = new Song(true, url, "");
            try {
                if (playerBus != null) {
                    // Removing before adding keeps the listener from being registered twice, while
                    // still restoring it after release removed it.
                    playerBus.getCallbacks().removeListener(playerListener);
                    playerBus.getCallbacks().addListener(playerListener);
                }
                playerBus.play(audioItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.log("QuestionEnVoiceView", "url = " + url);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Rewinds the animation, stops the player and unregisters the listener; onDetachedFromWindow
     * calls this.
     */
    public void release() {
        updateAnimation(false);
        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerBus.getCallbacks().removeListener(playerListener);
        }
    }

    /**
     * Events for a different URL, or for a song with no URL, stop the animation directly on the
     * calling thread; matching events post the change through ThreadUtils.runOnMainThread.
     */
    private PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onStateChanged(final Song song, int state) {
            if (song.getUrl() == null || !song.getUrl().equals(audioUrl)) {
                updateAnimation(false);
                return;
            }
            // States -1 and 5 through 8 stop the animation and state 4 starts it; any other state
            // leaves it unchanged.
            switch (state) {
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAnimation(false);
                        }
                    });
                    break;
                case 4:
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAnimation(true);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * With isPlay true and the animation not running, it starts; in every other case a running
     * animation is rewound to frame 0 and stopped, including isPlay true while already running,
     * which falls through to the else branch.
     */
    private void updateAnimation(boolean isPlay) {
        if (isPlay && playAnimation != null && !playAnimation.isRunning()) {
            playAnimation.start();
        } else if (playAnimation != null && playAnimation.isRunning()) {
            playAnimation.selectDrawable(0);
            playAnimation.stop();
        }
    }
}
