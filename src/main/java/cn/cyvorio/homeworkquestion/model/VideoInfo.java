/*
 * Reads a micro-lesson video's length, URL, cover, summary, question count and title from
 * capitalized keys (only "title" is lower-case), and uses the title as summary when "Brief" is
 * empty.
 */
package cn.cyvorio.homeworkquestion.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 微课信息
 */
public class VideoInfo implements Serializable {

	public long timeLength;// 微课时长
	public String videoUrl;
	public String videoCover;
	public String brief;// 微课摘要
	public String title;
	public int questionCount;

	public VideoInfo(JSONObject item) {
		this.timeLength = item.optLong("TimeLength");
		this.videoUrl = item.optString("VideoUrl");
		this.videoCover = item.optString("VideoCover");
		this.brief = item.optString("Brief");
		this.questionCount = item.optInt("QuestionCount");
		this.title = item.optString("title");
		if (TextUtils.isEmpty(brief)) {
			brief = title;
		}
	}
}
