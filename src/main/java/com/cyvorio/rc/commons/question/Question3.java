/*
 * Builds one question record from a server JSON object. The constructor reads the common fields
 * first, then lets questionType choose which answer fields are read and how, and last fills the
 * summary text, the option score map and the per-character spell scores. Answers are kept both as
 * raw strings and as parsed lists: types 70 and 29 use parseAnswerList, and the list-based types
 * use the Question2 helpers. Records sort by questionNo through compareTo, and the object is
 * Serializable, so its public fields travel with it.
 */
package com.cyvorio.rc.commons.question;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsabex.framework.http.RequestParam;

/**
 * Comparable is raw, so compareTo takes an Object and casts it; comparing with anything but a
 * Question3 throws ClassCastException.
 */
public class Question3 implements Serializable, Comparable {

    public String questionId;
    public int questionNo;
    /**
     * Read from the formerQ key, not from a key of this name.
     */
    public int provinceQ;
    public int stage;
    public boolean adapt;
    /**
     * Read from the redoAnswerID key.
     */
    public String customId;
    /**
     * True only when isRight is the string Y in any letter case; any other value, including 1 or a
     * missing key, gives false.
     */
    public boolean isRight;
    public boolean firstRight;
    /**
     * A value above zero makes the constructor read origin and current answers from separate keys.
     */
    public int redoTimes;
    public String question;
    public int questionType;
    public String answerExplain;
    public String rightAnswer;
    public String originAnswer;
    public String currentAnswer;
    public String questionItem;
    public String sectionName;
    public boolean assist;

    public List<StudentRecord> rightAnswerList;
    public List<StudentRecord> originAnswerList;
    public List<StudentRecord> currentAnswerList;
    public List<QuestionOption> questionItemList;
    /**
     * Set only for types 5, 75 and 27, and only when redoTimes > 0; otherwise it is null.
     */
    public String currentAnswerTextAlt;


    public String analysis;
    public String rightAnswerText;
    public String originAnswerText;
    public String currentAnswerText;
    /**
     * True only when answerMap carries a singleAnswer key; it stays false when answerMap is
     * absent.
     */
    public boolean hasSingleAnswer;
    public String shortQuestion;
    public int correctScore;
    public int firstCorrectScore;
    public int score;
    public int faceScore;

    /**
     * Filled from answerMap with keys A to D, each 0 when missing there, plus singleAnswer when
     * present; it stays empty when the JSON has no answerMap object.
     */
    public Map<String, Integer> answerScores = new HashMap<String, Integer>();
    /**
     * spellScore 中的逐字评分：每项包含 char 与 score
     */
    public List<RequestParam> spellScores;

