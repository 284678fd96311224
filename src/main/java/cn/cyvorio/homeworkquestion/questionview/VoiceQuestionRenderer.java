/*
 * Renders read-aloud and phonics question types by handing the data to a VoiceView, and in the
 * analysis view adds the recorded audio, its answered state and the score. renderQuestion casts
 * the question container to VoiceView and binds the question. renderAnalysis finds its widgets by
 * id and shows or hides parts by questionType, where codes 50 to 53 behave differently from the
 * rest. The nested WordScoreList parses a JSON array of per-word scores and maps a level to a
 * colour.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;
import cn.cyvorio.homeworkquestion.widgets.MiniAudioView;

import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟读题渲染
 */
public class VoiceQuestionRenderer implements QuestionRenderer {
    /**
     * questionViewContainer must itself be a VoiceView, or the cast throws ClassCastException.
     */
    @Override
    public void renderQuestion(QuestionData question, QuestionTextView textView, String questionKeyPrefix,
                               View parentView, ViewGroup questionViewContainer, View answerViewContainer) {
        ((VoiceView)questionViewContainer).bindQuestion(question);
    }

    @Override
    public void renderAnalysis(HomeworkDetail.HomeworkQuestion question, String questionKeyPrefix, View parentView, View answerViewContainer) {
        VoiceView questionView = (VoiceView) answerViewContainer.findViewById(R.id.ll_en_voice);
        questionView.setShowTitle(true);
        MiniAudioView audioView = (MiniAudioView) answerViewContainer.findViewById(R.id.miniAudioView);
        final TextView audio_score = (TextView) answerViewContainer.findViewById(R.id.tv_audio_score);
        final TextView tv2 = (TextView) answerViewContainer.findViewById(R.id.tv_2);
        final LinearLayout ll_bottom_reson = (LinearLayout) answerViewContainer.findViewById(R.id.rl_hw_bottom_my_answer);

        // The my-answer row is hidden for types 51, 52 and 53 and shown for every other type, 50
        // included.
        if(51 == question.questionType || 52 == question.questionType || 53 == question.questionType){
            ll_bottom_reson.setVisibility(View.GONE);
        }else {
            ll_bottom_reson.setVisibility(View.VISIBLE);
        }

        questionView.bindQuestion(question);

        // Note highlighting applies only to types outside 50 to 53; type 50 instead gets
        // applyScoreColor with its score.
        if(50 != question.questionType && 51 != question.questionType && 52 != question.questionType && 53 != question.questionType) {
            questionView.highlightText(question.colorNote);
        }
        if(50 == question.questionType) {
            questionView.applyScoreColor(question.score);
        }


        // Plays currentAnswer when it is non-empty, and otherwise falls back to originAnswer.
        if(TextUtils.isEmpty(question.currentAnswer)){
            audioView.setData(question.originAnswer);
        }else {
            audioView.setData(question.currentAnswer);
        }
        // The answered state is judged from originAnswer alone, so an AnsweredQuestion with only
        // currentAnswer set shows as not answered.
        if(question instanceof HomeworkDetail.AnsweredQuestion){
            if(TextUtils.isEmpty(question.originAnswer)){
                audioView.showNotAnswered();
            }else {
                audioView.showAnswered();
            }
        }

        // INVISIBLE rather than GONE keeps the space of the score views in the layout.
        if(question instanceof HomeworkDetail.AnsweredQuestion) {
            audio_score.setVisibility(View.INVISIBLE);
            tv2.setVisibility(View.INVISIBLE);
        }else{
            audio_score.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            audio_score.setText(question.score+"");
            // The threshold is 56: a score of 55 shows in 0xffff5722, and 56 or above shows in
            // 0xff00b0ff.
            if(question.score < 56){
                audio_score.setTextColor(0xffff5722);
            }else{
                audio_score.setTextColor(0xff00b0ff);
            }
        }
    }

    @Override
    public void renderSolution(QuestionRoute.RouteStep routeStep, String questionKeyPrefix, View parentView, View solutionViewContainer) {

    }

    public static class WordScore{
        public int beginIndex, endIndex, score;
        public String word;
    }

    public static class WordScoreList{
        public List<WordScore> items = new ArrayList<WordScore>();
        /**
         * A null or empty string gives an empty list. Text that is not a JSON array makes the
         * JSONArray constructor throw; the exception is printed and items stays empty. Missing
         * integer keys read as 0 through optInt.
         */
        public WordScoreList(String strJson){
            if(!TextUtils.isEmpty(strJson)){
                try {
                    JSONArray array = new JSONArray(strJson);
                    for(int i = 0; i < array.length(); ++i){
                        JSONObject json = array.optJSONObject(i);
                        WordScore item = new WordScore();
                        item.beginIndex = json.optInt("beginindex");
                        item.endIndex = json.optInt("endindex");
                        item.score = json.optInt("score");
                        String word = json.optString("word");
                        // The text is taken from "word", then "char", then "text", using the first
                        // non-empty one. If all three are absent, word is the empty string that
                        // optString returns.
                        if(TextUtils.isEmpty(word))
                            word = json.optString("char");
                        if(TextUtils.isEmpty(word))
                            word = json.optString("text");
                        item.word = word;
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Level 0 gives #262626 and level 1 gives #00b0ff. Any other value, negative or above 1,
         * gives #fd5464.
         */
        public int getLevelColor(int lv){
            if(lv == 0){
                return Color.parseColor("#262626");
            } else if(lv == 1){
                return Color.parseColor("#00b0ff");
            } else {
                return Color.parseColor("#fd5464");
            }
        }
    }
}
