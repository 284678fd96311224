/*
 * Adapts the voice sub-view to oral exam items. setData lays out a picture, English text or both
 * for the item's guide. startEvaluation adds a countdown that ticks once a second and ends
 * recording when the answer time runs out. typeCode 40 items switch to another evaluation engine
 * and use a timed reference-text evaluation. One Timer field holds the countdown: notifyStatusStop
 * cancels it, and notifyStatusStart also hides its label. They run on stop, finish, detach and
 * when the window becomes GONE, so a countdown does not outlive its recording.
 */
package com.cyvorio.rc.commons.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.cube.pattern.RefText;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.imageloader.core.target.ImageViewTarget;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.voice2.VoiceEngine;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;
import com.cyvorio.rc.commons.xutils.speech.VoxEvalManager;

import java.util.Timer;
import java.util.TimerTask;

public class EnglishOralExamSubView extends EnglishVoiceSubView {

    private ImageView picView;
    private int picWidth;
    private View answerTimeLayout;
    private TextView answerTimeText;
    private View finishedView;

    /**
     * The current countdown, or null. It is created in stopPlayer and cancelled and cleared by
     * notifyStatusStop.
     */
    private Timer countdownTimer;

    public EnglishOralExamSubView(Context context) {
        super(context);
    }

    public EnglishOralExamSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        picView = (ImageView) findViewById(R.id.iv_pic);
        answerTimeLayout = findViewById(R.id.layout_answer_time);
        answerTimeText = (TextView) findViewById(R.id.tv_answer_time);
        finishedView = findViewById(R.id.iv_finished);

