/*
 * Parses a word's JSON answer string into media URLs, title/text detail pairs and its spelling,
 * and derives the spelling's first character and bracketed part. fillFromQuestion then copies a
 * question's answer, score and per-character scores onto it.
 */
package cn.cyvorio.homeworkquestion.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.solsabex.framework.http.RequestParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词详情
 */
public class WordDetail implements Serializable {

	public String gifUrl;
	public String audioUrl;
	public String spell; // 完整的拼音拼写
	public String initial; // 声母，即拼写的第一个大写
	public String phonetic; // 音标，即拼写的括号内容
	public List<RequestParam> details;
	public String answer;
	public int score;
	public List<RequestParam> spellScores;

	/**
	 * Malformed JSON prints the trace and leaves the fields as they were before the call; details
	 * stays null unless "word_destail" is a non-empty array.
	 */
	public void parse(String rawAnswer) {
		try {
			JSONObject json = new JSONObject(rawAnswer);
			gifUrl = json.optString("word_gifUrl");
			audioUrl = json.optString("word_audioUrl");

			JSONArray arr = json.optJSONArray("word_destail");
			if (arr != null && arr.length() > 0) {
				details = new ArrayList<RequestParam>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.optJSONObject(i);
					RequestParam rp = new RequestParam(obj.optString("title"), obj.optString("text"));
					details.add(rp);
				}
			}

			spell = json.optString("word_spell");
			if (!TextUtils.isEmpty(spell)) {
				// initial is simply the first character of the spelling.
				initial = String.valueOf(spell.charAt(0));
				phonetic = extractPhonetic(spell);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fillFromQuestion(HomeworkDetail.HomeworkQuestion item) {
		answer = item.originAnswer;
		score = item.score;
		// The list is shared with the question, not copied.
		spellScores = item.spellScores;
	}

	private String extractPhonetic(String word) {
		StringBuffer ph = new StringBuffer();
		// Collects the text after each "(" up to the next ")" and joins the pieces. Example:
		// "ab(cd)ef(gh)" gives "cdgh", and a spelling with no "(" gives "".
		Matcher matcher = Pattern.compile("(?<=\\()[^\\)]+").matcher(word);
		while (matcher.find()) {
			ph.append(matcher.group());
		}
		return ph.toString();
	}
}
