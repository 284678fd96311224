/*
 * Turns a message payload into display fields: plain text, an optional audio link and length, an
 * optional picture list and a bracketed tag summary. The constructor does all the work, and the
 * summary is built from the audio and picture fields, so those must be parsed first. Input that is
 * not JSON becomes the text as-is, leaving summary and fullText null and summaryLength 0.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageContent {
    public String text;
    public String fullText;
    /**
     * Stays null without audio; an audio object lacking url yields an empty string, which the
     * summary also treats as no audio.
     */
    public String audioUrl = null;
    public int audioLength;
    public String summary;
    public int summaryLength;
    private List<String> pictures;

    public MessageContent(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            // not JSON: keep the raw string as text
            this.text = content;
            e.printStackTrace();
        }

        if (null != jsonObject) {
            this.text = jsonObject.optString("text");
            JSONObject audioJSON = jsonObject.optJSONObject("audio");
            if (audioJSON != null) {
                this.audioUrl = audioJSON.optString("url");
                this.audioLength = audioJSON.optInt("length");
            } else {
                // Payloads without an audio object may carry url and length at the top level;
                // has() keeps absent keys from overwriting the defaults.
                if (jsonObject.has("url")) {
                    this.audioUrl = jsonObject.optString("url");
                }
                if (jsonObject.has("length")) {
                    this.audioLength = jsonObject.optInt("length");
                }
            }
            JSONArray jsonArray = jsonObject.optJSONArray("pic");
            if (null != jsonArray) {
                pictures = new ArrayList<>();
                for (int i = 0, l = jsonArray.length(); i < l; i++) {
                    this.pictures.add(jsonArray.optString(i));
                }
            }

            // Example: text "hi" with audio and one picture gives summary "[音频][图片]",
            // summaryLength 6 and fullText "[音频][图片]hi".
            this.summary = buildSummary();
            this.summaryLength = this.summary.length();
            this.fullText = new StringBuffer(summary).append(getTextOrEmpty()).toString();
        }
    }

    public List<String> getPictures() {
        return this.pictures;
    }

    private String buildSummary() {
        StringBuffer cardContent = new StringBuffer("");
        if (!TextUtils.isEmpty(audioUrl)) {
            cardContent.append("[音频]");
        }
        if (pictures != null && pictures.size() > 0) {
            cardContent.append("[图片]");
        }
        return cardContent.toString();
    }

    private String getTextOrEmpty() {
        return text == null ? "" : text;
    }
}
