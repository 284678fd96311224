/*
 * Parses a response's "data" object into four collections. recommendCounts holds strings,
 * recommendIds holds nested id lists, and questions holds a HeaderItem per questionList entry.
 * recommendsByQuestion holds each question's recommendations under that question's index. Each
 * call appends to the existing lists and clears nothing. questionCount is overwritten by every
 * recommendation that has a question, so the last one wins.
 */
package cn.cyvorio.rc.parent.modules.consolidate.model;

import android.util.SparseArray;

import cn.cyvorio.homeworkquestion.model.QuestionData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsolidateData extends QuestionData implements Serializable {

    public int questionCount;

    public List<HeaderItem> questions = new ArrayList<HeaderItem>(0);

    public SparseArray<List<RecommendItem>> recommendsByQuestion = new SparseArray<List<RecommendItem>>(0);

    public List<String> recommendCounts = new ArrayList<String>(3);
    public List<List<String>> recommendIds = new ArrayList<List<String>>(3);

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Without a "data" key, all collections stay empty and questionCount stays 0.
        if (json.has("data")) {
            JSONObject dataObject = json.optJSONObject("data");

            JSONArray recommendArray = dataObject.optJSONArray("recommendCount");
            if (recommendArray != null) {
                int length = recommendArray.length();
                for (int i = 0; i < length; i++) {
                    // One string per element, kept in order.
                    recommendCounts.add(recommendArray.optString(i));
                }
            }

            JSONArray recommendIdArray = dataObject.optJSONArray("recommendIds");
            if (recommendIdArray != null) {
                int len = recommendIdArray.length();
                for (int i = 0; i < len; i++) {
                    // Entries that are not arrays are skipped, so indices can shift: [[a], 5, [b]]
                    // yields two lists, not three.
                    JSONArray recommend = recommendIdArray.optJSONArray(i);
                    if (recommend != null) {
                        List<String> recommends = new ArrayList<String>(0);
                        int arrayLen = recommend.length();
                        // The list is added before it is filled; it is the same object, so it ends
                        // up complete.
                        recommendIds.add(recommends);
                        for (int j = 0; j < arrayLen; j++) {
                            recommends.add(recommend.optString(j));
                        }
                    }
                }
            }

            JSONArray questionList = dataObject.optJSONArray("questionList");
            if (questionList != null) {
                int quesLen = questionList.length();
                for (int i = 0; i < quesLen; i++) {
                    JSONObject quesJO = questionList.optJSONObject(i);
                    // Every header gets position 0 and itemType 0.
                    HeaderItem question = new HeaderItem(quesJO, 0);
                    questions.add(question);

                    List<RecommendItem> recommends = new ArrayList<RecommendItem>();
                    // The key i matches the index in questions, and a list is stored even without
                    // a recommendList, so every question has a possibly empty list.
                    recommendsByQuestion.put(i, recommends);
                    JSONArray recommendArr = quesJO.optJSONArray("recommendList");
                    if (recommendArr != null) {
                        int length = recommendArr.length();
                        for (int j = 0; j < length; j++) {
                            JSONObject recommendJO = recommendArr.optJSONObject(j);
                            // Numbering from 1 makes the first recommendation position 1, which
                            // RecommendHolder treats as the first row.
                            RecommendItem recommend = new RecommendItem(recommendJO, j + 1);
                            // countText is set directly to the list size, for example "3" for
                            // three recommendations; setCountText is not called here, so text is
                            // not built.
                            recommend.countText = "" + length;
                            if(recommend.question != null) {
                                questionCount = recommend.question.questionCount;
                            }
                            recommends.add(recommend);
                        }
                    }
                }
            }
        }
    }
}
