/*
 * Chooses a renderer from a question's integer questionType and forwards the call to it:
 * renderQuestion calls renderQuestion, renderAnswer calls renderAnalysis and renderOther calls
 * renderSolution. All three first check the one static cache and walk their own if-else table only
 * on a miss, creating a renderer for the type and storing it. The first call for a type therefore
 * fixes the instance for as long as the class stays loaded. renderQuestion and renderAnswer have
 * identical tables, and renderOther's is shorter. Everything is static, so no router instance is
 * ever needed.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;

import com.cyvorio.base.coretext.QuestionTextView;

import java.util.HashMap;

/**
 * 题型的渲染路由类
 */
public class QuestionRendererRouter {

    /**
     * This one cache is shared by renderQuestion, renderAnswer and renderOther. Whichever method
     * first sees a type creates the renderer, and that instance then serves all three methods for
     * the type. Their tables differ: for example, renderOther maps 43 and 49, and also 16, 18 and
     * 29, to PlainTextRenderer. That fallback is not cached, so the cached class does not depend
     * on which method ran first.
     * Renderers are reused across questions, so they must not keep per-question state.
     */
    public static HashMap<Integer, QuestionRenderer> renderers = new HashMap<Integer, QuestionRenderer>();

    /**
     * Maps type codes to display names. Several codes share a name: 1, 57 and 63 are all 选择题, 6
     * and 20 are both 背诵题, and 13 and 30 are both 阅读理解题. Some named codes, such as 10, 13, 17 and
     * 57, have no branch in the routing tables and fall through to PlainTextRenderer.
     */
    private static HashMap<Integer, String> typeNames = new HashMap<Integer, String>();

    static {
        typeNames.put(0, "填空题");
        typeNames.put(1, "选择题");
        typeNames.put(2, "选词填空题");
        typeNames.put(3, "连词成句题");
        typeNames.put(4, "口语题");
        typeNames.put(5, "判断题");
        typeNames.put(6, "背诵题");
        typeNames.put(7, "多选题");
        typeNames.put(8, "图片挖空题");
        typeNames.put(10, "应用题");
        typeNames.put(11, "连线题");
        typeNames.put(12, "分类题");
        typeNames.put(13, "阅读理解题");
        typeNames.put(15, "数学竖式题");
        typeNames.put(16, "排序题");
        typeNames.put(17, "听力理解题");
        typeNames.put(18, "跟读题");
        typeNames.put(19, "朗读题");
        typeNames.put(20, "背诵题");
        typeNames.put(21, "点读题");
        typeNames.put(22, "认读生字题");
        typeNames.put(23, "听力填空题");
        typeNames.put(24, "听力选择题");
        typeNames.put(25, "听力排序题");
        typeNames.put(26, "听力连线题");
        typeNames.put(27, "听力判断题");
        typeNames.put(28, "听力选词填空题");
        typeNames.put(30, "阅读理解题");
        typeNames.put(34, "猜字谜");
        typeNames.put(33, "情景对话");
        typeNames.put(37, "单词朗读");
        typeNames.put(38, "句子跟读");
        typeNames.put(39, "短文朗读");
        typeNames.put(40, "情景问答");
        typeNames.put(43, "古诗词");
        typeNames.put(49, "精选古诗");
        typeNames.put(56, "分级阅读");
        typeNames.put(57, "选择题");
        typeNames.put(54, "语文跟读题");
        typeNames.put(50, "学拼读");
        typeNames.put(51, "练拼读 - 选词");
        typeNames.put(52, "练拼读 - 排序");
        typeNames.put(53, "闯关");
        typeNames.put(63, "选择题");
        typeNames.put(64, "选词填空题");
        typeNames.put(60, "材料填空题");
        typeNames.put(61, "选句填空题");
    }

    /**
     * Looks up or creates the renderer for question.questionType, then has it render the question
     * view. Each type appears in at most one branch, so the order of the branches does not change
     * the result.
     */
    public static void renderQuestion(QuestionData question, QuestionTextView textView,
                                      String questionKeyPrefix, View parentView, ViewGroup questionViewContainer, View answerViewContainer) {
        int type = question.questionType;
        QuestionRenderer renderer = renderers.get(type);
        // On a miss the table below is walked once for the type. Later calls for that type, from
        // any of the three methods, go straight to the cached instance.
        if (null == renderer) {
            if (1 == type
                    || 63 == type
                    || 7 == type
                    || 24 == type){
                renderer = new ChoiceQuestionRenderer();
            }
            else if (2 == type || 28 == type || 64 == type) {
                renderer = new BlankQuestionRenderer();
            }
            else if (3 == type) {
                renderer = new FillBlankRenderer();
            }
            else if (4 == type || 6 == type || 43 == type || 49 == type || 54 == type) {
                renderer = new PlainQuestionRenderer();
            }
            else if (5 == type || 27 == type) {
                // 判断
                renderer = new AnswerResultRenderer();
            }
            else if (0 == type || 8 == type || 23 == type) {
                renderer = new TextQuestionRenderer();
            }
            else if (15 == type) {
                renderer = new DetailRenderer();
            }
            else if (11 == type || 26 == type) {
                renderer = new BlankAnswerRenderer();
            }
            else if (12 == type) {
                // 分类
                renderer = new ArrangeQuestionRenderer();
            }
            else if (16 == type || 25 == type) {
                // 排序
                renderer = new SortQuestionRenderer();
            }
            else if (18 == type || 19 == type || 20 == type
                    || 50 == type
                    || 51 == type
                    || 52 == type
                    || 53 == type) {
                // 学拼读
                renderer = new VoiceQuestionRenderer();
            }
            else if (22 == type) {
                renderer = new WordAudioRenderer();
            }
            else if (29 == type) {
                renderer = new BlankAnswerRenderer2();
            }
            else if (34 == type) {
                renderer = new ChoiceSetRenderer();
            }
            else if (60 == type){
                renderer = new EnEssayRenderer();
            }
            else if (61 == type){
                renderer = new SentenceBlankRenderer();
            }
            else if (65 == type){
                renderer = new DictationRenderer();
            }
            else {
                // Unlisted types such as 10, 13, 17 or 57 land here, and this fallback is cached
                // under the type like any other renderer.
                renderer = new PlainTextRenderer();
            }

            // Storing under the type means a later renderOther for type 18, for example, uses this
            // VoiceQuestionRenderer instead of its own uncached fallback.
            renderers.put(type, renderer);
        }
        // The arguments are passed through unchanged; the router adds no state of its own.
        renderer.renderQuestion(question, textView, questionKeyPrefix, parentView, questionViewContainer, answerViewContainer);
    }

