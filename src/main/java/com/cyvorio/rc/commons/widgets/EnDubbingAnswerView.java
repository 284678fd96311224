/*
 * Dubbing answer view built on the role-reading answer view. It hides the user's name and photo
 * and restyles a circular progress bar. When speaking ends it counts down a window of flag minus
 * count milliseconds in 100 ms ticks, and stops recording at zero, which hides the timer views and
 * cancels the Timer. Play, record and refresh actions are forwarded to the AnswerCallback given to
 * setOnClickCallBack. onSpeakEnd, playRecord and refreshQuestion call it without a null check, so
 * it must be set before any of them run.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.ReadingTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述:配音答题控件
 *
 */
public class EnDubbingAnswerView extends EnglishRoleReadAnswerView {
    private View timeLayout;
    private TextView answerTimeText;
    private TextView answerSecondText;
    /**
     * Null until setOnClickCallBack is called; playOrigin and checkReady treat null as "cannot
     * submit".
     */
    AnswerCallback callback;
    private TextView indexText;
    private CircleProgressBar progressBar;
    private Timer timer;
    private int answerIndex;

    public EnDubbingAnswerView(Context context) {
        super(context);
    }

    public EnDubbingAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeLayout = findViewById(R.id.layout_answer_time);
        answerTimeText = (TextView) findViewById(R.id.tv_answer_time);
        answerSecondText = (TextView) findViewById(R.id.tv_answer_sceond);
        indexText = (TextView) findViewById(R.id.tv_number_index);

        RelativeLayout voiceContainer = (RelativeLayout) findViewById(R.id.layout_voice_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voiceContainer.getLayoutParams();
        // Removes all margins the inherited layout gives the voice container.
        layoutParams.setMargins(0, 0, 0, 0);

        // The stop button starts disabled; in this class recording is stopped by the countdown
        // reaching zero.
        stopRecordButton.setEnabled(false);

        progressBar = (CircleProgressBar) findViewById(R.id.btn_record_progress);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgressBgColor(Color.TRANSPARENT);
        progressBar.setProgressColor(Color.WHITE);
        progressBar.setProgressWidth(DensityUtils.dip2px(3));
    }

    private void startPrepareAnim() {
        // The window is in milliseconds: flag 8000 and count 2000 give 6000, shown as "6.0".
        final long duration = questionDetail.flag - questionDetail.count;
        answerTimeText.setText(String.format("%.1f", duration / 1000f));
        timer = new Timer();
        // A zero delay and a 100 ms period; each tick is posted to the UI thread because the views
        // may only be touched there.
        timer.schedule(new TimerTask() {
            private int elapsed = 0;
            @Override
            public void run() {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check comes before the step, so with 6000 ms stopRecord runs on the
                        // tick that starts at elapsed 6000. That same tick still writes the text
                        // and the progress afterwards.
                        if(elapsed>=duration){
                            stopRecord();
                        }
                        answerTimeText.setText(String.format("%.1f", (duration-elapsed) / 1000f));
                        elapsed+=100;
                        // Progress is a percentage; after the first tick of a 6000 ms window, 100
                        // * 100 / 6000 gives 1.
                        progressBar.setProgress((int) (elapsed * 100 / duration));
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * Nulling the field makes a second call leave the timer alone while still hiding the views.
     */
    private void showStarAnimation() {
        timeLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void setUserData(ReadingTask question) {
        nickname.setVisibility(GONE);
        headPhoto.setVisibility(GONE);
    }

    @Override
    public synchronized void onSpeakEnd() {
        long duration = questionDetail.flag - questionDetail.count;
        // The engine timeout is set to the same window the on-screen countdown uses, before the
        // inherited handling runs.
        recorder.setTimeout(duration);
        super.onSpeakEnd();
        timeLayout.setVisibility(VISIBLE);
        startPrepareAnim();
        callback.onRecordStop();
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    protected void stopRecord() {
        super.stopRecord();
        showStarAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from posting view updates after the view leaves the window.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void playOrigin() {
        if (null!=callback&&callback.canSubmit()) {
            // Status 4 means the last reported play event was code 4, so a tap stops the player
            // instead of starting another action.
            if (4 == voiceState) {
                stopPlayer();
            } else {
                callback.onRecordStart();
                updatePlayIcons(false);
            }
        } else {
            // Also shown when no callback has been set.
            ToastUtils.showToast(getContext(),"配音文件不在了哟，请退出后再作答吧～");
        }
    }

    @Override
    protected void playRecord(){
        if (4 == voiceState) {
            stopPlayer();
        } else {
            callback.onRecordProgress(answerIndex);
        }
    }

    @Override
    protected boolean checkReady(Context context) {
        // The callback check runs before the inherited checks, so a missing callback or a false
        // canSubmit shows this toast and skips the network, microphone and engine checks.
        if(null==callback||!callback.canSubmit()){
            ToastUtils.showToast(getContext(),"配音文件不在了哟，请退出后再作答吧～");
            return false;
        }
        return super.checkReady(context);
    }

    /**
     * @param isPlay true 播放，false 停止播放
     */
    public void updatePlayIcons(boolean isPlay) {
        if (isPlay) {
            playRecordButton.setVisibility(GONE);
            playRecordAnim.setScale(0.5f);
            playRecordAnim.setVisibility(VISIBLE);
        } else {
            playRecordButton.setImageResource(R.drawable.selector_english_voice_play_record);
            playRecordButton.setVisibility(VISIBLE);
            playRecordAnim.setVisibility(GONE);
        }
    }

    @Override
    protected void refreshQuestion() {
        super.refreshQuestion();
        // The callback is told about the refresh only after the inherited refresh has finished.
        callback.onPlayProgress(answerIndex);
    }

    public void setOnClickCallBack(AnswerCallback callBack) {
        callback = callBack;
    }

    public interface AnswerCallback {
        void onRecordStart();
        void onRecordProgress(int index);

        void onRecordStop();
        void onPlayProgress(int index);
        boolean canSubmit();
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // After the inherited reset, the countdown views are hidden and any running timer is
        // cancelled.
        reset();
        showStarAnimation();
    }
}
