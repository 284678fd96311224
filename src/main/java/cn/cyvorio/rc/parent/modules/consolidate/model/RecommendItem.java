/*
 * Recommended question model with itemType 1, starting selected. setCountText builds the label
 * with the count highlighted in orange.
 */
package cn.cyvorio.rc.parent.modules.consolidate.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.cyvorio.homeworkquestion.model.Question;

import org.json.JSONObject;

public class RecommendItem extends QuestionItem {

    public String countText;

    public SpannableStringBuilder text;

    public boolean selected = true;

    public RecommendItem(JSONObject data, int position) {
        this.position = position;
        this.itemType = 1;
        question = new Question(data);
    }

    public void setCountText(String countText) {
        // 5 is the length of the prefix "推荐练习题", so the span starts right after it.
        int start = 5;
        // A null or empty count becomes "0".
        this.countText = TextUtils.isEmpty(countText) ? "0" : countText;
        int end = this.countText.length();
        this.text = new SpannableStringBuilder("推荐练习题" + this.countText + "道");
        // For example, "12" gives "推荐练习题12道" with characters 5 to 7 coloured. EXCLUSIVE_INCLUSIVE
        // also colours text inserted at the span's end.
        this.text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8d27")), start, start + end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
}
