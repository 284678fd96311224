/*
 * Shows an answer explanation as non-editable 14dp rich text, or hides itself when there is none.
 * Its children are looked up in onFinishInflate, so it must be inflated from XML containing
 * ll_hw_bottom_analysis and id_analysis; if it is built in code, its fields stay null.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;

public class HWQuestionAnalysisView extends LinearLayout {
    private LinearLayout analysisLayout;
    private QuestionTextView analysisText;

    public HWQuestionAnalysisView(Context context) {
        super(context);
    }

    public HWQuestionAnalysisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisText = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    /**
     * Null or empty text hides this whole view, not the inner analysisLayout, which this class
     * never toggles.
     */
    public void setAnalysisText(String answerAnalysisText) {
        if (TextUtils.isEmpty(answerAnalysisText)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            analysisText.getBuilder(answerAnalysisText)
                    .setEditable(false)
                    .setFontSize(Dimens.DP * 14)
                    .setTextColor(0xff6d7887)
                    .build();
        }
    }
}
