/*
 * Turns one server JSON question object into a flat, serializable question model. It recurses into
 * nested sub-question and reading-question arrays, building a tree whose children point back to
 * their parent. The JSON constructor runs fillFromJson. That method reads shared metadata first,
 * then picks an answer-parsing path by questionType, unless a bookerQuestionType key is present.
 * It then derives placeholders, color notes, spell scores and course-pack fields from values it
 * has already read. The static helpers parseAnswers, parseOptions and parseBlankAnswers turn JSON
 * strings into lists and never return null: blank input gives an empty list, and a parse error
 * keeps what was built before it.
 */
package com.cyvorio.rc.commons.question;

import android.text.TextUtils;
import android.util.Log;

import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.security.HashUtils;
import com.cyvorio.rc.commons.xutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because parentQuestion is an ordinary serializable field, serializing a child question also
 * serializes its parent and, through it, the sibling lists.
 */
public class Question2 implements Serializable {

    // 题型列表
    public static final int[] QUESTION_TYPES = {0, 1, 2, 3, 4, 5, 6, 8, 11, 12, 10, 7, 13, 15, 16, 17, 22, 21, 18, 19,
            20, 23, 24, 25, 26, 27, 28, 30, 29, 33, 31, 34, 41, 32, 37, 38, 39, 40, 43, 45, 46, 47, 48, 49, 54, 50, 51,
            52, 53, 56, 57, 60, 61, 62, 63, 64, 65, 67, 69, 70, 74, 73, 36, 44, 75, 72, 71, 76, 77, 68};

    public String sectionId;
    public String sectionName;
    public String question;
    public String questionTag;
    public String rightAnswer;
    /**
     * Raw JSON array text of the latest answer; when redoTimes is above zero it is the redo
     * attempt, and originAnswer holds the first attempt.
     */
    public String currentAnswer;
    public String originAnswer;
    public String currentScore;
    public String questionId;
    public String questionNo;
    public String knowId;
    public String difficulty;
    public String audioUrl;
    public String questionTitle;
    public String questionText;
    public String isRightText;

    public int questionIndex;
    public int totalCount;
    public int sourceType;
    public int redoTimes;
    public int bookPageNum;
    public int bookerQuestionType;
    /**
     * Read as an int flag; any non-zero value sets isMarked.
     */
    public int isCorrect;
    public int questionType;
    public int subject;

    /**
     * isRightAnswer, isRight and correct are all set from the same "isRight" test in fillFromJson.
     */
    public boolean isRightAnswer;
    public boolean isRight;
    public boolean correct;
    public boolean isMarked;
    public boolean isFirstRight;
    public boolean isSubmitted;
    public boolean isAnswered;
    public boolean isSelected;
    public String lastWrongAnswer;

    public List<StudentRecord> lastWrongAnswers;
    /**
     * blankList is built from rightAnswer and answerList from the first or only attempt.
     * currentAnswerList holds the redo attempt and is null when there is none. All three use
     * parseAnswers, or parseBlankAnswers for types 29 and 70.
     */
    public List<StudentRecord> answerList;
    public List<StudentRecord> currentAnswerList;
    public List<StudentRecord> blankList;
    public List<QuestionOption> options;

    public List<Question2> subQuestions;
    public List<Question2> readQuestions;
    public int subQuestionCount ;
    /**
     * Assigned by the parent's parseChildQuestions after the child is built, so it is still null
     * while the child's own fillFromJson runs.
     */
    public Question2 parentQuestion;
    public String parentId;
    public String score;
    public long readingTime;
    public long spendTime;
    public String stemInfoId;
    public String readingTitle;
    public String readingPicture;
    public int readingTag;
    public String readingSummary;
    public String readingWordCount;
    public String readingDifficulty;
    public String redoAnswerId;
    public String answerExplain;

    // 附加属性
    public int indexInParent ;//在父题中的位置
    public boolean isExpanded;
    public boolean isChecked;
    public int useTipCard = 0;
    public int useAnswerCard = 0;
    public long answerTime;
    public String analysis;
    public int totalScore;
    public int faceScore;
    public int correctScore;
    public int firstCorrectScore;
    /**
     * Set by countBlanks only for types 15 and 69; stays 0 for every other type.
     */
    public int blankCount = 0;

