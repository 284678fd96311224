/*
 * Holds one graded homework result: ids, score counts, the image URL and a list of ScreenRect
 * marks, one per graded answer. It is filled either by the JSONObject constructor or by parse,
 * which first decrypts the response's data string with DesCipher and reads the decoded JSON. Both
 * read only the first taskDetail entry, and both build marks only when status is 1 or -100. Only
 * the constructor also reads homeworkInfo into commitCount, homeworkType and content.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.model;

import com.solsabex.framework.net.NetResult;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.commons.xutils.DesCipher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkTask extends NetResult {
	//taskId, imgId, totalCount, correctCount, errorCount, rightRate, imgUrl
	public int taskId;
	public int imgId;
	public int totalCount;
	public int correctCount;
	public int errorCount;
	public int rightRate;
	public String imgUrl;
	/**
	 * Counted here from marks whose answer is not 1, apart from the server's errorCount; like
	 * marks, it is added to and never reset by each parse.
	 */
	public int wrongCount = 0;

	/**
	 * Length of the result array, counting correct and wrong answers alike.
	 */
	public int resultCount;

	//homeworkInfo: commitCnt, homeworkType, content
	public int commitCount;
	public int homeworkType;
	public String content;

	public int status = 0;
	public List<ScreenRect> marks = new ArrayList<ScreenRect>();

	/**
	 * Left empty for callers that fill the object through parse.
	 */
	public HomeworkTask() {
	}

	public HomeworkTask(JSONObject result) {
		if (result != null) {
			taskId = result.optInt("taskId");
			JSONObject homeworkInfo = result.optJSONObject("homeworkInfo");
			if (homeworkInfo != null) {
				commitCount = homeworkInfo.optInt("commitCnt");
				homeworkType = homeworkInfo.optInt("homeworkType");
				content = homeworkInfo.optString("content");
			}
			JSONArray array = result.optJSONArray("taskDetail");
			// Only the first detail entry is read; any later entries are ignored.
			if (array != null && array.length() != 0) {
				JSONObject obj = array.optJSONObject(0);
				imgId = obj.optInt("imgId");
				totalCount = obj.optInt("totalCount");
				correctCount = obj.optInt("correctCount");
				errorCount = obj.optInt("errorCount");
				rightRate = obj.optInt("rightRate");
				imgUrl = obj.optString("imgUrl");

				status = obj.optInt("status");
				if (status != 0) {
					switch (status) {
					case 1:
					case -100:
						JSONArray result1 = obj.optJSONArray("result");
						resultCount = result1.length();
						for (int i = 0; i < result1.length(); i++) {
							JSONObject jo = result1.optJSONObject(i);
							ScreenRect mark = new ScreenRect();
							JSONArray jr = jo.optJSONArray("pos");
							// pos holds left, top, right and bottom in that order; a missing entry
							// becomes NaN through optDouble.
							mark.left = (float) jr.optDouble(0);
							mark.top = (float) jr.optDouble(1);
							mark.right = (float) jr.optDouble(2);
							mark.bottom = (float) jr.optDouble(3);

							// Example: answers 1, 0 and 2 give one hidden mark and two visible
							// ones, so wrongCount rises by 2 and resultCount is 3.
							if (jo.optInt("answer") == 1) {//1 对 其他错
								mark.visible = false;
							} else {
								mark.visible = true;
								wrongCount++;
							}

							// Optional fields are copied only when their key exists, so absent
							// keys keep the ScreenRect defaults.
							if (jo.has("reason")) {
								mark.text = jo.optString("reason");
							}
							if (jo.has("knowName")) {
								mark.imageUrl = jo.optString("knowName");
							}
							if (jo.has("reasonex")) {
								mark.audioUrl = jo.optString("reasonex");
							}
							JSONObject ro = jo.optJSONObject("content");
							mark.name = ro.optString("data");

							marks.add(mark);
						}
						break;
					// Status -1, like 0 and any unlisted value, leaves marks empty.
					case -1:
						break;
					}
				}
			}
		}
	}

	@Override
	public void parse(JSONObject result) {
		// Without a data key nothing changes.
		if (result.has("data")) {
			String dataStr = result.optString("data");
			String decode = DesCipher.decryptBase64(dataStr).toString();
			JSONObject json = null;

			try {
				json = new JSONObject(decode);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (json != null) {
				taskId = json.optInt("taskId");
				JSONArray array = json.optJSONArray("taskDetail");
				// taskId is already set when an empty taskDetail ends parsing early.
				if (array == null || array.length() == 0) {
					return;
				}
				JSONObject obj = array.optJSONObject(0);
				imgId = obj.optInt("imgId");
				totalCount = obj.optInt("totalCount");
				correctCount = obj.optInt("correctCount");
				errorCount = obj.optInt("errorCount");
				rightRate = obj.optInt("rightRate");
				imgUrl = obj.optString("imgUrl");

				status = obj.optInt("status");
				if (status != 0) {
					switch (status) {
					case 1:
					case -100:
						JSONArray result1 = obj.optJSONArray("result");
						resultCount = result1.length();
						for (int i = 0; i < result1.length(); i++) {
							JSONObject jo = result1.optJSONObject(i);
							ScreenRect mark = new ScreenRect();
							JSONArray jr = jo.optJSONArray("pos");
							mark.left = (float) jr.optDouble(0);
							mark.top = (float) jr.optDouble(1);
							mark.right = (float) jr.optDouble(2);
							mark.bottom = (float) jr.optDouble(3);

							if (jo.optInt("answer") == 1) {//1 对 其他错
								mark.visible = false;
							} else {
								mark.visible = true;
								wrongCount++;
							}

							if (jo.has("reason")) {
								mark.text = jo.optString("reason");
							}
							if (jo.has("knowName")) {
								mark.imageUrl = jo.optString("knowName");
							}
							if (jo.has("reasonex")) {
								mark.audioUrl = jo.optString("reasonex");
							}

							JSONObject ro = jo.optJSONObject("content");
							mark.name = ro.optString("data");

							marks.add(mark);
						}
						break;
					case -1:
						break;
					}
				}
			}
		}
	}
}
