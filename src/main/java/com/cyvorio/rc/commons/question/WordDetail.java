/*
 * Models a word's pronunciation detail. parseJson fills the media URLs, explanation pairs and
 * spelling from a JSON string. copyFromQuestion takes the learner's answer, total score and spell
 * scores from an already parsed Question2. The two calls fill separate fields, so they can run in
 * either order.
 */
package com.cyvorio.rc.commons.question;

import android.text.TextUtils;

import com.solsabex.framework.http.RequestParam;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordDetail {
    public String audioUrl;
    public String gifUrl;
    public String spell;
    public String spellInitial;
    public String spellNote;
    public List<RequestParam> details;//详细解释
    public String currentAnswer;
    public List<RequestParam> spellScores;
    public int score;
    /**
     * Malformed JSON is caught and keeps the fields set so far; details stays null when
     * "word_destail" is missing or empty.
     */
    public void parseJson(String json) {
        try {
            JSONObject jsonObjectSrc = new JSONObject(json);
            gifUrl = jsonObjectSrc.optString("word_gifUrl");
            audioUrl = jsonObjectSrc.optString("word_audioUrl");
            JSONArray tempArray = jsonObjectSrc.optJSONArray("word_destail");
            if(tempArray != null && tempArray.length()>0) {
                details = new ArrayList<RequestParam>();
                for(int i=0;i<tempArray.length();i++) {
                    JSONObject jsonObject = tempArray.optJSONObject(i);
                    RequestParam requestParam = new RequestParam(jsonObject.optString("title"), jsonObject.optString("text"));
                    details.add(requestParam);
                }
            }
            spell = jsonObjectSrc.optString("word_spell");
            if(!TextUtils.isEmpty(spell)) {
                // spellInitial is the first character and spellNote the text inside parentheses,
                // so "ab(cd)" gives "a" and "cd".
                spellInitial = String.valueOf(spell.charAt(0));
                spellNote = extractParenthesized(spell);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void copyFromQuestion(Question2 question) {
        currentAnswer = question.currentAnswerText;
        score = question.totalScore;
        // Shares the question's list object, so a change made through either one is seen by both.
        spellScores = question.spellScores;
    }

    /**
     * Joins every run of characters other than ")" that follows a "(", so "a(b)c(d)" gives "bd";
     * text without "(" gives "".
     */
    private String extractParenthesized(String source) {
        StringBuffer buffer = new StringBuffer();
        String regex = "(?<=\\()[^\\)]+";
        //将正则表达式编译成匹配器
        Matcher matcher = Pattern.compile(regex).matcher(source);

        while (matcher.find()) {
            buffer.append(matcher.group());
        }
        return buffer.toString();
    }
}
