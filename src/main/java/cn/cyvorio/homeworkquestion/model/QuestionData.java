package cn.cyvorio.homeworkquestion.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.solsabex.framework.net.NetResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every question model: the question as the server sends it (type, markup, options and
 * right answer) and the parsed answers the renderers draw.
 */
public class QuestionData extends NetResult implements Serializable {

    public String questionId;
    public int questionType;
    public int subType;
    public int type;
    public int category;
    /** question markup */
    public String question;
    public String shortQuestion;
    public String title;
    public String equation;
    public String blankTemplate;
    /** right answer as sent: a JSON array of {"blank_id", "choice"/"content"} or plain text */
    public String rightAnswer;
    /** the answer as the student sent it */
    public String rawAnswer;
    public List<OptionItem> questionItems;

    public ArrayList<AnswerItem> parsedRightAnswer;
    public ArrayList<AnswerItem> parsedOriginAnswer;
    public ArrayList<AnswerItem> parsedCurrentAnswer;

    // The names below are what the renderers read; fillViewFields sets them from the fields above.
    public String questionText;
    public String questionContent;
    public String content;
    public String layoutConfig;
    public String solution;
    public String choicesJson;
    public String answerJson;
    public String blankJson;
    public List<OptionItem> options;
    public List<OptionItem> selections;
    public List<OptionItem> optionItems;
    public ArrayList<AnswerItem> rightAnswers;
    public ArrayList<AnswerItem> answers;
    public ArrayList<AnswerItem> userAnswers;
    public ArrayList<AnswerItem> correctAnswers;
    public ArrayList<AnswerItem> originAnswers;
    public ArrayList<AnswerItem> firstAnswers;
    public ArrayList<AnswerItem> currentAnswers;
    public ArrayList<AnswerItem> studentAnswers;
    public ArrayList<AnswerItem> detailAnswers;
    /** question markup the answers are filled into */
    public String answerQuestion;
    /** blank markup of the answer rows; built by the renderer when empty */
    public String markup;
    public ArrayList<String> subQuestions;

    /** view state kept with the question so it survives list recycling */
    public boolean expanded;
    public boolean isExpanded;
    public boolean upperCase;

    public QuestionData() {
    }

    public QuestionData(JSONObject json) {
        parse(json);
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // With a null json the question fields stay unset and fillViewFields is skipped, so every
        // renderer name stays null.
        if (json == null) {
            return;
        }
        questionId = json.optString("questionId");
        questionType = json.optInt("questionType");
        subType = json.optInt("subType");
        category = json.optInt("category");
        question = json.optString("question");
        shortQuestion = json.optString("shortQuestion");
        title = json.optString("title");
        equation = json.optString("equation");
        // optString gives "" for a missing key, so rightAnswer is never null here and an absent
        // answer parses to an empty list.
        rightAnswer = json.optString("rightAnswer");
        // The key check matters because optString would give "": without the key, a blankTemplate
        // set before parse is kept.
        if (json.has("blankTemplate")) {
            blankTemplate = json.optString("blankTemplate");
        }
        questionItems = parseOptions(json.optJSONArray("questionItem"));
        // Only the right answer is parsed here. parsedOriginAnswer and parsedCurrentAnswer must be
        // set before fillViewFields for the names that copy them to get a value.
        parsedRightAnswer = parseAnswer(rightAnswer);
        // Runs last, once questionItems and parsedRightAnswer exist, because it copies them.
        fillViewFields();
    }

