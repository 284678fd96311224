/*
 * Extends the base homework question with what a parent sees for a wrongly answered question: the
 * rate fields, an explanation and attached question packs. After the superclass constructor runs,
 * this constructor overwrites the answer fields and parses images for them. Then, depending on
 * questionType, it fills a route, a nested Homework, or the plain answer text and option items.
 */
package cn.cyvorio.rc.parent.modules.homework.model;

import cn.cyvorio.homeworkquestion.model.Homework;
import cn.cyvorio.homeworkquestion.model.OptionItem;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrongQuestion extends HomeworkQuestion {

    public int rate;

    public List<QuestionPack> packageList;

    public int userChoice = -1;

    public String answerExplain;

    public int rightRate;

    public int nationalAverageRightRate;

    public int rightCountInClass;


    public WrongQuestion(JSONObject object){
        super(object);
        // object must be non-null, because it is read here directly with no check.
        rate = object.optInt("rate");
        answer = object.optString("answer");
        // answer and originAnswer both come from the "answer" key, while currentAnswer holds the
        // "redoAnswer" value.
        currentAnswer = object.optString("redoAnswer");
        originAnswer = object.optString("answer");
        rightRate = object.optInt("rightRate");
        nationalAverageRightRate = object.optInt("nationalAverageRightRate");
        rightCountInClass = object.optInt("rightCountInClass");
        answerExplain = object.optString("answerExplain");
        JSONArray pack = object.optJSONArray("packageList");
        if(pack != null) {
            try{
                for(int i = 0; i < pack.length(); i++) {
                    // getJSONObject throws on an element that is not an object; the catch then
                    // ends the loop and keeps the packs added before that element.
                    JSONObject json = pack.getJSONObject(i);
                    QuestionPack questionPack = new QuestionPack(json);
                    // packageList is created on the first pack, so it stays null for an absent or
                    // empty array.
                    if(packageList == null) {
                        packageList = new ArrayList<>();
                    }
                    packageList.add(questionPack);
                }
            }catch (Exception e){
            }
        }

        // Every question type parses its answer images the same way
        switch (questionType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
            case 11:
            case 23:
            case 24:
            case 26:
            case 28:
            case 63:
            case 64:
                rightAnswerImage = parseImage(rightAnswer);
                originAnswerImage = parseImage(originAnswer);
                currentAnswerImage = parseImage(currentAnswer);
                break;
            default:
                rightAnswerImage = parseImage(rightAnswer);
                originAnswerImage = parseImage(originAnswer);
                currentAnswerImage = parseImage(currentAnswer);
                break;

        }

        // Type 10 gets a QuestionRoute and types 13, 17, 30 and 56 get a Homework, both built from
        // the whole object; every other type reads rightAnswer, shortQuestion and the option
        // items.
        if(questionType == 10) {
            routeInfo = new QuestionRoute(object);
        }else if(questionType == 13 || questionType == 17 ||
                questionType == 30 || questionType == 56) {
            homework = new Homework(object);

        }else {
            rightAnswer = object.optString("rightAnswer");
            shortQuestion = object.optString("shortQuestion");
            questionItems = new ArrayList<>();

            //选项的内容筛选
            JSONArray itemArr = object.optJSONArray("questionItem");
            // Because the null check sits in the loop condition, an absent "questionItem" array
            // leaves questionItems empty but not null.
            for(int i = 0; itemArr != null && i < itemArr.length(); i++){
                try{
                    OptionItem item = new OptionItem();
                    // optJSONObject returns null for a non-object element, so this call throws and
                    // only that option is skipped.
                    item.itemCode = itemArr.optJSONObject(i).optString("itemCode");
                    item.questionItem = itemArr.optJSONObject(i).optString("questionItem");
                    questionItems.add(item);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
