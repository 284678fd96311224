/*
 * Robolectric unit tests, run with a plain Application, that pin how the homework model parses
 * question JSON and judges answers. Each test builds model objects directly from JSON strings in
 * which answer lists arrive as JSON arrays encoded inside string fields. It then asserts the
 * parsed fields, or the verdicts of AnswerMatcher and ArrangeParser.
 */
package cn.cyvorio.homeworkquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.questionview.AnswerMatcher;
import cn.cyvorio.homeworkquestion.widgets.arrange.ArrangeParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules the homework detail draws from: a question as the server sends it is parsed into
 * options and per-blank answers, and a student's answer is judged right or wrong against them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeworkQuestionRulesTest {

    /**
     * Builds a question exactly as the model does from one server JSON object.
     */
    private static HomeworkDetail.HomeworkQuestion question(String json) throws Exception {
        return new HomeworkDetail.HomeworkQuestion(new JSONObject(json));
    }

    @Test
    public void choiceQuestionShowsItsOptionsAndTheRightAndChosenLabels() throws Exception {
        // The third option uses the keys itemCode and questionItem instead of code and item, and
        // the assertions below show that both spellings land in label and content.
        HomeworkDetail.HomeworkQuestion q = question("{\"questionId\":\"q1\",\"questionType\":1,"
                + "\"question\":\"1+1=?\",\"isRight\":\"N\","
                + "\"questionItem\":[{\"code\":\"A\",\"item\":\"1\"},{\"code\":\"B\",\"item\":\"2\"},"
                + "{\"itemCode\":\"C\",\"questionItem\":\"3\"}],"
                + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"choice\\\":\\\"B\\\"}]\","
                + "\"originAnswer\":\"[{\\\"blank_id\\\":1,\\\"choice\\\":\\\"A\\\"}]\"}");

        assertEquals(1, q.questionType);
        assertFalse(q.isRight);
        assertEquals("1+1=?", q.questionText);
        assertEquals(3, q.options.size());
        assertEquals("A", q.options.get(0).label);
        assertEquals("2", q.options.get(1).content);
        assertEquals("C", q.options.get(2).label);
        assertEquals("3", q.options.get(2).content);
        // rightAnswer and originAnswer are strings holding JSON arrays, and the choice of each
        // element becomes that entry's answer text.
        assertEquals("B", q.rightAnswers.get(0).answer);
        assertEquals("A", q.firstAnswers.get(0).answer);

        assertTrue(question("{\"questionType\":1,\"isRight\":\"Y\"}").isRight);
        // only the exact "Y" is right
        assertFalse(question("{\"questionType\":1,\"isRight\":\"y\"}").isRight);
        // a missing type is not type 0 (fill in the blank)
        assertEquals(-3, question("{\"questionId\":\"q2\"}").questionType);
    }

    @Test
    public void blankAnswerIsRightOnlyForOneOfTheAlternativesOfItsOwnBlank() throws Exception {
        // Blank 1 lists alternatives separated by "|" and padded with spaces, while blank 2 has a
        // single answer. The student wrote 三 in blank 1 and 3 in blank 2.
        HomeworkDetail.HomeworkQuestion q = question("{\"questionType\":0,"
                + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"content\\\":\\\" 3|三 \\\"},"
                + "{\\\"blank_id\\\":2,\\\"content\\\":\\\"5\\\"}]\","
                + "\"originAnswer\":\"[{\\\"blank_id\\\":1,\\\"content\\\":\\\"三\\\"},"
                + "{\\\"blank_id\\\":2,\\\"content\\\":\\\"3\\\"}]\"}");
        // The same question also exposes its blank answers as correctAnswers and originAnswers,
        // which are the lists AnswerMatcher works on.
        List<AnswerItem> right = q.correctAnswers;
        List<AnswerItem> given = q.originAnswers;

        assertEquals(2, right.size());
        assertEquals(1, given.get(0).blankId);
        // Matching pairs entries by blankId and accepts any listed alternative, despite the spaces
        // around them.
        assertTrue(AnswerMatcher.containsAnswer(given.get(0), right));
        // "3" is right for blank 1 but not for blank 2
        assertFalse(AnswerMatcher.containsAnswer(given.get(1), right));
    }

    @Test
    public void matchAndChoiceSubmissionsWithoutContentCountAsUnanswered() throws Exception {
        // A match question (type 11) whose only blank has empty content.
        HomeworkDetail.AnsweredQuestion emptyMatch = new HomeworkDetail.AnsweredQuestion(new JSONObject(
                "{\"questionType\":11,\"isRight\":\"N\",\"answer\":\"[{\\\"blank_id\\\":1,\\\"content\\\":\\\"\\\"}]\"}"));
        HomeworkDetail.AnsweredQuestion match = new HomeworkDetail.AnsweredQuestion(new JSONObject(
                "{\"questionType\":11,\"isRight\":\"Y\",\"answer\":\"[{\\\"blank_id\\\":1,\\\"content\\\":\\\"A-2|B-1\\\"}]\"}"));
        HomeworkDetail.AnsweredQuestion emptyChoice = new HomeworkDetail.AnsweredQuestion(new JSONObject(
                "{\"questionType\":1,\"answer\":\"[{\\\"blank_id\\\":1,\\\"choice\\\":\\\"\\\"}]\"}"));

        // Empty content yields an empty answer string, which marks the question unanswered; an
        // empty choice on a choice question does the same.
        assertEquals("", emptyMatch.answer);
        assertFalse(emptyMatch.isCorrect);
        // isCorrect follows isRight, where "Y" means correct.
        assertTrue(match.isCorrect);
        // A match answer keeps its pairs in one string and is not split at "|".
        assertEquals("A-2|B-1", match.choices.get(0).content);
        assertEquals("", emptyChoice.answer);
        // a submission replaces the first answer and is not a redo
        assertEquals(0, match.redoTimes);
    }

    @Test
    public void arrangeAnswerListsTheKeysOfEachDropZone() {
        // Zones keep their input order, with drop_id 2 first, and each result is split at "|" into
        // the drag keys it accepts.
        List<ArrangeParser.DropZone> zones = ArrangeParser.parseDropZones(
                "[{\"drop_id\":2,\"result\":\"b|c\"},{\"drop_id\":1,\"result\":\"a\"}]");
        // Drag groups arrive as JSON wrapped in "#" marks, under the key drag.
        List<ArrangeParser.DragItem> drags = ArrangeParser.parseDragItems(
                "#{\"drag\":[{\"id\":2,\"content\":\"动物\"},{\"id\":1,\"content\":\"植物\"}]}#");

        assertEquals(2, zones.size());
        assertEquals(2, zones.get(0).dropId);
        assertEquals(2, zones.get(0).answers.size());
        assertTrue(zones.get(0).answers.contains("c"));
        assertFalse(zones.get(1).answers.contains("b"));
        // drag groups come sorted by id
        assertEquals("植物", drags.get(0).content);
        assertEquals(2, drags.get(1).id);
    }
}
