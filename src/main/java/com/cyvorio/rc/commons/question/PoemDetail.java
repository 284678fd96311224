/*
 * Parses poem JSON into display data: the cover image, the background, title, author and verses of
 * the chinese_read block, and the poetryDetail title and text pairs. The title, the author and
 * each verse also become PoemLine entries in that order, each tagged with its type, so one list
 * carries every line with its text and audio.
 */
package com.cyvorio.rc.commons.question;

import com.solsabex.framework.http.RequestParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoemDetail {
    public static class PoemLine {
        public String text;
        public String audio;
        public int type;//0:题目、1:作者、2:诗
    }

    public String backgroundImage;
    public String title;
    public String titleAudio;
    public String author;
    public String authorAudio;
    public List<PoemLine> lines = new ArrayList<>();
    public String coverImage;
    public List<RequestParam> details = new ArrayList<>();

    /**
     * Entries are appended to lines and details without clearing, so a second call on one instance
     * repeats them. Malformed JSON is caught and printed, and any fields already set are kept.
     */
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            coverImage = jsonObject.optString("cover_img");
            JSONObject chineseRead = jsonObject.optJSONObject("chinese_read");
            if (chineseRead != null) {
                backgroundImage = chineseRead.optString("background_img");
                // A single variable is reused, but a fresh PoemLine is created for each entry, so
                // the list never holds the same object twice.
                PoemLine line;
                JSONObject titleObject = chineseRead.optJSONObject("title");
                if (titleObject != null) {
                    title = titleObject.optString("text");
                    titleAudio = titleObject.optString("audio");
                    line = new PoemLine();
                    line.text = title;
                    line.audio = titleAudio;
                    line.type = 0;
                    lines.add(line);
                }

                JSONObject authorObject = chineseRead.optJSONObject("author");
                if (authorObject != null) {
                    author = authorObject.optString("text");
                    authorAudio = authorObject.optString("audio");
                    line = new PoemLine();
                    line.text = author;
                    line.audio = authorAudio;
                    line.type = 1;
                    lines.add(line);
                }

                JSONArray verses = chineseRead.optJSONArray("verses");
                if (verses != null) {
                    for (int i = 0; i < verses.length(); i++) {
                        JSONObject verses1 = verses.optJSONObject(i);
                        line = new PoemLine();
                        line.text = verses1.optString("text");
                        line.audio = verses1.optString("audio");
                        line.type = 2;
                        lines.add(line);
                    }
                }
            }
            JSONArray poetryDetail = jsonObject.optJSONArray("poetryDetail");
            if (poetryDetail != null) {
                for (int i = 0; i < poetryDetail.length(); i++) {
                    JSONObject jsonObject1 = poetryDetail.optJSONObject(i);
                    // Each detail stores its title and text as a RequestParam pair; missing keys
                    // come through as empty strings from optString.
                    details.add(new RequestParam(jsonObject1.optString("title"), jsonObject1.optString("text")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
