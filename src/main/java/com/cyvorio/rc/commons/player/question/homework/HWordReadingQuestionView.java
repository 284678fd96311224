/*
 * Shows a word-reading homework item. PoetryConverter turns the Question2 into a ReadingTask. The
 * view shows guide.name as text when guide.pageTitle is empty, or loads pageTitle as an image URL.
 * statusText is fed to the mini audio view, and the answer area is set from the numeric mode
 * string passed to bindQuestion.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.PoetryConverter;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

public class HWordReadingQuestionView extends FrameLayout implements QuestionView {

    private ImageView imageView;
    private TextView fullScoreText;
    private TextView gainScoreText;
    private LinearLayout answerLayout;
    private TextView answerStatusText;
    private MiniAudioView audioView;
    private TextView contentText;

    /**
     * When true, text mode highlights the task's label words inside the guide text.
     */
    private boolean isResult;

    public void setIsResult(boolean isResult) {
        this.isResult = isResult;
    }

    public HWordReadingQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void bindQuestion(View view, Question2 question2, String s) {
        ReadingTask readingTask = PoetryConverter.toQuestionData(question2);

        if (TextUtils.isEmpty(readingTask.guide.pageTitle)) {
            imageView.setVisibility(GONE);
            contentText.setVisibility(VISIBLE);
            contentText.setText(readingTask.guide.name);
            if (isResult) {
                TextStyleUtils.highlightWords(contentText, readingTask.guide.name, readingTask.label);
            }
        } else {
            contentText.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            final String imageUrl = readingTask.guide.pageTitle;
            // getContext() must be an Activity or the cast throws. The factor turns screen width
            // into a value: 1080 gives 771, which is stored as the weight. Dividing by the second
            // factor gives a height of 434. The image's layout params must be
            // LinearLayout.LayoutParams.
            int height = (int) (DensityUtils.getScreenWidth((Activity) getContext()) * 0.71466666f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.weight = height;
            layoutParams.height = (int)(height/1.7748344f);
            imageView.setLayoutParams(layoutParams);
            // Loads with the loading placeholder. The callback only acts on a null bitmap: it
            // shows the failure placeholder and makes the image tappable to retry.
            ImageHelper.getInstance().displayImage(imageUrl, new ImageViewTarget(getContext(), imageView), R.drawable.hw_english_exam_load_placeholder, new ImageLoadListener() {
                @Override
                public void onProgress(String key, View view, int current, int total) {
                }

                @Override
                public void onComplete(String key, Bitmap bitmap, Object o) {
                    if (bitmap == null) {
                        imageView.setImageResource(R.drawable.hw_english_exam_fail_placeholder);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Each tap reloads the same URL with the loading placeholder,
                                // using the overload that takes no completion listener.
                                ImageHelper.getInstance().displayImage(imageUrl, new ImageViewTarget(getContext(),
                                        imageView), R.drawable.hw_english_exam_load_placeholder);
                            }
                        });
                    }
                }
            });
        }

        audioView.setData(readingTask.statusText);

        // s must be an integer string, or parseInt throws. Mode 1 shows the answer area, with a
        // label chosen by whether currentAnswerText is empty. Mode 3 shows it with both score
        // texts hidden, and any other mode hides it.
        switch (Integer.parseInt(s)) {
            case 1:
                answerLayout.setVisibility(VISIBLE);
                answerStatusText.setText(TextUtils.isEmpty(question2.currentAnswerText) ? "未作答" : "我的作答");
                audioView.refreshBackground();
                break;
            case 3:
                answerLayout.setVisibility(VISIBLE);

                fullScoreText.setVisibility(GONE);
                gainScoreText.setVisibility(GONE);

                break;
            default:
                answerLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * Does nothing, like setIsFillAnswer below.
     */
    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    public void setIsFillAnswer(boolean isFillAnswer) {

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hw_question_word_reading, this);

        imageView = (ImageView) findViewById(R.id.iv_hw_word_reading);
        contentText = (TextView) findViewById(R.id.tv_hw_word_reading);

        audioView = (MiniAudioView) findViewById(R.id.mav_hw_exam_situation);
        fullScoreText = (TextView) findViewById(R.id.tv_hw_full_score);
        gainScoreText = (TextView) findViewById(R.id.tv_hw_gain_score);
        answerLayout = (LinearLayout) findViewById(R.id.layout_answer);
        answerStatusText = (TextView) findViewById(R.id.tv_answer_status);
    }
}