    /**
     * Uses the same lookup and table as renderQuestion, so whichever of the two runs first, a type
     * maps to the same renderer class. The cached renderer's renderAnalysis draws the answer view.
     */
    public static void renderAnswer(HomeworkDetail.HomeworkQuestion question, String questionKeyPrefix, View parentView, View answerViewContainer) {
        int type = question.questionType;
        QuestionRenderer renderer = renderers.get(type);
        if (null == renderer) {
            if (1 == type
                    || 63 == type
                    || 7 == type
                    || 24 == type){
                renderer = new ChoiceQuestionRenderer();
            }
            else if (2 == type || 28 == type || 64 == type) {
                renderer = new BlankQuestionRenderer();
            }
            else if (3 == type) {
                renderer = new FillBlankRenderer();
            }
            else if (4 == type || 6 == type || 43 == type || 49 == type || 54 == type) {
                renderer = new PlainQuestionRenderer();
            }
            else if (5 == type || 27 == type) {
                // 判断
                renderer = new AnswerResultRenderer();
            }
            else if (0 == type || 8 == type || 23 == type) {
                renderer = new TextQuestionRenderer();
            }
            else if (15 == type) {
                renderer = new DetailRenderer();
            }
            else if (11 == type || 26 == type) {
                renderer = new BlankAnswerRenderer();
            }
            else if (12 == type) {
                // 分类
                renderer = new ArrangeQuestionRenderer();
            }
            else if (16 == type || 25 == type) {
                // 排序
                renderer = new SortQuestionRenderer();
            }
            else if (18 == type || 19 == type || 20 == type
                    || 50 == type
                    || 51 == type
                    || 52 == type
                    || 53 == type) {
                // 学拼读
                renderer = new VoiceQuestionRenderer();
            }
            else if (22 == type) {
                renderer = new WordAudioRenderer();
            }
            else if (29 == type) {
                renderer = new BlankAnswerRenderer2();
            }
            else if (34 == type) {
                renderer = new ChoiceSetRenderer();
            }
            else if (60 == type){
               renderer = new EnEssayRenderer();
            }
            else if (61 == type){
                renderer = new SentenceBlankRenderer();
            }
            else if (65 == type){
                renderer = new DictationRenderer();
            }
            else {
                renderer = new PlainTextRenderer();
            }

            renderers.put(type, renderer);
        }
        renderer.renderAnalysis(question, questionKeyPrefix, parentView, answerViewContainer);
    }

    /**
     * Draws a route step's solution view. Every type this table lists maps to the same class as in
     * the other two tables, so anything cached here is what renderQuestion or renderAnswer would
     * have created.
     */
    public static void renderOther(QuestionRoute.RouteStep question, String questionKeyPrefix, View parentView, View solutionViewContainer) {
        int type = question.questionType;
        QuestionRenderer renderer = renderers.get(type);
        // This table lacks the sort, voice, 29 and 65 entries and leaves out 43 and 49 from
        // PlainQuestionRenderer. Its PlainTextRenderer fallback serves this call only and is not
        // cached.
        if (null == renderer) {
            if (1 == type
                    || 63 == type
                    || 7 == type
                    || 24 == type){
                renderer = new ChoiceQuestionRenderer();
            }
            else if (2 == type || 28 == type || 64 == type) {
                renderer = new BlankQuestionRenderer();
            }
            else if (3 == type) {
                renderer = new FillBlankRenderer();
            }
            else if (4 == type || 6 == type || 54 == type) {
                renderer = new PlainQuestionRenderer();
            }
            else if (5 == type || 27 == type) {
                // 判断
                renderer = new AnswerResultRenderer();
            }
            else if (0 == type || 8 == type || 23 == type ) {
                renderer = new TextQuestionRenderer();
            }
            else if (15 == type) {
                renderer = new DetailRenderer();
            }
            else if (11 == type || 26 == type) {
                renderer = new BlankAnswerRenderer();
            }
            else if (12 == type) {
                // 分类
                renderer = new ArrangeQuestionRenderer();
            }
            else if (22 == type) {
                renderer = new WordAudioRenderer();
            }
            else if (34 == type) {
                renderer = new ChoiceSetRenderer();
            }
            else if (60 == type){
                renderer = new EnEssayRenderer();
            }
            else if (61 == type){
                renderer = new SentenceBlankRenderer();
            }
            else {
                new PlainTextRenderer().renderSolution(question, questionKeyPrefix, parentView, solutionViewContainer);
                return;
            }

            renderers.put(type, renderer);
        }
        // On a cache hit this can be a renderer created from the larger tables. For example, for
        // type 16 after renderQuestion has run, SortQuestionRenderer.renderSolution runs here
        // instead of the PlainTextRenderer fallback.
        renderer.renderSolution(question, questionKeyPrefix, parentView, solutionViewContainer);
    }

}
