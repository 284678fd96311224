/*
 * Contract implemented by the question renderers: renderQuestion draws a question page into a
 * given text view, while renderAnalysis and renderSolution find their views inside an item layout
 * and fill them from homework or route-step data.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.cyvorio.base.coretext.QuestionTextView;

public interface QuestionRenderer {
    void renderQuestion(QuestionData data, QuestionTextView questionTextView, String router, View view, ViewGroup container, View item);
    void renderAnalysis(HomeworkQuestion data, String router, View view, View item);
    void renderSolution(RouteStep solution, String router, View view, View item);
}
