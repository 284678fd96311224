/*
 * Specialises the dictation view so that the student's written answer appears as plain text
 * coloured by correctness. The audio URL is taken from the question JSON when it has one. It
 * writes the inherited fields audioUrl, rightAnswerView, tagView, studentAnswerView and
 * fillAnswer.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生作答窗口填写听力原文 的处理特化
 */

public class HWCnDictationQuestionView extends HWDictationQuestionView {

    public HWCnDictationQuestionView(@NonNull Context context,
                                     @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindQuestion(View rootView, Question2 question, String linkId) {

        try {
            // Parses question.question as JSON, and an "audio" key replaces audioUrl. If parsing
            // fails, the inherited audioUrl stays unchanged.
            JSONObject jsonObject = new JSONObject(question.question);
            if (jsonObject.has("audio")) {
                audioUrl = jsonObject.optString("audio");
            }
        } catch (JSONException e) {
            // 异常忽略，默认使用外部audio
        }

        // With fillAnswer off, the reference answer taken from shortQuestion is cleared.
        if(fillAnswer) {
            rightAnswerView.setText(question.shortQuestion);
        } else {
            rightAnswerView.setText("");
        }
        // The tag and student-answer views are hidden first; their text and colour are still set
        // below.
        hideAnswerViews();
        if (TextUtils.isEmpty(question.currentAnswer)) {
            tagView.setText("学生未作答");
            studentAnswerView.setText("");
        } else {
            tagView.setText("学生作答：");
            studentAnswerView.setText(question.currentAnswer);
        }
        // A correct answer uses color_01affd. Anything else, including an empty answer, uses
        // color_ff6666.
        int color = question.isRight ? R.color.color_01affd : R.color.color_ff6666;
        int textColor = getResources().getColor(color);
        studentAnswerView.setTextColor(textColor);

    }

    @Override
    public void setOnItemClickListener(QuestionItemClickListener listener) {
        // 不处理条目点击
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer){
        fillAnswer = isFillAnswer;
    }

    @Override
    public void hideAnswerViews() {
        tagView.setVisibility(View.GONE);
        studentAnswerView.setVisibility(View.GONE);
    }

}