        // This assumes the view's context is an Activity, since the cast fails otherwise. The
        // screen width is read once here and sizes the picture in setData.
        picWidth = DensityUtils.getScreenWidth((Activity) context);
    }

    @Override
    public void setData(ReadingTask item) {
        // An item without a guide is ignored like a null one, because every branch below reads
        // guide fields.
        if(item == null || item.guide == null){
            return;
        }
        this.questionData = item;

        // For typeCode 40, mode 2 is set on the engine held at that moment. The field is then
        // replaced by the VoxEvalManager service, which later evaluate calls use.
        if(item.typeCode == 40){
            voiceEngine.setMode(2);
            voiceEngine = VoxEvalManager.getInstance().getService((Activity) getContext());
        }

        questionItem = item.guide;
        pausedByUser = false;
        pendingResume = false;

        status = 0;
        updatePlayView(false);
        // Cancels any countdown left from a previous item and hides the answer-time label.
        notifyStatusStart();
        // Only typeCode 40 shows the original-audio button; the others keep its space but hide it.
        playOriginButton.setVisibility(item.typeCode == 40 ? VISIBLE : INVISIBLE);
        voiceControlLayout.setVisibility(VISIBLE);
        recordingLayout.setVisibility(INVISIBLE);
        loadingAnim.setVisibility(GONE);
        recordButton.setEnabled(true);
        evaluating = false;

        int maxWidth = picWidth - DensityUtils.dp(40);
        // The picture keeps a 335:188 shape. Multiplying before dividing keeps integer precision.
        // For example, on a 1080 px screen at 3 px per dp, width 960 gives height 188 × 960 / 335
        // = 538.
        int maxHeight = 188*maxWidth/335;
        picView.getLayoutParams().width = maxWidth;
        picView.getLayoutParams().height = maxHeight;

        // typeCode 37 shows either the picture or the English text, depending on whether the guide
        // has an image. Other types show both.
        if(item.typeCode == 37){
            if(TextUtils.isEmpty(item.guide.image)){
                picView.setVisibility(GONE);
                englishContentText.setText(item.guide.englishText);
                englishContentText.setVisibility(VISIBLE);
            }else{
                picView.setVisibility(VISIBLE);
                englishContentText.setVisibility(GONE);
                // The URL is stored as the tag so that retryClickListener can reload it from the
                // view alone.
                picView.setTag(item.guide.image);
                loadPicture(item.guide.image, picView);
            }
        }else{
            englishContentText.setVisibility(VISIBLE);
            englishContentText.setText(item.guide.englishText);
            picView.setVisibility(VISIBLE);
            picView.setTag(item.guide.image);
            loadPicture(item.guide.image, picView);
        }

        // A non-empty statusText marks an earlier recording: the finished mark shows and replay is
        // enabled.
        finishedView.setVisibility(TextUtils.isEmpty(item.statusText) ? View.GONE : View.VISIBLE);
        playRecordButton.setEnabled(!TextUtils.isEmpty(item.statusText));
    }

    private void loadPicture(String image, final ImageView imageView) {
        ImageHelper.getInstance().displayImage(image, new ImageViewTarget(imageView.getContext(), imageView),
                R.drawable.hw_english_exam_load_placeholder,
                new ImageLoadListener() {
                    @Override
                    public void onProgress(String imageUrl, View view, int current, int total) {}

                    @Override
                    public void onComplete(String imageUrl, Bitmap bitmap, Object tag) {
                        // After a successful load the view is disabled, so taps do nothing. After
                        // a failure it shows the fail placeholder and becomes a retry button.
                        if(bitmap != null){
                            imageView.setEnabled(false);
                        }else{
                            imageView.setEnabled(true);
                            imageView.setImageResource(R.drawable.hw_english_exam_fail_placeholder);
                            imageView.setOnClickListener(retryClickListener);
                        }
                    }
                });
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadPicture((String) v.getTag(), (ImageView) v);
        }
    };

    @Override
    public synchronized void startEvaluation() {
        super.startEvaluation();

        // The countdown starts after the base class has begun the evaluation.
        answerTimeLayout.setVisibility(VISIBLE);
        stopPlayer();
    }

    @Override
    protected void stopRecording() {
        super.stopRecording();
        // The override cancels the countdown and hides its label whether recording ended by tap or
        // by time-out.
        notifyStatusStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notifyStatusStop();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE resets the view and clears the countdown; INVISIBLE leaves both as they are.
        if(visibility == GONE){
            reset();
            notifyStatusStart();
        }
    }

    @Override
    protected void finishRecording() {
        super.finishRecording();
        notifyStatusStop();
    }

    private void stopPlayer() {
        final int answerTime = questionData.guide.answerTime;
        answerTimeText.setText("" + answerTime);

        notifyStatusStop();

        // The first tick runs at once, then one runs each second, and the label updates on the UI
        // thread. For answerTime 3 it shows 3, 2, 1, 0, and the fourth tick calls stopRecording,
        // which cancels the timer. With answerTime 0, recording stops on the first tick.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            int i = 0;
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answerTimeText.setText("" + (answerTime - i));
                        if(i == answerTime){
                            stopRecording();
                        }
                        i++;
                    }
                });
            }
        }, 0L, 1000L);
    }

    private void notifyStatusStart(){
        answerTimeLayout.setVisibility(GONE);
        notifyStatusStop();
    }

    private void notifyStatusStop(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void autoPlayOrigin() {
        // Auto-play is skipped after a user pause, and only typeCode 40 items have original audio
        // to auto-play.
        if (pausedByUser) {
            return;
        }

        if (questionData.typeCode == 40) {
            playAudio(1, questionItem.audioUrl);
        }
    }

    @Override
    protected void evaluate(RefText text, String refText) {
        if (questionData.typeCode == 40) {
            // typeCode 40 builds a reference text from the guide's words and section id. The
            // answer time, converted to milliseconds as a long, serves as both the engine timeout
            // and the evaluation limit, so 30 seconds gives 30000 ms. Other types use the parent's
            // evaluation.
            RefText refTest = TextStyleUtils.buildRefText(questionData.guide.englishReadWords, questionData.sectionId);
            voiceEngine.setTimeout(questionData.guide.answerTime * 1000L);
            voiceEngine.setUserId(questionData.sectionId);
            evalType = VoiceEngine.EvalType.en_strn_exam;
            voiceEngine.evaluate(context, evalType, questionData.guide.answerTime * 1000L, refTest, evalCallback);
        } else {
            super.evaluate(text, refText);
        }
    }
}
