/*
 * Question extends Question2 with course-section, pack and role data read from the same JSON. For
 * speaking types 50 to 53, it parses the inherited question text as JSON into PhonicsInfo and the
 * right answer into AnswerPart entries. Type 53 instead keeps the whole right answer as one part
 * and reads its items from questionItem through countBlanks. Type 65 reads only an English audio
 * URL. The nested classes hold phonics, student, answer-part and item data, each filled from a
 * JSON object.
 */
package com.cyvorio.rc.commons.question;

import android.text.TextUtils;
import android.util.Log;

import com.cyvorio.rc.commons.xutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question extends Question2 {

    public String fourthSectionName;
    public String fourthSectionId;
    public String thirdSectionName;
    public String thirdSectionId;
    public String questionTypeName;
    public String group;
    public String questionPackId2;
    public String questionPackName;
    public String role;
    public boolean mine;
    public String englishAudio;

    public List<AnswerPart> answers;
    public String partnerAudioUrl;
    public String assignedRoles;
    public int questionNo2;
    public boolean hasParent = false;


    /**
     * super(j) fills the inherited fields first. The lists are created before the null check, so
     * they are non-null even when j is null.
     */
    public Question(JSONObject j) {
        super(j);
        answers = new ArrayList<>();
        items = new ArrayList<>();
        if(j != null){
            fourthSectionId = j.optString("fourthLevelCourseSectionId");
            fourthSectionName = j.optString("fourthLevelCourseSectionName");
            thirdSectionId = j.optString("thirdLevelCourseSectionId");
            thirdSectionName = j.optString("thirdLevelCourseSectionName");
            questionTypeName = j.optString("questionTypeName");
            group = j.optString("group");
            questionPackId2 = j.optString("questionPackId");
            questionPackName = j.optString("questionPackName");
            role = j.optString("role");
            mine = j.optBoolean("isMine");
            partnerAudioUrl = j.optString("partnerAudioUrl");
            assignedRoles = j.optString("assignedRoles");
            questionNo2 = j.optInt("paperQuestionNo");
            // Any non-zero hasParent counts as true, not only 1.
            hasParent = j.optInt("hasParent") != 0;

            // For speaking types the question text must be a JSON object. If it is not, the
            // JSONException is printed and both phonics and answers are skipped.
            if(isSpeakingType(this.questionType)){
                try {
                    JSONObject jsonObject = new JSONObject(question);
                    phonics = new PhonicsInfo(jsonObject);

                    if(!TextUtils.isEmpty(rightAnswer)){
                        // Type 53 keeps the whole right answer as the questionText of one part and
                        // takes its items from the questionItem string.
                        if(questionType == 53){
                            AnswerPart part = new AnswerPart();
                            part.questionText = rightAnswer;
                            answers.add(part);
                            String items = j.optString("questionItem");
                            // this.items is needed because the local items string hides the field.
                            this.items = countBlanks(items);
                        }else{
                            // Other speaking types parse the right answer as a JSON array.
                            // parseAnswers2 appends to answers itself, so its return value is not
                            // needed here.
                            parseAnswers2(rightAnswer);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Type 65 reads only english_audio from the question JSON; a parse failure leaves
            // englishAudio null.
            if (this.questionType == 65) {
                try {
                    JSONObject jsonObject = new JSONObject(question);
                    englishAudio = jsonObject.optString("english_audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class PhonicsInfo implements Serializable{
        public String text;
        public String mainPhonics;
        public String imageUrl;
        public String audioUrl;

        public List<AnswerPart> phonicsList;
        public List<Integer> mainPhonicsPositions;
        public String type;

        public PhonicsInfo(JSONObject json){
            if(json != null){
                text = json.optString("text");
                mainPhonics = json.optString("main_phonics");
                imageUrl = json.optString("image_url");
                audioUrl = json.optString("audio_url");
                type = json.optString("type");
                JSONArray positions = json.optJSONArray("main_phonics_position");
                // mainPhonicsPositions stays null, not empty, when main_phonics_position is
                // absent, and phonicsList below behaves the same way.
                if(positions != null){
                    mainPhonicsPositions = new ArrayList<Integer>();
                    for(int i=0; i< positions.length(); i++){
                        int position = positions.optInt(i);
                        mainPhonicsPositions.add(position);
                    }
                }
                JSONArray list = json.optJSONArray("phonics_list");
                // item_list is read only when phonics_list is missing or is not an array.
                if(list == null){
                    list = json.optJSONArray("item_list");
                }
                if(list != null){
                    phonicsList = new ArrayList<AnswerPart>();
                    for(int i=0; i< list.length(); i++){
                        JSONObject jsonObject = list.optJSONObject(i);
                        if(jsonObject != null){
                            AnswerPart phonicsItem = new AnswerPart(jsonObject);
                            phonicsList.add(phonicsItem);
                        }
                    }
                }
            }
        }
    }


    /**
     * True for types 50, 51, 52 and 53 only.
     */
    public boolean isSpeakingType(int questionType) {
        return questionType == 50
                || questionType == 51
                || questionType == 52
                || questionType == 53;
    }

    /**
     * Student data read from a JSON object; a null object leaves every field at its default.
     */
    public static class StudentProfile implements Serializable {
        public String name;
        public String studentId;
        public String assignedRoles;//分配角色
        public String avatar;
        public String cartonAvatar;
        public int gender;
        public boolean system;

        public StudentProfile(JSONObject json){
            if(json != null){
                studentId = json.optString("studentId");
                name = json.optString("name");
                cartonAvatar = json.optString("cartonAvatar");
                avatar = json.optString("avatar");
                gender = json.optInt("gender");
                system = json.optBoolean("isSystem");
                assignedRoles = json.optString("assignedRoles");
            }
        }
    }

    /**
     * One answer or phonics part; positions stays null when the position array is absent.
     */
    public static class AnswerPart implements Serializable {
        public String text;
        public String audioUrl;
        public String image;
        public String questionText;
        public List<Integer> positions;

        public AnswerPart() {
        }

        public AnswerPart(JSONObject json) {
            if(json != null){
                text = json.optString("text");
                audioUrl = json.optString("audio_url");
                image = json.optString("image");
                JSONArray array = json.optJSONArray("position");
                if(array != null){
                    this.positions = new ArrayList<Integer>();
                    for(int i = 0; i < array.length(); i++) this.positions.add(array.optInt(i));
                }
            }
        }
    }

    /**
     * Option content of a question item. code is set by countBlanks, because parseFrom reads only
     * type, text and image_url.
     */
    public static class ItemContent implements Serializable {
        public String code;
        public String type;
        public String text;
        public String imageUrl;

        public ItemContent() {
        }

        public void parseFrom(JSONObject object) {
            if (object != null) {
                type = object.optString("type");
                text = object.optString("text");
                imageUrl = object.optString("image_url");
            }
        }

    }

    /**
     * Returns a new list in every case. A null or empty string gives an empty list. Otherwise each
     * object element gives one ItemContent, and the first exception ends the loop quietly,
     * returning the entries made so far.
     */
    public static List<ItemContent> countBlanks(String items) {
        if (TextUtils.isEmpty(items)) {
            return new ArrayList<>();
        } else {
            List<ItemContent> itemContentList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(items);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemContent = jsonArray.optJSONObject(i);
                    if (null == itemContent) continue;
                    ItemContent itemEntity = new ItemContent();
                    // The code and the nested item text are each passed to JsonUtils.getString
                    // with three alternative key names.
                    itemEntity.code = JsonUtils.getString(itemContent, "code", "id", "itemCode");
                    //去给 Content 对象赋值
                    String item = JsonUtils.getString(itemContent, "item", "content", "questionItem");
                    if (!TextUtils.isEmpty(item)) {
                        // The item is itself a JSON string that must hold an object; one that does
                        // not ends the loop through the catch.
                        JSONObject jsonObject = new JSONObject(item);
                        itemEntity.parseFrom(jsonObject);
                    }
                    itemContentList.add(itemEntity);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemContentList;
        }
    }

    /**
     * Parts are appended to the answers field, and that field is returned, so the result also
     * holds any parts added earlier. An array element that is not an object yields an empty
     * AnswerPart.
     */
    public List<AnswerPart> parseAnswers2(String rightAnswer) {
        if (TextUtils.isEmpty(rightAnswer)) {
            return new ArrayList<>();
        } else {
            List<AnswerPart> parts = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(rightAnswer);
                for (int i = 0; i < array.length(); i++) {
                    AnswerPart part = new AnswerPart(array.optJSONObject(i));
                    answers.add(part);
                }
            } catch (JSONException e) {
                // A malformed answer is logged with its raw text, and parts added before the
                // failure stay in answers.
                Log.w("getAnswers", "json=" + rightAnswer);
                e.printStackTrace();
            }
            return answers;
        }
    }

    /**
     * Leaves every field empty except the two lists, which are created so that later appends work.
     */
    public Question() {
        answers = new ArrayList<>();
        items = new ArrayList<>();
    }

    /**
     * Copied into ReadingTask.pageNo by copyFrom.
     */
    public int pageIndex;
    public List<ItemContent> items;
    /**
     * Null unless the question is a speaking type whose text parsed as JSON.
     */
    public PhonicsInfo phonics;

}