    /**
     * Parses a stored answer. A JSON array gives one item per blank ("blank_id", "choice",
     * "content"); any other non-empty text is one answer for blank 1. Empty text gives an empty
     * list.
     */
    public static ArrayList<AnswerItem> parseAnswer(String answer) {
        ArrayList<AnswerItem> items = new ArrayList<AnswerItem>();
        if (TextUtils.isEmpty(answer)) {
            return items;
        }
        try {
            // Only this constructor can throw, since the loop uses opt methods. Text that is not
            // an array, such as "12", ends up in the catch as one item for blank 1.
            JSONArray arr = new JSONArray(answer);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if (obj == null) {
                    continue;
                }
                AnswerItem item = new AnswerItem();
                // blank_id wins over blankId. With neither, the id is the array index plus one,
                // counting skipped elements: index 2 gives blank 3.
                item.blankId = obj.has("blank_id") ? obj.optInt("blank_id") : obj.optInt("blankId", i + 1);
                item.choice = obj.optString("choice");
                item.content = obj.optString("content");
                fillAnswerNames(item);
                items.add(item);
            }
        } catch (JSONException e) {
            AnswerItem item = new AnswerItem();
            item.blankId = 1;
            item.choice = "";
            item.content = answer;
            fillAnswerNames(item);
            items.add(item);
        }
        return items;
    }

    /**
     * The answered text is the content, or the chosen labels when there is no content.
     */
    private static void fillAnswerNames(AnswerItem item) {
        // Example: choice "B" with empty content gives content, answer, text and value "B", and
        // key "B". Content "12" with no choice gives key "12".
        String given = !TextUtils.isEmpty(item.content) ? item.content : item.choice;
        if (TextUtils.isEmpty(item.content)) {
            item.content = given;
        }
        item.answer = given;
        item.text = given;
        item.value = given;
        item.key = !TextUtils.isEmpty(item.choice) ? item.choice : given;
        item.option = item.key;
    }

    /**
     * Options come as {"code","item"} or {"itemCode","questionItem"}.
     */
    public static List<OptionItem> parseOptions(JSONArray arr) {
        List<OptionItem> list = new ArrayList<OptionItem>();
        if (arr == null) {
            return list;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            OptionItem option = new OptionItem();
            // A present "code" wins even when empty; itemCode is read only when code is absent.
            // With both absent the code is "".
            option.code = obj.has("code") ? obj.optString("code") : obj.optString("itemCode");
            option.item = obj.has("item") ? obj.optString("item") : obj.optString("questionItem");
            list.add(option);
        }
        return list;
    }

    /**
     * Sets the names the renderers read from the parsed question; names already set stay.
     */
    public void fillViewFields() {
        // Each name is set only while null, so a name set earlier, or by an earlier call, keeps
        // its value.
        if (questionText == null) {
            questionText = question;
        }
        if (questionContent == null) {
            questionContent = question;
        }
        if (content == null) {
            content = question;
        }
        if (layoutConfig == null) {
            layoutConfig = question;
        }
        if (solution == null) {
            solution = rightAnswer;
        }
        if (choicesJson == null) {
            choicesJson = rightAnswer;
        }
        if (answerJson == null) {
            answerJson = rightAnswer;
        }
        if (blankJson == null) {
            blankJson = rightAnswer;
        }
        // The OptionItem objects are shared with questionItems and filled in place. An empty code
        // falls back to itemCode, and an empty item falls back to questionItem.
        if (options == null && questionItems != null) {
            options = new ArrayList<OptionItem>();
            for (OptionItem option : questionItems) {
                String code = !TextUtils.isEmpty(option.code) ? option.code : option.itemCode;
                String item = !TextUtils.isEmpty(option.item) ? option.item : option.questionItem;
                option.label = code;
                option.id = code;
                option.key = code;
                option.content = item;
                option.text = item;
                options.add(option);
            }
        }
        if (selections == null) {
            // selections and optionItems are the same list object as options, not copies.
            selections = options;
        }
        if (optionItems == null) {
            optionItems = options;
        }
        if (rightAnswers == null) {
            rightAnswers = parsedRightAnswer;
        }
        // Null while parsedCurrentAnswer is unset; a later call fills it once the parsed answers
        // are set.
        if (answers == null) {
            answers = parsedCurrentAnswer;
        }
        if (userAnswers == null) {
            userAnswers = parsedOriginAnswer;
        }
        if (answerQuestion == null) {
            answerQuestion = question;
        }
        if (correctAnswers == null) {
            correctAnswers = parsedRightAnswer;
        }
        if (originAnswers == null) {
            originAnswers = parsedOriginAnswer;
        }
        if (firstAnswers == null) {
            firstAnswers = parsedOriginAnswer;
        }
        if (currentAnswers == null) {
            currentAnswers = parsedCurrentAnswer;
        }
        if (studentAnswers == null) {
            studentAnswers = parsedCurrentAnswer;
        }
        if (detailAnswers == null) {
            detailAnswers = parsedCurrentAnswer;
        }
    }
}
