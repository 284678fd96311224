/*
 * Renders English essay questions by handing everything to EnEssayView: bindData for the answer
 * screen and bindGroupData for the analysis screen, while the solution screen is left untouched.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.cyvorio.base.coretext.QuestionTextView;

public class EnEssayRenderer implements QuestionRenderer {
    @Override
    public void renderQuestion(QuestionData data, QuestionTextView questionTextView, String tag,
                               View rootView, ViewGroup answerRootView, View blankFocus) {
        // The answer path binds only when the root is an EnEssayView. The analysis path casts
        // without this check, so another root type throws there.
        if(answerRootView instanceof  EnEssayView){
            EnEssayView enEssayView= (EnEssayView) answerRootView;
            enEssayView.bindData(data, tag,rootView);
        }


    }

    @Override
    public void renderAnalysis(HomeworkQuestion item, String tag, View blankFocus, View analysisRootView) {
    EnEssayView enEssayView1= (EnEssayView) analysisRootView;
        enEssayView1.bindGroupData(item,tag,blankFocus);
    }

    @Override
    public void renderSolution(RouteStep item, String tag, View blankFocus, View analysisRootView) {

    }
}
