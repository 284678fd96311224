/*
 * Wraps one study-center list row, built either from a homework card, a pop-up card or a banner
 * list. Each constructor copies the card type that the list adapter uses to pick the row's view.
 * Static helpers build the time-of-day greeting and read a card type from JSON.
 */
package cn.cyvorio.rc.parent.modules.studycenter.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class StudyItem {

	public int id;

	public String title;

	public String subtitle;

	public int pendingCount;//未处理

	public SpannableStringBuilder pendingText;

	public int cardType;

	public long putTimestamp;

	public boolean hasPending;//是否有未处理的学习事项

	public int sortOrder;//展示顺寻

	public boolean expanded = false;

	public HomeworkItem homework;

	public PopWindowCard popWindow;

	public List<BannerInfo> cards;

	public StudyItem() {

	}

	/**
	 * Copies the type, time and id from the card so the list can sort and dispatch without
	 * unwrapping it.
	 */
	public StudyItem(PopWindowCard card) {
		this.popWindow = card;
		this.cardType = card.cardType;
		this.putTimestamp = card.putTimestamp;
		this.id = card.id;
	}

	public StudyItem(HomeworkItem homework) {
		this.homework = homework;
		this.cardType = homework.cardType;
		this.putTimestamp = homework.putTimestamp;
		this.id = homework.id;
	}

	/**
	 * Banner rows get cardType 20, which the list adapter renders as a banner only in the first
	 * row. Their id and putTimestamp stay 0.
	 */
	public StudyItem(List<BannerInfo> cards) {
		this.cards = cards;
		this.cardType = 20;
	}

	/**
	 * For a positive count, for example 3, the text is "3个 未处理学习事项", with orange applied from
	 * index 0 to just past the last "个", covering "3个". Zero or a negative count gives the fixed
	 * no-pending text with a trailing space. The count is stored either way.
	 */
	public void setPendingCount(int count) {
		this.pendingCount = count;
		if (pendingCount > 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(count).append("个 未处理");
			buffer.append("学习事项");
			String text = buffer.toString();
			int end = text.lastIndexOf("个") + 1;
			pendingText = new SpannableStringBuilder(text);
			ForegroundColorSpan span1 = new ForegroundColorSpan(Color
					.parseColor("#ff8d27"));
			pendingText.setSpan(span1, 0, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("目前没有待处理的学习事项").append(" ");
			String text = buffer.toString();
			pendingText = new SpannableStringBuilder(text);
		}
	}

	/**
	 * Uses the device's local hour. Hours 6–10 give morning, 11–12 noon, 13–17 afternoon and 18–23
	 * evening. Hours 0–5 give the late-night text.
	 */
	public static StringBuilder getGreeting() {
		StringBuilder sb = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= 6 && hour < 11) {
			sb.append("早上好");
		} else if (hour >= 11 && hour < 13) {
			sb.append("中午好");
		} else if (hour >= 13 && hour < 18) {
			sb.append("下午好");
		} else if (hour >= 18 && hour < 24) {
			sb.append("晚上好");
		} else {
			sb.append("深夜了");
		}
		return sb;
	}

	/**
	 * A null object gives 1, while an object without the key gives 0.
	 */
	public static int getCardType(JSONObject jsonObject) {
		if (null != jsonObject) {
			return jsonObject.optInt("cardType");
		} else {
			return 1;
		}
	}

}
