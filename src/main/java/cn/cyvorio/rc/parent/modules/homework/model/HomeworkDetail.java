/*
 * Parses one homework detail response. parse copies flat integer and string fields from the "data"
 * object, then turns "rankingList" into StudentRank entries and "wrongList" into QuestionSection
 * entries, and each section parses its own wrong questions. A missing key gives 0 for an integer
 * field and an empty string for a string field. WrongQuestionAdapter reads wrongList to build one
 * list row per section.
 */
package cn.cyvorio.rc.parent.modules.homework.model;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkDetail extends NetResult{

    public int showType;
    public int score;
    public int isSubmit;
    public int isSign;
    public int isEnd;
    public int stars;
    public String headPhoto;
    public String studentName;
    public int submitTime;
    public int subject;
    public String questionType;
    public String subTitle;
    public int finishTime;
    public int homeworkNum;
    public int rightQuestionNum;
    public int errorNum;
    public int noRevisingNum;
    public int teacherIsCheck;
    public int spendTime;
    public int pubTime;
    public String teacherName;
    public String teacherPhoto;
    public String parentName;
    public String parentPhoto;
    public int submitNum;
    public int studentNum;
    public int parentPubLimit;


    /**
     * Never null after parse with a non-null object, because it is created before the check for
     * "data".
     */
    public List<StudentRank> rankingList;

    /**
     * Null unless the response has a "wrongList" array; WrongQuestionAdapter checks for null
     * before using it.
     */
    public List<QuestionSection> wrongList;

    /**
     * Starts as an empty string, and parse never sets it.
     */
    public String defaultText = "";

    @Override
    public void parse(JSONObject object) {
        if(object != null) {
            JSONObject data = object.optJSONObject("data");
            // Created even when "data" is absent, so callers get an empty ranking instead of null;
            // a later parse call replaces this list rather than adding to it.
            rankingList = new ArrayList<>();
            if(data != null) {
                showType = data.optInt("showType");
                score = data.optInt("score");
                isSubmit = data.optInt("isSubmit");
                isSign = data.optInt("isSign");
                isEnd = data.optInt("isEnd");
                stars = data.optInt("stars");
                headPhoto = data.optString("headPhoto");
                studentName = data.optString("studentName");
                submitTime = data.optInt("submitTime");
                subject = data.optInt("subject");
                questionType = data.optString("questionType");
                subTitle = data.optString("subTitle");
                finishTime = data.optInt("finishTime");
                homeworkNum = data.optInt("homeworkNum");
                rightQuestionNum = data.optInt("rightQuestionNum");
                errorNum = data.optInt("errorNum");
                noRevisingNum = data.optInt("noRevisingNum");
                teacherIsCheck = data.optInt("teacherIsCheck");
                spendTime = data.optInt("spendTime");
                pubTime = data.optInt("pubTime");
                teacherName = data.optString("teacherName");
                teacherPhoto = data.optString("teacherPhoto");
                parentName = data.optString("parentName");
                parentPhoto = data.optString("parentPhoto");
                submitNum = data.optInt("submitNum");
                studentNum = data.optInt("studentNum");
                parentPubLimit = data.optInt("parentPubLimit");
                JSONArray student = data.optJSONArray("rankingList");
                if(student != null) {
                    for(int i = 0; i < student.length(); i++) {
                        JSONObject js = student.optJSONObject(i);
                        // Non-object elements are skipped, so ranks keep their array order but the
                        // list may be shorter than the array.
                        if(js != null) {
                            StudentRank rank = new StudentRank(js);
                            rankingList.add(rank);
                        }
                    }
                }
                JSONArray wrong = data.optJSONArray("wrongList");
                if(wrong != null) {
                    // Unlike rankingList, this list exists only when the key is present.
                    wrongList = new ArrayList<>();
                    for(int i = 0; i < wrong.length(); i++) {
                        JSONObject js = wrong.optJSONObject(i);
                        if(js != null) {
                            QuestionSection questionSection = new QuestionSection(js);
                            wrongList.add(questionSection);
                        }
                    }
                }
            }
        }
    }

}