    /**
     * Turns JSON array text into one StudentRecord per element, in array order, with code set to
     * the element's trimmed content, or to "" when content is missing or empty. On a JSONException
     * (text not an array, or an element not an object) the error is printed and the records built
     * so far are returned. Example: [{"content":" 12 "},{}] gives codes "12" and "".
     */
    public static List<StudentRecord> parseAnswerList(String answer) {
        List<StudentRecord> answerList = new ArrayList<>();
        try {
            JSONArray ansArray = new JSONArray(answer);
            JSONObject item;
            for (int i = 0; i < ansArray.length(); i++) {
                StudentRecord studentRecord = new StudentRecord();
                item = ansArray.getJSONObject(i);
                String content = item.optString("content", "");
                if (!TextUtils.isEmpty(content)) {
                    studentRecord.code = content.trim();
                } else {
                    studentRecord.code = "";
                }
                answerList.add(studentRecord);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerList;
    }

    /**
     * A null jsonObject leaves every field at its default: answerScores empty, the lists null and
     * the flags false.
     */
    public Question3(JSONObject jsonObject) {
        if (jsonObject != null) {
            questionId = jsonObject.optString("questionId");
            questionNo = jsonObject.optInt("questionNo");
            stage = jsonObject.optInt("stage");
            // isAdapt, and later firstRight and assistType, count as true only when the value is
            // exactly 1.
            adapt = jsonObject.optInt("isAdapt") == 1;
            customId = jsonObject.optString("redoAnswerID");
            if ("Y".equalsIgnoreCase(jsonObject.optString("isRight"))) {
                isRight = true;
            } else {
                isRight = false;
            }
            firstRight = jsonObject.optInt("firstRight") == 1;
            redoTimes = jsonObject.optInt("redoTimes");

            question = jsonObject.optString("question");
            questionType = jsonObject.optInt("questionType");
            answerExplain = jsonObject.optString("answerExplain");
            // A questionType not listed in any case reads no answer fields, so they stay null.
            switch (questionType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                case 74:
                case 23:
                case 24:
                case 15:
                case 28:
                case 63:
                case 64:
                    rightAnswer = jsonObject.optString("rightAnswer");
                    rightAnswerList = Question2.parseAnswers(rightAnswer);
                    // With redos, origin and current come from separate keys. With none, the only
                    // attempt is currentAnswer, so originAnswerList and currentAnswerList become
                    // the same list object, and changing one changes the other.
                    if (redoTimes > 0) {
                        originAnswer = jsonObject.optString("originAnswer");
                        originAnswerList = Question2.parseAnswers(originAnswer);
                        currentAnswer = jsonObject.optString("currentAnswer");
                        currentAnswerList = Question2.parseAnswers(currentAnswer);
                    } else {
                        originAnswer = jsonObject.optString("currentAnswer");
                        originAnswerList = Question2.parseAnswers(originAnswer);
                        currentAnswerList = originAnswerList;
                    }
                    questionItem = jsonObject.optString("questionItem");
                    questionItemList = Question2.parseOptions(questionItem);
                    // 继续读取作答文本与评分
                case 4:
                case 6:
                case 22:
                    // The list-based types also reach here by fall-through, so for them
                    // currentAnswerText holds the raw currentAnswer string alongside the parsed
                    // lists, and their score and analysis are read too.
                    currentAnswerText = jsonObject.optString("currentAnswer");
                    analysis = jsonObject.optString("analysis");
                    score = jsonObject.optInt("score");
                    faceScore = jsonObject.optInt("faceScore");
                    break;
                case 5:
                    rightAnswerText = jsonObject.optString("rightAnswer");
                    // optString returns "" for a missing key, so the capitalised RightAnswer key
                    // is tried whenever rightAnswer is absent or empty.
                    if (TextUtils.isEmpty(rightAnswerText)) {
                        rightAnswerText = jsonObject.optString("RightAnswer");
                    }
                    // originAnswerText always holds the first attempt; currentAnswerTextAlt is
                    // null when there was no redo.
                    if (redoTimes > 0) {
                        originAnswerText = jsonObject.optString("originAnswer");
                        currentAnswerTextAlt = jsonObject.optString("currentAnswer");
                    } else {
                        originAnswerText = jsonObject.optString("currentAnswer");
                        currentAnswerTextAlt = null;
                    }
                    break;
                // Reads the same keys, in the same way, as case 5.
                case 75:
                    rightAnswerText = jsonObject.optString("rightAnswer");
                    if (TextUtils.isEmpty(rightAnswerText)) {
                        rightAnswerText = jsonObject.optString("RightAnswer");
                    }
                    if (redoTimes > 0) {
                        originAnswerText = jsonObject.optString("originAnswer");
                        currentAnswerTextAlt = jsonObject.optString("currentAnswer");
                    } else {
                        originAnswerText = jsonObject.optString("currentAnswer");
                        currentAnswerTextAlt = null;
                    }
                    break;
                // Reads the same keys, in the same way, as cases 5 and 75.
                case 27:
                    rightAnswerText = jsonObject.optString("rightAnswer");
                    if (TextUtils.isEmpty(rightAnswerText)) {
                        rightAnswerText = jsonObject.optString("RightAnswer");
                    }
                    if (redoTimes > 0) {
                        originAnswerText = jsonObject.optString("originAnswer");
                        currentAnswerTextAlt = jsonObject.optString("currentAnswer");
                    } else {
                        originAnswerText = jsonObject.optString("currentAnswer");
                        currentAnswerTextAlt = null;
                    }
                    break;
                case 70:
                case 29:
                    rightAnswer = jsonObject.optString("rightAnswer");
                    currentAnswer = jsonObject.optString("currentAnswer");
                    originAnswer = jsonObject.optString("originAnswer");
                    // These types parse through parseAnswerList and read originAnswer and
                    // currentAnswer whatever redoTimes is.
                    rightAnswerList = parseAnswerList(rightAnswer);
                    currentAnswerList = parseAnswerList(currentAnswer);
                    originAnswerList = parseAnswerList(originAnswer);
                    // Both scores default to 0 when missing.
                    correctScore = jsonObject.optInt("correctScore", 0);
                    firstCorrectScore = jsonObject.optInt("firstCorrectScore", 0);
                    break;
            }
            sectionName = jsonObject.optString("sectionName");
            assist = jsonObject.optInt("assistType") == 1;
            // A JSON null comes back from optString as the text "null", so it is handled like an
            // empty value. The placeholder fallback must run after the switch, because it reads
            // rightAnswerList, which the switch sets.
            if (!TextUtils.isEmpty(jsonObject.optString("shortQuestion")) && !"null".equalsIgnoreCase(jsonObject.optString("shortQuestion"))) {
                shortQuestion = jsonObject.optString("shortQuestion");
            } else {
                shortQuestion = buildBlankPlaceholders();
            }
            JSONObject answerMap = jsonObject.optJSONObject("answerMap");
            if (answerMap != null) {
                answerScores.put("A", answerMap.optInt("A", 0));
                answerScores.put("B", answerMap.optInt("B", 0));
                answerScores.put("C", answerMap.optInt("C", 0));
                answerScores.put("D", answerMap.optInt("D", 0));
                if (answerMap.has("singleAnswer")) {
                    answerScores.put("singleAnswer", answerMap.optInt("singleAnswer", 0));
                    hasSingleAnswer = true;
                } else {
                    hasSingleAnswer = false;
                }
            }
            provinceQ = jsonObject.optInt("formerQ");
            isEnd = jsonObject.optInt("isEnd") == 1;

            // The value is read with optString and parsed again, so both a JSON array and a string
            // holding array text are accepted. spellScores stays null when the key is absent or
            // the array is empty; a failure partway keeps the pairs read so far.
            if (jsonObject.has("spellScore")) {
                try {
                    JSONArray spellScoreArray = new JSONArray(jsonObject.optString("spellScore"));
                    if (spellScoreArray != null && spellScoreArray.length() > 0) {
                        spellScores = new ArrayList<>();
                        for (int i = 0; i < spellScoreArray.length(); i++) {
                            JSONObject spellScore = spellScoreArray.getJSONObject(i);
                            spellScores.add(new RequestParam(spellScore.optString("char"), spellScore.optString("score")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set in the constructor, true only when isEnd is 1.
     */
    public boolean isEnd;

    @Override
    public int compareTo(@NonNull Object o) {
        return compareQuestionNo((Question3) o);
    }

    /**
     * Orders by ascending questionNo by returning the difference: question 3 against question 5
     * gives -2.
     */
    public int compareQuestionNo(@NonNull Question3 another) {
        return questionNo - another.questionNo;
    }

    /**
     * Builds one blank-marker token per right answer, numbered from 1, all joined into one string;
     * with 3 right answers the ids are 1, 2 and 3. It returns "" when rightAnswerList is null or
     * empty, which is the case for types that never set it.
     */
    private String buildBlankPlaceholders() {
        if (rightAnswerList == null || rightAnswerList.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int len = rightAnswerList.size();
        for (int i = 0; i < len; i++) {
            stringBuilder.append("#{\"type\":\"blank\",\"id\":" + (i + 1) + ",\"class\":\"fillin\",\"size\": 26\"}#");
        }
        return stringBuilder.toString();
    }
}
