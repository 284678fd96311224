/*
 * Header for oral exam questions that runs a status machine kept in currentStatus. Status 0 shows
 * the guide text, 1 plays the guide audio, 2 counts down analyzeSeconds, and 3 plays a fixed clip.
 * setData starts at 0 on page 1 and at 1 otherwise. Audio ending in status 1 moves to 2, the
 * countdown reaching zero moves to 3, and completion in 3 returns to 0, re-enables the button and
 * tells statusListener that moving on is allowed. The countdown runs on a java.util.Timer with its
 * ticks posted to the UI thread. statusListener must be set before setData, which calls it without
 * a null check.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.voice.AudioDownloadHelper;
import com.cyvorio.rc.commons.voice.EnVoicePlayController;
import com.cyvorio.rc.commons.voice.VoicePlayController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 英语口语考试:
 * 1 语音介绍
 * 2 倒计时
 * 3 预备铃
 */
public class EnOralExamHeadView extends LinearLayout {
    private ReadingTask question;
    private ImageView playButton;
    private TextView guideText;
    private EnVoicePlayController audioPlayer;
    private TextView analyzeTimeText;
    private LinearLayout analyzeLayout;
    private StatusListener statusListener;
    private int currentStatus;
    /**
     * Taken from the guide each time setData runs; a value of 0 is replaced by 5.
     */
    private int analyzeSeconds;
    private Timer countdownTimer;

    private VoicePlayController.PlayStateListener playListener = new VoicePlayController.PlayStateListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onEnd() {
            if (1 == currentStatus) {
                setStatus(2);
            }
        }

        @Override
        public void onComplete() {
            if (1 == currentStatus) {
                setStatus(2);
            } else if (3 == currentStatus) {
                setStatus(0);
                // Points the player back at the guide audio so a later tap replays the guide, not
                // the fixed clip.
                audioPlayer.setUrl(question.guide.audioUrl);
                statusListener.onStatusChanged(true);
                playButton.setEnabled(true);
            }
        }
    };

    public EnOralExamHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        audioPlayer = new EnVoicePlayController(getContext());
        audioPlayer.setPlayStateListener(playListener);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The layout is inflated into this view before the lookups below, which depend on it.
        inflate(getContext(), R.layout.question_en_oral_exam_header, this);
        playButton = (ImageView) findViewById(R.id.btn_play_guide);
        guideText = (TextView) findViewById(R.id.tv_guide);
        analyzeLayout = (LinearLayout) findViewById(R.id.layout_analyze_time);
        analyzeTimeText = (TextView) findViewById(R.id.tv_analyze_time);
        // Starts a download of the clip that status 3 plays when it is not already stored.
        if (!AudioDownloadHelper.getInstance().isDownloaded("http://cdn.example/audio/a67e832f26494438bd8655d45928f5b2.mp3")){
            List<String> urls = new ArrayList<>();
            urls.add("http://cdn.example/audio/a67e832f26494438bd8655d45928f5b2.mp3");
            AudioDownloadHelper.getInstance().download(urls,null);
        }
    }

    public void setData(ReadingTask task) {
        // A null task or guide is ignored, keeping the previous question and status.
        if (task == null || task.guide == null)
            return;
        // Stops a countdown left over from the previous question before the data is replaced.
        cancelCountdown();
        question = task;
        audioPlayer.setUrl(question.guide.audioUrl);
        audioPlayer.bindImageView(playButton);
        guideText.setText(task.guide.text);
        // On page 1 the user plays the guide manually and may move on at once; other pages play it
        // automatically and block moving on until status 3 completes.
        if (task.pageNo == 1) {
            playButton.setEnabled(true);
            statusListener.onStatusChanged(true);
            setStatus(0);
        } else {
            playButton.setEnabled(false);
            statusListener.onStatusChanged(false);
            setStatus(1);
        }
        analyzeSeconds = task.guide.seconds;
        // Assigned after setStatus(1), which is safe because the value is read only when status 2
        // starts later.
        if(analyzeSeconds==0){
            analyzeSeconds = 5;
        }
    }

    public void setStatus(int status) {
        currentStatus = status;
        // Every status hides the countdown layout first; only status 2 shows it again.
        analyzeLayout.setVisibility(GONE);
        switch (status) {
            case 0:
                guideText.setText(question.guide.text);
                break;
            case 1:
                audioPlayer.playUrl(question.guide.audioUrl);
                audioPlayer.setQuestionId(question.sectionId);
                guideText.setText(question.guide.text);
                break;
            case 2:
                analyzeLayout.setVisibility(VISIBLE);
                guideText.setText("开始审题：倒计时");
                startCountdown();
                break;
            case 3:
                audioPlayer.playUrl("http://cdn.example/audio/a67e832f26494438bd8655d45928f5b2.mp3");
                audioPlayer.setQuestionId(question.sectionId);
                guideText.setText("请开始答题");
                break;
            default:
                break;
        }
    }

    public void setPlayBtnEnable(boolean enable) {
        playButton.setEnabled(enable);
        // Disabling also pauses any playback and resets the button to its idle look.
        if (!enable) {
            audioPlayer.pausePlayback();
            audioPlayer.showIdle();
        }
    }

    private void startCountdown() {
        // The full count is shown at once and the first tick comes after one second. With 5 the
        // text goes 5, 4, 3, 2, 1, 0, and status 3 starts on the tick that shows 0.
        analyzeTimeText.setText("" + analyzeSeconds);
        cancelCountdown();
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTimer.schedule(new TimerTask() {
            private int elapsed = 0;

            @Override
            public void run() {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks already posted by a cancelled timer still run; comparing the
                        // captured timer with the field drops them.
                        if (timer != countdownTimer) {
                            return;
                        }
                        elapsed++;
                        analyzeTimeText.setText("" + (analyzeSeconds - elapsed));
                        if (elapsed == analyzeSeconds) {
                            // The timer is cancelled before the status changes, so no further tick
                            // follows status 3.
                            cancelCountdown();
                            setStatus(3);
                        }
                    }
                });
            }
        }, 1 * 1000, 1 * 1000);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        audioPlayer.register();
        // A countdown cancelled by detaching restarts from the full analyzeSeconds, because
        // elapsed belongs to each new task.
        if (currentStatus == 2 && countdownTimer == null) {
            startCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The countdown is cancelled before the player unregisters, so no tick can start status 3
        // while the view is detached.
        cancelCountdown();
        audioPlayer.unregister();
        super.onDetachedFromWindow();
    }

    public void setOnStatusChangeListener(StatusListener listener) {
        statusListener = listener;
    }

    public interface StatusListener {
        void onStatusChanged(boolean isAllowNext);
    }
}
