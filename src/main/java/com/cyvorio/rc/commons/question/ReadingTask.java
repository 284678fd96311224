/*
 * ReadingTask copies the fields of a Question2 into its own. It then parses the question text as
 * JSON: into a ReadingGuide for types 37 to 40, and into a ReadingDetail otherwise. ReadingGuide
 * extends ReadingDetail, and parseGuide also copies its parsed values into several alias fields.
 * copyFrom returns this, so it can be chained after construction.
 */
package com.cyvorio.rc.commons.question;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingTask implements Serializable {

    /**
     * Values parsed from the question text of non-reading types; startTime and endTime are read as
     * longs, with 0 when missing.
     */
    public static class ReadingDetail implements Serializable {
        public String type;

        public String role;
        public String roleImage;

        public String englishRead;
        public String audioUrl;
        public String chineseText;
        public long startTime;
        public long endTime;
    }

    public static class ReadingGuide extends ReadingDetail {
        public String guideText;
        public String guideAudio;
        public String image;
        public int answerTime;

        public String englishText;
        public List<String> englishReadWords;
        public int readTime;
        // names the exam views read: guide text, English text, image and answer seconds
        public String text;
        public String content;
        public String name;
        public String imageUrl;
        public String pageTitle;
        public int seconds;
    }

    public String sectionId;
    public int typeCode;
    public String name;
    public int level;
    public String subTitle;
    public String statusText;
    public String statusCode;
    public String label;
    public String rawText;
    public boolean enabled;
    public boolean flag;
    public int kind;
    public int extra;
    public ReadingDetail detail;
    public ReadingGuide guide;
    public Question.StudentProfile profile;
    public int count;
    public boolean hasMore = false;
    public List<StudentRecord> pageTitle;

    public boolean isReading;

    public List<ReadingTask> children = new ArrayList<>();

    public String bodyText;
    public String titleText;
    public int pageNo;

    /**
     * A null or empty text leaves detail unchanged. Otherwise a new detail is assigned before
     * parsing, so malformed JSON leaves one with null and zero fields.
     */
    public void parseDetail(String text) {
        if (!TextUtils.isEmpty(text)) {
            detail = new ReadingDetail();
            try {
                JSONObject json = new JSONObject(text);
                detail.type = json.optString("type");
                detail.role = json.optString("role");
                detail.roleImage = json.optString("role_img");
                detail.englishRead = json.optString("english_read");
                detail.audioUrl = json.optString("audio_url");
                detail.chineseText = json.optString("chinese_text");
                detail.startTime = json.optLong("start_time");
                detail.endTime = json.optLong("end_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same pattern as parseDetail but fills guide, including the inherited audioUrl,
     * which is read from english_audio.
     */
    public void parseGuide(String text) {
        if (!TextUtils.isEmpty(text)) {
            guide = new ReadingGuide();
            try {
                JSONObject json = new JSONObject(text);
                guide.guideText = json.optString("guide_text");
                guide.guideAudio = json.optString("guide_audio");
                guide.image = json.optString("img");
                guide.answerTime = json.optInt("answer_time");
                guide.audioUrl = json.optString("english_audio");
                guide.readTime = json.optInt("read_time");
                guide.englishText = json.optString("english_text");
                // The aliases copy values already read: content and name both get the English
                // text, imageUrl and pageTitle both get the image, and seconds gets the answer
                // time.
                guide.text = guide.guideText;
                guide.content = guide.englishText;
                guide.name = guide.englishText;
                guide.imageUrl = guide.image;
                guide.pageTitle = guide.image;
                guide.seconds = guide.answerTime;
                // english_read is read twice: as a string into englishRead, and, when it is an
                // array, element by element into englishReadWords, which otherwise stays null.
                guide.englishRead = json.optString("english_read");
                JSONArray words = json.optJSONArray("english_read");
                if (words != null) {
                    guide.englishReadWords = new ArrayList<>();
                    for (int i = 0; i < words.length(); i++) {
                        guide.englishReadWords.add(words.optString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one of guide and detail is rebuilt per call, so the other keeps any value from an
     * earlier call.
     */
    public ReadingTask copyFrom(Question2 q) {
        sectionId = q.questionId;
        typeCode = q.questionType;
        pageTitle = q.blankList;
        subTitle = q.analysis;
        statusText = q.currentAnswerText;
        kind = q.totalScore;
        statusCode = q.appraise;
        label = q.colorNote;
        level = q.subject;
        name = q.shortQuestion;
        rawText = q.question;
        enabled = q.hasFlag;
        if (isReadingType(q)) {
            // pageNo is set only when q is a Question; for any other Question2 it keeps its
            // earlier value.
            if (q instanceof Question) {
                pageNo = ((Question) q).pageIndex;
            }
            parseGuide(q.question);
        } else {
            parseDetail(q.question);
        }

        return this;
    }

    /**
     * True for types 37 to 40. It is protected so that a subclass can change which types parse as
     * a guide.
     */
    protected boolean isReadingType(Question2 q) {
        return q.questionType == 39
                || q.questionType == 38
                || q.questionType == 37
                || q.questionType == 40;
    }
}
