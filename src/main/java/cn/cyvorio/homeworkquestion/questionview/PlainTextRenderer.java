/*
 * Shows the question text read-only at a size of 16 Dimens units in the given QuestionTextView. It
 * obtains that view's page config with the root view and tag. Analysis and solution screens are
 * left untouched.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;

/**
 * 纯文本渲染
 */

public class PlainTextRenderer implements QuestionRenderer {
    @Override
    public void renderQuestion(QuestionData data, QuestionTextView questionTextView, String tag,
                               View rootView, ViewGroup answerRootView, View blankFocus) {
        questionTextView.getPageConfig(rootView, tag, data.questionText).setEditable(false).setTextSize(Dimens.unit * 16).commit();
    }

    @Override
    public void renderAnalysis(HomeworkQuestion item, String tag, View blankFocus, View analysisRootView) {

    }

    @Override
    public void renderSolution(RouteStep item, String tag, View blankFocus, View analysisRootView) {

    }
}
