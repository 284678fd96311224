/*
 * Shows an English exam scenario: a voice player, guide text, a picture and an answer area whose
 * sections depend on itemId. bindQuestion converts the Question2 into a ReadingTask with
 * PoetryConverter and feeds it to the voice and audio views. It sizes the picture from the screen
 * width and loads it with a loading placeholder and a tap-to-retry fallback. Finally it parses
 * itemId as an integer to choose which answer sections show. The context must be an Activity,
 * since the screen width is read through a cast.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.imageloader.core.target.ImageViewTarget;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.widgets.EnVoiceView;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.PoetryConverter;

public class HWExamSituationView extends FrameLayout implements QuestionView {
    private EnVoiceView voiceView;
    private TextView contentView;
    private ImageView imageView;
    private View answerLayout;
    private MiniAudioView audioView;
    private TextView fullScoreView;
    private TextView gainScoreView;
    private TextView answerStatusView;

    /**
     * The only constructor; it takes attributes, and initView inflates the layout straight into
     * this view.
     */
    public HWExamSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void bindQuestion(View parent, Question2 question, String itemId) {
        ReadingTask readingTask = PoetryConverter.toQuestionData(question);
        voiceView.bindReadingTask(readingTask);
        // Any playback is stopped before the view is refreshed for the new task.
        voiceView.stopPlaying();
        voiceView.refreshView();
        contentView.setText(readingTask.guide.text);
        audioView.setData(readingTask.statusText);
        //设置图片的宽高比例
        int screenWidth = (int) (DensityUtils.getScreenWidth((Activity) getContext()) * 0.71466666f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.weight = screenWidth;
        params.height = (int) (screenWidth / 1.7748344f);
        imageView.setLayoutParams(params);

        final String imageUrl = readingTask.guide.imageUrl;
        // An empty URL hides the picture instead of loading it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageHelper.getInstance().displayImage(imageUrl, new ImageViewTarget(getContext(), imageView), R.drawable.hw_english_exam_load_placeholder, new ImageLoadListener() {
                @Override
                public void onProgress(String sourceUrl, View target, int current, int totalCount) {
                }

                @Override
                public void onComplete(String sourceUrl, Bitmap bitmap, Object extras) {
                    // A null bitmap means the load failed: the fail placeholder is shown and a tap
                    // retries the same URL, this time with no completion listener.
                    if (bitmap == null) {
                        imageView.setImageResource(R.drawable.hw_english_exam_fail_placeholder);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                // Reports the click to the GrowingIO agent before retrying.
                                VdsAgent.onClick(this, view);
                                ImageHelper.getInstance().displayImage(imageUrl, new ImageViewTarget(getContext(), imageView), R.drawable.hw_english_exam_load_placeholder);
                            }
                        });
                    }
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
        // itemId must be numeric, as parseInt throws otherwise and nothing here catches it. Case 1
        // shows the answer area with "未作答" (not answered) or "我的作答" (my answer), depending on
        // currentAnswerText. Case 3 shows it without the score views, and any other value hides
        // it.
        switch (Integer.parseInt(itemId)) {
            case 1:
                answerLayout.setVisibility(View.VISIBLE);
                answerStatusView.setText(TextUtils.isEmpty(question.currentAnswerText) ? "未作答" : "我的作答");
                audioView.refreshBackground();
                break;
            case 3:
                answerLayout.setVisibility(View.VISIBLE);
                fullScoreView.setVisibility(View.GONE);
                gainScoreView.setVisibility(View.GONE);
                break;
            default:
                answerLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    public void setIsFillAnswer(boolean isFillAnswer) {

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hw_exam_situation_overview, this);
        voiceView = (EnVoiceView) findViewById(R.id.en_voice_view);
        contentView = (TextView) findViewById(R.id.tv_hw_exam_situation_content);
        imageView = (ImageView) findViewById(R.id.iv_hw_exam_situation_img);
        answerLayout = findViewById(R.id.layout_answer);
        audioView = (MiniAudioView) findViewById(R.id.mav_hw_exam_situation);
        fullScoreView = (TextView) findViewById(R.id.tv_hw_full_score);
        gainScoreView = (TextView) findViewById(R.id.tv_hw_gain_score);
        answerStatusView = (TextView) findViewById(R.id.tv_answer_status);
    }
}