    public String colorNote;

    /**
     * Static and mutable: fillFromJson copies its current value into readingType for questions
     * whose text contains "math_reading", so changing it affects every later parse.
     */
    public static int mathReadingFlag = 1;

    public int readingType;

    public String appraise;

    public String homeworkType;

    public int questionOrder;

    public int questionPackType = 0;

    //课程章节名
    public String chapterName;
    // 课程包或章节的ID
    public String questionPackId;
    //标题
    public String packName;
    //课程包中总题数
    public int packQuestionCount;
    //视频课件总时长
    public long videoLength;
    //视频课件地址
    public String videoUrl;
    //视频课件封面
    public String videoCover;
    //视频课件简介
    public String brief;

    public String shortQuestion;
    public String lessonName;
    public int gapTime;
    /**
     * Copy of the raw "currentAnswer" text, set only for types whose switch case ends with a plain
     * break.
     */
    public String currentAnswerText;
    public String originBlankAnswer;
    public String currentBlankAnswer;
    public String rightBlankAnswer;
    /**
     * Filled only for type 32, from the "num_list" array stored inside shortQuestion.
     */
    public List<String> numberList;
    public String extraText;
    public boolean hasAssist;
    public int homeworkQuestionType;
    public int assistType;
    public int packType;
    public boolean isAdapt;
    //是否显示键盘
    public boolean showKeyboard;

    public String scoreLevel;

    /**
     * Built only for type 10.
     */
    public RouteInfo routeInfo;

    //31题型数据字段
    public String keyboardContent;
    public String weight;

    public String courseSectionId;

    /**
     * Character and score pairs from "spellScore"; stays null when the key is absent or its array
     * is empty.
     */
    public List<RequestParam> spellScores;
    public boolean hasFlag;

    /**
     * Only the JSON constructor parses anything; an instance made here keeps every field at its
     * default.
     */
    public Question2() {
        this.useTipCard = 0;
        this.useAnswerCard = 0;
        blankCount = 0;
        questionPackType = 0;
        isExpanded = false;
        isChecked = false;
    }

    /**
     * Passes order -1, so fillFromJson leaves questionOrder unchanged.
     */
    public Question2(JSONObject content) {
        this();
        fillFromJson(content, -1);
    }

