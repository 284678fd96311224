/*
 * Lists the sentences of a spoken-English exercise with one ReadingTask per row, in four row
 * kinds. Ordinary items use a recording widget or a plain text row, and items whose extra is 5 or
 * 8 use a match-voice widget or a match text row. Enabled tasks and null items get the recording
 * widgets, and disabled tasks get the text rows. A text row shows the English and Chinese
 * sentence, and dims it while neither it nor the previous item has a status code. Once it has one,
 * it shows a score icon and highlighted words. Both widgets forward record-state changes to
 * markAnswered when the parent is an EnglishVoiceQuestionView, and isExam and showScore are passed
 * into the widgets on each bind.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.EnglishVoiceQuestionView;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.widgets.EnglishMatchVoiceSubView;
import com.cyvorio.rc.commons.widgets.EnglishVoiceSubView;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

public class EnglishVoiceAdapter extends ListDataAdapter<ReadingTask> {

	/**
	 * Passed to both recording widgets. In text rows it replaces the graded icon with a single
	 * finished icon and skips word highlighting.
	 */
	private boolean isExam;
	/**
	 * Passed only to the ordinary recording widget.
	 */
	private boolean showScore;

	protected EnglishVoiceAdapter() {
		super(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		// The case numbers must match what getItemViewType returns, because each helper casts the
		// recycled row's tag to its own holder type.
		switch (getItemViewType(position)) {
			case 1:
				result = createVoiceView(position, convertView, parent);
				break;
			case 3:
				result = createMatchVoiceView(position, convertView, parent);
				break;
			case 2:
				result = createMatchTextView(position, convertView);
				break;
			case 0:
			default:
				result = createVoiceTextView(position, convertView);
				break;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// A null item maps to 1. Extra 3 gives 1 when enabled and 0 when disabled. Extra 5 gives 3
		// when enabled and 2 when disabled. All results fall within the four types that
		// getViewTypeCount reports.
		ReadingTask data = getItem(position);
		// extra values 5 and 8 use the match-voice layouts
		return data == null ? 1 : data.extra != 5 && data.extra != 8 ? (!data.enabled ? 0 : 1) : (!data.enabled ? 2 : 3);
	}

	private View createVoiceView(int index, View convertView, ViewGroup parent) {
		VoiceViewHolder voiceViewHolder;
		if (convertView == null) {
			// The inflated root is the recording widget itself, so convertView is cast directly.
			convertView = View.inflate(context, R.layout.question_english_voice_response_item, null);
			voiceViewHolder = new VoiceViewHolder();
			voiceViewHolder.voiceView = (EnglishVoiceSubView) convertView;
			convertView.setTag(voiceViewHolder);
		} else {
			voiceViewHolder = (VoiceViewHolder) convertView.getTag();
		}
		ReadingTask reading = getItem(index);
		// The exam flag, data, score flag and progress are set on every bind, since a recycled
		// widget may have shown another task.
		voiceViewHolder.voiceView.setIsExam(isExam);
		voiceViewHolder.voiceView.setData(reading);
		voiceViewHolder.voiceView.setIsShowScore(showScore);
		// The widget receives both its position and the total row count.
		voiceViewHolder.voiceView.setProgressText(index, getCount());
		// A new listener replaces the one from the row's earlier use on every bind. It passes the
		// widget's state to markAnswered with false, but only when the parent is an
		// EnglishVoiceQuestionView.
		voiceViewHolder.voiceView.setRecordStateListener(new EnglishVoiceAdapter.RecordStateListener() {
			@Override
			public void onRecordStateChanged(int state) {
				if (parent instanceof EnglishVoiceQuestionView) {
					((EnglishVoiceQuestionView) parent).markAnswered(state, false);
				}
			}
		});
		return convertView;
	}

	private View createVoiceTextView(int index, View convertView) {
		VoiceViewHolder voiceViewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.question_english_voice_text_item, null);
			voiceViewHolder = new VoiceViewHolder();
			voiceViewHolder.englishContent = (TextView) convertView.findViewById(R.id.tv_question_english_content);
			voiceViewHolder.chineseContent = (TextView) convertView.findViewById(R.id.tv_question_chinese_content);
			voiceViewHolder.scoreIcon = (ImageView) convertView.findViewById(R.id.iv_score);
			convertView.setTag(voiceViewHolder);
		} else {
			voiceViewHolder = (VoiceViewHolder) convertView.getTag();
		}
		ReadingTask reading = getItem(index);
		if (reading != null) {
			ReadingTask.ReadingDetail detail = reading.detail;
			voiceViewHolder.chineseContent.setText(detail.chineseText);
			voiceViewHolder.englishContent.setText(detail.englishRead);
			if (TextUtils.isEmpty(reading.statusCode)) {
				// Suppose the status codes are set, empty and empty. Item 0 is at full opacity
				// because it has a code. Item 1 is at full opacity because item 0 has a code. Item
				// 2 is at 0.4 because item 1 has none.
				voiceViewHolder.scoreIcon.setVisibility(View.GONE);
				// dim an unread item unless the one before it has been read
				if (index > 0) {
					ReadingTask lastReading = getItem(index - 1);
					if (!TextUtils.isEmpty(lastReading.statusCode)) {
						voiceViewHolder.chineseContent.setAlpha(1.0f);
						voiceViewHolder.englishContent.setAlpha(1.0f);
					} else {
						voiceViewHolder.chineseContent.setAlpha(0.4f);
						voiceViewHolder.englishContent.setAlpha(0.4f);
					}
				} else {
					// The first item has no predecessor, so it is never dimmed.
					voiceViewHolder.chineseContent.setAlpha(1.0f);
					voiceViewHolder.englishContent.setAlpha(1.0f);
				}
			} else {
				// Every branch sets the alpha explicitly, because a recycled row may still carry
				// 0.4 from an earlier item.
				voiceViewHolder.chineseContent.setAlpha(1.0f);
				voiceViewHolder.englishContent.setAlpha(1.0f);
				voiceViewHolder.scoreIcon.setVisibility(View.VISIBLE);
				if (isExam) {
					voiceViewHolder.scoreIcon.setImageResource(R.drawable.icon_en_record_finished);
				} else {
					// Grades: above 90 is good, above 80 up to 90 is fine, 55 up to 80 is pass,
					// and below 55 is unpass. For example, 85 gives fine and 55 gives pass.
					if (reading.kind > 90) {
						voiceViewHolder.scoreIcon.setImageResource(R.drawable.icon_voice_score_good);
					} else if (reading.kind > 80) {
						voiceViewHolder.scoreIcon.setImageResource(R.drawable.icon_voice_score_fine);
					} else if (reading.kind >= 55) {
						voiceViewHolder.scoreIcon.setImageResource(R.drawable.icon_voice_score_pass);
					} else {
						voiceViewHolder.scoreIcon.setImageResource(R.drawable.icon_voice_score_unpass);
					}
					TextStyleUtils.highlightWords(voiceViewHolder.englishContent, detail.englishRead,
							reading.label);
				}
			}
		}
		return convertView;
	}

	private View createMatchVoiceView(final int index, View convertView, final ViewGroup parent) {
		MatchVoiceViewHolder voiceViewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.question_english_match_voice_response_item, null);
			voiceViewHolder = new MatchVoiceViewHolder();
			voiceViewHolder.matchVoiceView = (EnglishMatchVoiceSubView) convertView;
			convertView.setTag(voiceViewHolder);
		} else {
			voiceViewHolder = (MatchVoiceViewHolder) convertView.getTag();
		}
		ReadingTask reading = getItem(index);
		voiceViewHolder.matchVoiceView.setIsExam(isExam);
		voiceViewHolder.matchVoiceView.setData(reading);
		// The widget receives its row position here.
		voiceViewHolder.matchVoiceView.setIndex(index);
		// As in the ordinary recording widget, a new listener forwards the state to markAnswered
		// when the parent is an EnglishVoiceQuestionView.
		voiceViewHolder.matchVoiceView.setRecordStateListener(new EnglishVoiceAdapter.RecordStateListener() {
			@Override
			public void onRecordStateChanged(int state) {
				if (parent instanceof EnglishVoiceQuestionView) {
					((EnglishVoiceQuestionView) parent).markAnswered(state, false);
				}
			}
		});
		// A list with a single item gets a 48dp top margin on the voice control; with more items
		// the margin is 8dp.
		if (getCount() == 1) {
			voiceViewHolder.matchVoiceView.setVoiceControlMarginTop(DensityUtils.dipToPx(48.0F));
		} else {
			voiceViewHolder.matchVoiceView.setVoiceControlMarginTop(DensityUtils.dipToPx(8.0F));
		}
		return convertView;
	}

	private View createMatchTextView(int index, View convertView) {
		MatchVoiceViewHolder voiceViewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.question_english_match_voice_text_item, null);
			voiceViewHolder = new MatchVoiceViewHolder();
			voiceViewHolder.englishContent = (TextView) convertView.findViewById(R.id.tv_question_english_content);
			voiceViewHolder.chineseContent = (TextView) convertView.findViewById(R.id.tv_question_chinese_content);
			voiceViewHolder.scoreIcon = (ImageView) convertView.findViewById(R.id.iv_match_score);
			voiceViewHolder.scoreText = (TextView) convertView.findViewById(R.id.tv_match_voice_score);
			convertView.setTag(voiceViewHolder);
		} else {
			voiceViewHolder = (MatchVoiceViewHolder) convertView.getTag();
		}
		ReadingTask reading = getItem(index);
		if (reading != null) {
			ReadingTask.ReadingDetail detail = reading.detail;
			voiceViewHolder.chineseContent.setText(detail.chineseText);
			voiceViewHolder.englishContent.setText(detail.englishRead);
			if (TextUtils.isEmpty(reading.statusCode)) {
				// INVISIBLE rather than GONE keeps the score views' space, so the row keeps its
				// layout until a score appears.
				voiceViewHolder.scoreIcon.setVisibility(View.INVISIBLE);
				voiceViewHolder.scoreText.setVisibility(View.INVISIBLE);
				if (index > 0) {
					ReadingTask lastReading = getItem(index - 1);
					if (!TextUtils.isEmpty(lastReading.statusCode)) {
						voiceViewHolder.chineseContent.setAlpha(1.0f);
						voiceViewHolder.englishContent.setAlpha(1.0f);
					} else {
						voiceViewHolder.chineseContent.setAlpha(0.4f);
						voiceViewHolder.englishContent.setAlpha(0.4f);
					}
				} else {
					voiceViewHolder.chineseContent.setAlpha(1.0f);
					voiceViewHolder.englishContent.setAlpha(1.0f);
				}
			} else {
				voiceViewHolder.chineseContent.setAlpha(1.0f);
				voiceViewHolder.englishContent.setAlpha(1.0f);
				voiceViewHolder.scoreIcon.setVisibility(View.VISIBLE);
				// A kind of 55 or more gets the blue tag and lower values the red one; the number
				// itself is formatted through the en_match_score string.
				voiceViewHolder.scoreIcon.setImageResource((reading.kind >= 55
						? R.drawable.eng_match_voice_score_tag_blue
						: R.drawable.eng_match_voice_score_tag_red));
				voiceViewHolder.scoreText.setVisibility(View.VISIBLE);
				voiceViewHolder.scoreText.setText(context.getString(R.string.en_match_score, reading.kind));
				TextStyleUtils.highlightWords(voiceViewHolder.englishContent, detail.englishRead,
						reading.label);
			}
		}
		return convertView;
	}

	/**
	 * Holder for both match row kinds; the widget row fills only matchVoiceView and the text row
	 * fills the other four fields.
	 */
	private class MatchVoiceViewHolder {
		ImageView scoreIcon;
		TextView scoreText;
		TextView englishContent;
		TextView chineseContent;
		EnglishMatchVoiceSubView matchVoiceView;
	}

	/**
	 * Holder for both ordinary row kinds; the widget row fills only voiceView and the text row
	 * fills the other three fields.
	 */
	private class VoiceViewHolder {
		ImageView scoreIcon;
		TextView englishContent;
		TextView chineseContent;
		EnglishVoiceSubView voiceView;
	}

	/**
	 * Set by this adapter on each recording widget; the state it receives is passed unchanged to
	 * markAnswered.
	 */
	public interface RecordStateListener {
		void onRecordStateChanged(int state);
	}
}
