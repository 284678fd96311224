/*
 * Shows a single listen-text control that forwards taps to a QuestionItemClickListener, passing
 * the last bound question and itemId. bindQuestion only stores those two values.
 * setOnItemClickListener must be called before the first tap, because the click handler calls the
 * listener without a null check.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;

public class HWListenTextQuestionView extends FrameLayout implements QuestionView {
    private Question2 question;
    private String answerKey;
    private QuestionItemClickListener listener;
    boolean isFillAnswer = true;

    public HWListenTextQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWListenTextQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.hw_listen_text, null);
        addView(view);
        // A tap before bindQuestion passes null for both the question and the key.
        view.findViewById(R.id.tv_listen_text).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before forwarding it.
                VdsAgent.onClick(this, v);
                listener.onItemClick(question, answerKey);
            }
        });
    }


    @Override
    public void bindQuestion(View parent, Question2 question, String itemId) {
        this.question = question;
        // The itemId is kept as the key handed back to the listener on tap.
        this.answerKey = itemId;
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {
        this.listener = listener;
    }
}
