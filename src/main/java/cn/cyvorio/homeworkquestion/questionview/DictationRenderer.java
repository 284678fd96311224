/*
 * Renders dictation questions by binding the data to a DictationVoiceView. The analysis path also
 * builds an HTML line that lists each student answer, coloured by whether it matches a correct
 * answer, and passes it to the view as choice tips. The solution path does nothing.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.solsabex.framework.app.text.HtmlUtils;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 听写
 */

public class DictationRenderer implements QuestionRenderer {
    @Override
    public void renderQuestion(QuestionData data, QuestionTextView questionTextView, String tag,
                               View rootView, ViewGroup answerRootView, View blankFocus) {
        // The answer root itself must be a DictationVoiceView, or the cast throws
        // ClassCastException.
        DictationVoiceView dictationView = (DictationVoiceView) answerRootView;
        dictationView.bindData(data,tag);
    }

    @Override
    public void renderAnalysis(HomeworkQuestion item, String tag, View blankFocus, View analysisRootView) {
        DictationVoiceView dictationView = (DictationVoiceView) analysisRootView.findViewById(R.id.ll_en_dictation_voice);
        dictationView.bindData(item,tag);

        StringBuffer buffer = new StringBuffer();
        buffer.append("<font color=\"#4f6171\">学生作答：</font>");
        // An empty list yields a single red placeholder entry; a null list throws
        // NullPointerException.
        if(item.studentAnswers.size()==0){
            buffer.append(String.format("<font color=\"#ff6666\">%s</font>","未作答"));
            buffer.append("&nbsp;");
        }else{
            for (AnswerItem itemAnswer : item.studentAnswers) {
                String content = itemAnswer.content;
                // Only the text before the first '|' is displayed, e.g. 'colour|color' becomes
                // 'colour'. The match below still uses the full content.
                if(content.contains("|")){
                    String[] split = content.trim().split("\\|");
                    content = split[0];
                }
                // An empty entry is shown as the red placeholder, so every answer keeps a visible
                // slot.
                if(!TextUtils.isEmpty(content)){
                    if(containsAnswer(itemAnswer, item.correctAnswers)){
                        buffer.append(String.format("<font color=\"#01affe\">%s</font>",content));
                    }else{
                        buffer.append(String.format("<font color=\"#ff6666\">%s</font>",content));
                    }
                }else{
                    buffer.append(String.format("<font color=\"#ff6666\">%s</font>","未作答"));
                }

                buffer.append("&nbsp;");

            }
        }
        Spanned spanned = HtmlUtils.fromHtml(buffer.toString());
        dictationView.setChoiceTips(spanned);
    }

    @Override
    public void renderSolution(RouteStep item, String tag, View blankFocus, View analysisRootView) {

    }

    /**
     * Returns true when the student's untrimmed content equals any '|'-separated alternative of
     * any correct answer, after trimming the correct side only. For example 'a' matches 'a|an' but
     * ' a' does not. An empty correctAnswers list returns false.
     */
    public static boolean containsAnswer(AnswerItem studentAnswer, List<AnswerItem> correctAnswers) {
        for (AnswerItem correctAnswer : correctAnswers) {
            String[] answers = correctAnswer.content.trim().split("\\|");
            if (Arrays.asList(answers).contains(studentAnswer.content))
                return true;
        }

        return false;
    }
}