    /**
     * A null content returns at once and leaves every field as it was. Missing keys come back from
     * the opt getters as "", 0 or false instead of throwing, so absent data quietly becomes
     * defaults. Order matters: shortQuestion, homeworkType and lessonName are read before the
     * steps that use them, and blankList must exist before the placeholder step.
     */
    private void fillFromJson(JSONObject content, int order) {
        if (content == null) {
            return;
        }
        sourceType = content.optInt("sourceType");
        isCorrect = content.optInt("isCorrect");
        questionId = JsonUtils.getString(content, "questionID", "questionId");
        question = JsonUtils.getString(content, "question", "Question");
        rightAnswer = JsonUtils.getString(content, "rightAnswer", "RightAnswer");
        redoAnswerId = content.optString("redoAnswerID");

        sectionName = content.optString("sectionName");
        sectionId = content.optString("sectionId");
        // Falls back to "isOpponentRight" only when "isRight" is empty; for example
        // {"isOpponentRight":"Y"} gives "Y".
        isRightText = TextUtils.isEmpty(content.optString("isRight")) ? content.optString("isOpponentRight") : content.optString("isRight");
        // A spendTime of 0 and a missing key are treated alike; both are replaced by
        // "opponentSpendTime".
        spendTime = content.optLong("spendTime") == 0 ? content
                .optLong("opponentSpendTime") : content.optLong("spendTime");
        questionNo = content.optString("questionNo");
        useAnswerCard = content.optInt("isUseAnswerCard");
        useTipCard = content.optInt("isUseTipCard");
        knowId = content.optString("knowID");
        difficulty = content.optString("difficulty");
        audioUrl = content.optString("audioUrl");
        questionTitle = content.optString("questionTitle");
        questionText = content.optString("questionText");
        bookPageNum = content.optInt("bookPageNum");//教材页码
        bookerQuestionType = content.optInt("bookerQuestionType");
        score = content.optString("score");//题目的分数
        currentScore = content.optString("currentScore");
        isAnswered = content.optInt("isAnswered") == 1;
        // readingType is only ever raised here; questions without "math_reading" keep it at 0.
        if (question != null) {
            if (question.contains("math_reading")) {
                readingType = mathReadingFlag;
            }
        }
        // Only "Y", in any case, counts as right; "N", "" and "1" all give false.
        isRightAnswer = content.optString("isRight").equalsIgnoreCase("Y");
        isRight = isRightAnswer;
        correct = isRightAnswer;
        // marked: the answer has been corrected (isCorrect set)
        isMarked = isCorrect != 0;
        isFirstRight = content.optInt("firstRight") == 1;
        isAdapt = content.optInt("isAdapt") == 1;
        // hasAssist is true only for assistType exactly 1; a value of 2 keeps assistType 2 but
        // leaves hasAssist false.
        hasAssist = content.optInt("assistType") == 1;
        assistType = content.optInt("assistType");
        homeworkType = content.optString("homeworkType");
        homeworkQuestionType = content.optInt("homeworkQuestionType");
        showKeyboard = content.optBoolean("isShowKeyboard");

        // 大题
        if (content.has("subQuestions")) {
            // homeworkType is read above, before this step, so parseChildQuestions can copy it
            // into each child.
            JSONArray list = content.optJSONArray("subQuestions");
            subQuestions = parseChildQuestions(list);
        }
        // 阅读题
        if (content.has("readQuestions")) {
            JSONArray list = content.optJSONArray("readQuestions");
            readQuestions = parseChildQuestions(list);
        }
        stemInfoId = content.optString("stemInfoId");
        readingTitle = content.optString("readingTitle");
        readingPicture = content.optString("readingPicture");
        readingTag = content.optInt("readingTag");
        readingSummary = content.optString("readingSummary");
        readingWordCount = content.optString("readingWordCount");
        readingDifficulty = content.optString("readingDifficulty");
        parentId = content.optString("parentId");
        answerExplain = content.optString("answerExplain");
        shortQuestion = content.optString("shortQuestion");
        lessonName = content.optString("lessonName");
        gapTime = content.optInt("gapTime");
        scoreLevel = content.optString("scoreL");


        // 答案选项 | 阅读题及子题答案
        parseAnswer:
        if (content.has("bookerQuestionType")) {
            // A present "bookerQuestionType" key takes precedence over questionType, so
            // questionType then stays 0 and no answer lists are parsed.
            options = parseOptions(content.optString("options"));
        } else if (content.has("questionType")) {
            questionType = content.optInt("questionType");
            subject = content.optInt("subject");
            questionTag = content.optString("questionTag");
            currentAnswer = content.optString("currentAnswer");
            originAnswer=content.optString("originAnswer");
            redoTimes = content.optInt("redoTimes");

            // The parseAnswer label lets a case leave the whole if-chain with break parseAnswer,
            // which skips the four assignments after the switch. A plain break only leaves the
            // switch, and those assignments still run.
            switch (questionType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                case 11:
                case 12:
                case 15:
                case 16:
                case 23:
                case 24:
                case 25:
                case 26:
                case 28:
                case 34:
                case 43:
                case 60:
                case 61:
                case 63:
                case 64:
                case 69:
                case 71:
                case 72:
                case 73:
                case 74:
                    // With redoTimes above zero, answerList is the first attempt (from
                    // originAnswer) and currentAnswerList is the redo. With redoTimes 0,
                    // answerList comes from currentAnswer and currentAnswerList is null.
                    blankList = parseAnswers(rightAnswer);
                    if (redoTimes > 0) {
                        answerList = parseAnswers(originAnswer);
                        currentAnswerList = parseAnswers(currentAnswer);
                    } else {
                        answerList = parseAnswers(currentAnswer);
                        currentAnswerList=null;
                    }
                    options = parseOptions(content.optString("questionItem"));
                    // Only these two types scan the question text for blank markers.
                    if (questionType == 15||questionType == 69) {
                        // 统计题干 explain 中的空数量
                        countBlanks(question);
                    }
                    break;
                case 5:
                case 27:
                case 75:
                    // These types keep the raw answer strings rather than lists. They leave via
                    // break parseAnswer, so currentAnswerText, analysis and both scores keep their
                    // defaults.
                    rightBlankAnswer=rightAnswer;
                    if (redoTimes > 0) {
                        originBlankAnswer=content.optString("originAnswer");
                        currentBlankAnswer=content.optString("currentAnswer");
                    } else {
                        originBlankAnswer=content.optString("currentAnswer");
                        currentBlankAnswer=null;
                    }
                    break parseAnswer;
                // No answer lists are built for these types, but the plain break still records
                // currentAnswerText, analysis, totalScore and faceScore below.
                case 4:
                case 6:
                case 18:
                case 19:
                case 20:
                case 22:
                case 33:
                case 37:
                case 38:
                case 39:
                case 40:
                case 49:
                case 50:
                case 54:
                    break;
                case 29:
                case 70:
                    // Types 29 and 70 store each answer as one "="-separated string, which
                    // parseBlankAnswers splits.
                    blankList = parseBlankAnswers(rightAnswer);
                    if (redoTimes > 0) {
                         answerList = parseBlankAnswers(originAnswer);
                         currentAnswerList = parseBlankAnswers(currentAnswer);
                    } else {
                        answerList = parseBlankAnswers(currentAnswer);
                        currentAnswerList =null;
                    }
                    // A missing key gives 0 for either score.
                    correctScore = content.optInt("correctScore", 0);
                    firstCorrectScore = content.optInt("firstCorrectScore", 0);
                    break parseAnswer;
                case 31:
                    blankList = parseAnswers(rightAnswer);
                    if (redoTimes > 0) {
                        answerList = parseAnswers(originAnswer);
                        currentAnswerList = parseAnswers(currentAnswer);
                    } else {
                        answerList = parseAnswers(currentAnswer);
                        currentAnswerList =null;
                    }
                    // A missing "keyboardContent" array leaves keyboardContent null.
                    keyboardContent = content.optJSONArray("keyboardContent") != null ? content.optJSONArray("keyboardContent").toString() : null;
                    weight = content.optString("weight", "");
                    break parseAnswer;
                case 10:
                    // RouteInfo reads its own keys from the same content object.
                    routeInfo = new RouteInfo(content);
                    break parseAnswer;
                case 32:
                    blankList = parseAnswers(rightAnswer);
                    if (redoTimes > 0) {
                        answerList = parseAnswers(originAnswer);
                        currentAnswerList = parseAnswers(currentAnswer);
                    } else {
                        answerList = parseAnswers(currentAnswer);
                        currentAnswerList = null;
                    }
                    try {
                        // The list is created before parsing. A shortQuestion that is empty or not
                        // a JSON object throws, the exception is caught, and numberList ends up
                        // empty rather than null.
                        numberList = new ArrayList<>();
                        // Expects shortQuestion to be a JSON object holding "num_list"; a missing
                        // list leaves numberList empty.
                        JSONArray num = new JSONObject(shortQuestion).optJSONArray("num_list");
                        for (int i = 0; num != null && i < num.length(); i++) {
                            numberList.add(num.get(i).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break parseAnswer;
                case 57:
                    blankList = parseAnswers(rightAnswer);
                    if (redoTimes > 0) {
                        answerList = parseAnswers(originAnswer);
                        currentAnswerList = parseAnswers(currentAnswer);
                    } else {
                        answerList = parseAnswers(currentAnswer);
                        currentAnswerList = null;
                    }
                    options = parseOptions(content.optString("questionItem"));
                    break parseAnswer;
                // Unlisted codes, including 66 (handled further down), skip the answer-recording
                // assignments.
                default:
                    break parseAnswer;
            }
            // 只有未跳出 parseAnswer 的题型才记录作答与得分
            currentAnswerText=content.optString("currentAnswer");
            analysis = content.optString("analysis");
            totalScore = content.optInt("score");
            faceScore = content.optInt("faceScore");
        } else {
            // With neither type key present, only options are read and questionType stays 0.
            options = parseOptions(content.optString("options"));
        }

        // An empty or literal "null" shortQuestion is replaced by one blank token per blankList
        // entry; with no blankList the result is "". Types 29 and 70 are excluded and keep the
        // value as read.
        if (TextUtils.isEmpty(shortQuestion) || "null".equalsIgnoreCase(shortQuestion)) {
            if (questionType != 29 && questionType != 70) {
                shortQuestion = buildBlankPlaceholders();
            }
        }

        // 答题时间
        readingTime = content.optLong("readingTime");
        answerTime = content.optLong("answerTime");

        appraise=content.optString("appraise");

        // The public constructor passes -1, so questionOrder keeps its default there.
        if (order>=0){
            questionOrder=order;
        }

        // This runs after the placeholder step, so the hash check may compare against a generated
        // shortQuestion. Subject 2 keeps colorNote verbatim.
        if (subject == 2) {
            colorNote = content.optString("colorNote");
        } else {
            colorNote = extractColorNote(content.optString("colorNote"), shortQuestion);
        }

        totalCount = content.optInt("totalCount");
        questionIndex = content.optInt("questionIndex");

        // The value is taken as text and reparsed, so a stored array arrives as its JSON string. A
        // non-object element throws, and the catch keeps the pairs added before it.
        if (content.has("spellScore")) {
            try {
                JSONArray scoreArr = new JSONArray(content.optString("spellScore"));
                if (scoreArr != null && scoreArr.length() > 0) {
                    spellScores = new ArrayList<>();
                    for (int i = 0; i < scoreArr.length(); i++) {
                        JSONObject scoreObj = scoreArr.getJSONObject(i);
                        RequestParam param = new RequestParam(scoreObj.optString("char"), scoreObj.optString("score"));
                        spellScores.add(param);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Uses the same element format as parseAnswers; without the key, both fields stay null.
        if (content.has("lastWrongAnswer")) {
            lastWrongAnswer = content.optString("lastWrongAnswer");
            lastWrongAnswers = parseAnswers(lastWrongAnswer);
        }

        // 课程包信息
        if (content.has("questionPackType")) {
            // Pack fields are read only for pack type 1. If packBody is not a JSON object, the
            // names and count above are kept and the video fields stay at their defaults.
            questionPackType = content.optInt("questionPackType", 0);
            if(questionPackType == 1) {
                chapterName = content.optString("chapterName");
                questionPackId = content.optString("questionPackId");
                packName = content.optString("packName");
                packQuestionCount = content.optInt("packQuestionCount");
                String packBody = content.optString("packBody");
                try {
                    JSONObject packBodyObj = new JSONObject(packBody);
                    if (packBodyObj != null) {
                        videoLength = packBodyObj.optLong("TimeLength");//视频课件总时长
                        videoUrl = packBodyObj.optString("VideoUrl");//视频课件地址
                        videoCover = packBodyObj.optString("VideoCover");//视频课件封面
                        brief = packBodyObj.optString("Brief");//视频课件简介
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Type 66 carries its title and video data as a JSON object inside "question"; text that
        // is not an object throws, and the catch leaves the remaining fields unset.
        // packQuestionCount counts every array entry, including non-objects that
        // parseChildQuestions skips: [obj, 5, obj] gives 3 here but only two children.
        if (questionType == 66) {
            try {
                JSONObject contentObj = new JSONObject(content.optString("question"));
                packName = contentObj.optString("title");
                chapterName = lessonName;
                if(content.has("subQuestions")) {
                    JSONArray arrList = content.optJSONArray("subQuestions");
                    if (arrList != null) {
                        packQuestionCount = arrList.length();
                    }
                }
                videoLength = contentObj.optLong("TimeLength");//视频课件总时长
                videoUrl = contentObj.optString("VideoUrl");//视频课件地址
                videoCover = contentObj.optString("VideoCover");//视频课件封面
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Overwrites courseSectionId only when the key is present.
        if (content.has("courseSectionId")) {
            courseSectionId = content.optString("courseSectionId");
        }
    }

    /**
     * Builds one child per object entry and skips non-objects, so indexInParent is the raw array
     * index and can have gaps: [obj, null, obj] gives indices 0 and 2. Each child parses its own
     * nested arrays in its constructor, before parentQuestion and homeworkType are assigned here.
     * Grandchildren therefore carry the child's own JSON homeworkType, not this one.
     */
    private List<Question2> parseChildQuestions(JSONArray childList) {
        List<Question2> result = new ArrayList<>();
        Question2 question;
        JSONObject jsonObject;
        for (int i = 0; i < childList.length(); i++) {
            jsonObject = childList.optJSONObject(i);
            if (jsonObject != null) {
                question = new Question2(jsonObject);
                question.parentQuestion = this ;
                question.homeworkType =homeworkType;
                question.indexInParent = i;// 在父题中的位置
                result.add(question);
            }
        }
        return result;
    }

    // colorNote 以题干的 32 位哈希开头时去掉该前缀，否则置空
    private String extractColorNote(String colorNote, String shortQuestion) {
        if (!TextUtils.isEmpty(colorNote)) {
            // A trimmed length of 32 or less yields "", even when the text equals the hash.
            if (colorNote.trim().length() > 32) {
                if (!TextUtils.isEmpty(shortQuestion)) {
                    // Line breaks are removed before hashing. Then exactly the first 32 characters
                    // are cut from the untrimmed colorNote, so the hash followed by "red" gives
                    // "red".
                    String str = stripLineBreaks(shortQuestion);
                    str = HashUtils.hash(str);
                    boolean s = colorNote.startsWith(str);
                    if (s) {
                        colorNote = colorNote.substring(32);
                    } else {
                        colorNote = "";
                    }
                } else {
                    colorNote = "";
                }
            } else {
                colorNote = "";
            }
        } else {
            colorNote = "";
        }
        return colorNote;
    }

    /**
     * Emits one #{...}# blank token per blankList entry, with ids starting at 1; three blanks give
     * ids 1, 2 and 3, and a null or empty list gives "".
     */
    private String buildBlankPlaceholders() {
        StringBuilder temp = new StringBuilder();
        if (blankList != null && blankList.size() != 0) {
            int blankSize = blankList.size();
            for (int i = 0; i < blankSize; i++) {
                temp.append("#{\"type\":\"blank\",\"id\":" + (i + 1)
                        + ",\"class\":\"fillin\",\"size\": 26\"}#");
            }
        }
        return temp.toString();
    }


    /**
     * Expects a JSON array of objects. It maps blank_id to id, choice to name, combine to avatar
     * and the trimmed content to code. For example, [{"blank_id":2,"content":" 7 "}] gives id 2,
     * code "7", and "" for both name and avatar. Blank text gives an empty list, and a parse error
     * keeps the records added before it.
     */
    public static List<StudentRecord> parseAnswers(String answers) {
        List<StudentRecord> answerList = new ArrayList<StudentRecord>();
        StudentRecord studentAnswer = null;
        if (!TextUtils.isEmpty(answers)) {
            try {
                JSONArray array = new JSONArray(answers);
                for (int i = 0; i < array.length(); i++) {
                    studentAnswer = new StudentRecord();
                    // getJSONObject throws JSONException for a non-object element, which is
                    // caught below.
                    studentAnswer.id = array.getJSONObject(i).optInt("blank_id");
                    studentAnswer.name = array.getJSONObject(i).optString("choice", "");
                    studentAnswer.avatar = array.getJSONObject(i).optString("combine", "");
                    String content = array.getJSONObject(i).optString("content", "");
                    if (!TextUtils.isEmpty(content)) {
                        studentAnswer.code = content.trim();
                    } else {
                        studentAnswer.code = "";
                    }
                    answerList.add(studentAnswer);
                }
            } catch (JSONException e) {
                Log.w("getAnswers", "json=" + answers);
                e.printStackTrace();
            }
        }
        return answerList;
    }

    /**
     * Reads a JSON array of option objects. The key is looked up with JsonUtils.getString under
     * the names code, id and itemCode, and the value under item, content and questionItem. Both
     * are then mirrored into id, name and text. Non-object entries are skipped, and entries with
     * "packageId" also get label and hint (from "isRight"). Any exception stops the loop but
     * returns what was built.
     */
    public static List<QuestionOption> parseOptions(String options) {
        List<QuestionOption> list = new ArrayList<QuestionOption>();
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONArray optionsArr = new JSONArray(options);
                for (int i = 0; i < optionsArr.length(); i++) {
                    QuestionOption questionOption = new QuestionOption();
                    JSONObject jsonObject = optionsArr.optJSONObject(i);

                    if (jsonObject != null) {
                        questionOption.key = JsonUtils.getString(jsonObject,
                                "code", "id", "itemCode");
                        questionOption.value = JsonUtils.getString(jsonObject,
                                "item", "content", "questionItem");
                        questionOption.order = JsonUtils.getInt(jsonObject, "type");
                        questionOption.id = questionOption.key;
                        questionOption.name = questionOption.value;
                        questionOption.text = questionOption.value;

                        if (optionsArr.optJSONObject(i).has("packageId")){
                            questionOption.label = optionsArr.optJSONObject(i).optString("packageId");
                            questionOption.hint = optionsArr.optJSONObject(i).optString("isRight");
                        }
                        list.add(questionOption);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Removes every \r and \n, so "a\r\nb" becomes "ab"; null or empty input is returned
     * unchanged.
     */
    public static String stripLineBreaks(String s) {
        if (!TextUtils.isEmpty(s)) {
            String regex = "\r|\n";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(s);
            return m.replaceAll("");
        }
        return s;
    }
    /**
     * Reads only the first element's "content", splits it on "=" keeping trailing empty parts, and
     * drops the part before the first "=". For example, "x=3=" gives codes "3" and "". An empty
     * array throws on index 0 and yields an empty list.
     */
    public static List<StudentRecord> parseBlankAnswers(String json) {
        List<StudentRecord> answerList = new ArrayList<StudentRecord>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                JSONObject jsonObject = array.getJSONObject(0);
                String content=jsonObject.optString("content");
                if(!TextUtils.isEmpty(content)){
                    String[] arr=content.split("=",-1);
                    for(int i =1 ;i<arr.length;i++){
                        StudentRecord studentAnswer = new StudentRecord();
                        if(!TextUtils.isEmpty(arr[i] )){
                            studentAnswer.code =arr[i].trim();
                        }else{
                            studentAnswer.code ="";
                        }
                        answerList.add(studentAnswer);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return answerList;
    }

    /**
     * Counts blankN markers inside each segment running from an "explain" to the next "]",
     * counting repeats each time; one segment holding blank1 and blank2 gives 2. If question is
     * null or has no "explain", the exception is caught and blankCount keeps its previous value.
     */
    private void countBlanks(String question) {
        try {
            List<String> nameList = new ArrayList<>();
            int index00 = question.indexOf("explain");
            int index01 = question.indexOf("]",index00);
            String exutil = question.substring(index00,index01);
            while (index00 > 0 && index01 >= 0) {
                String regex = "blank[0-9]+";
                Pattern compile = Pattern.compile(regex);
                Matcher matcher = compile.matcher(exutil);
                while (matcher.find()){
                    String name = matcher.group(0);
                    if (!TextUtils.isEmpty(name)){
                        nameList.add(name.substring(5));
                    }
                }
                // The next search starts at the last "]", so segments never overlap.
                index00 = question.indexOf("explain",index01);
                index01 = question.indexOf("]",index00);
                // When no further closing bracket exists, the loop ends.
                if (index00 > 0 && index01 > index00) {
                    exutil = question.substring(index00,index01);
                }
            }
            blankCount = nameList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
