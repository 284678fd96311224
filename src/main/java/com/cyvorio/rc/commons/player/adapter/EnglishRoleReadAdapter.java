/*
 * Shows a role-play reading exercise with one ReadingTask per row, in three row kinds chosen by
 * getItemViewType. An answer widget or a listening widget is used for enabled tasks, depending on
 * isReading, and a finished row is used for disabled or null tasks. Both widgets take the whole
 * ReadingTask through setData and share changeNextListener, which is attached once when each
 * widget is inflated. The finished row puts the nickname and avatar on the right when isReading is
 * true and on the left otherwise. When isReading is true and a status code is present, it also
 * shows a score badge and highlights words in the English text.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.question.Question;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadAnswerView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadListeningView;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

public class EnglishRoleReadAdapter extends ListDataAdapter<ReadingTask> {

	/**
	 * Handed to each answer and listening widget only when that widget is inflated; a recycled
	 * widget keeps the listener it received then.
	 */
	private EnglishRoleReadQuestionView.RoleReadIndexListener changeNextListener;

	protected EnglishRoleReadAdapter() {
		super(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		// Each helper casts the recycled row's tag to its holder, so a case must always receive
		// the kind of row ListView recycled for that same type.
		switch (getItemViewType(position)) {
			case 1:
				result = createAnswerView(position, convertView, parent);
				break;
			case 2:
				result = createListeningView(position, convertView, parent);
				break;
			case 0:
			default:
				result = bindFinishView(position, convertView);
				break;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		ReadingTask data = getItem(position);
		// A null or disabled task maps to 0 (finished row). An enabled task maps to 1 (answer
		// widget) when isReading is true and to 2 (listening widget) when it is false. All results
		// stay within the three types that getViewTypeCount reports.
		return data == null ? 0 : !data.enabled ? 0 : data.isReading ? 1 : 2;
	}

	private View createAnswerView(int index, View convertView, ViewGroup parent) {
		RoleReadViewHolder voiceViewHolder;
		if (convertView == null) {
			// The inflated root is itself the answer widget, so convertView is cast directly and
			// the listener is attached only here.
			convertView = View.inflate(context, R.layout.question_english_role_answer_item, null);
			voiceViewHolder = new RoleReadViewHolder();
			voiceViewHolder.answerView = (EnglishRoleReadAnswerView) convertView;
			voiceViewHolder.answerView.setOnChangeNextListener(changeNextListener);
			convertView.setTag(voiceViewHolder);
		} else {
			voiceViewHolder = (RoleReadViewHolder) convertView.getTag();
		}
		ReadingTask reading = getItem(index);
		// setData runs on every bind, so a recycled widget shows this row's task rather than an
		// earlier one.
		voiceViewHolder.answerView.setData(reading);
		return convertView;
	}

	private View createListeningView(int index, View convertView, ViewGroup parent) {
		RoleReadViewHolder voiceViewHolder;
		if (convertView == null) {
			// The root is the listening widget; like the answer widget, it gets the listener only
			// on inflation.
			convertView = View.inflate(context, R.layout.question_english_role_read_listening_item, null);
			voiceViewHolder = new RoleReadViewHolder();
			voiceViewHolder.listeningView = (EnglishRoleReadListeningView) convertView;
			voiceViewHolder.listeningView.setOnChangeNextListener(changeNextListener);
			convertView.setTag(voiceViewHolder);
		} else {
			voiceViewHolder = (RoleReadViewHolder) convertView.getTag();
		}
		ReadingTask reading = getItem(index);
		// Rebinding on each call keeps a recycled listening widget in step with its current task.
		voiceViewHolder.listeningView.setData(reading);
		return convertView;
	}

	private View bindFinishView(int index, View convertView) {
		RoleReadViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.question_english_role_read_finish_item, null);
			holder = new RoleReadViewHolder();
			holder.leftScore = (TextView) convertView.findViewById(R.id.tv_left_score);
			holder.leftNickname = (TextView) convertView.findViewById(R.id.tv_left_nickname);
			holder.leftHead = (ImageView) convertView.findViewById(R.id.iv_left_head);
			holder.rightNickname = (TextView) convertView.findViewById(R.id.tv_right_nickname);
			holder.rightHead = (ImageView) convertView.findViewById(R.id.iv_right_head);
			holder.englishContent = (TextView) convertView.findViewById(R.id.tv_question_english_content);
			holder.chineseContent = (TextView) convertView.findViewById(R.id.tv_question_chinese_content);
			convertView.setTag(holder);
		} else {
			holder = (RoleReadViewHolder) convertView.getTag();
		}
		// getItemViewType sends null tasks to this row type, and the null check keeps binding from
		// touching them.
		ReadingTask reading = getItem(index);
		if (reading != null) {
			ReadingTask.ReadingDetail detail = reading.detail;
			holder.chineseContent.setText(detail.chineseText);

			Question.StudentProfile profile = reading.profile;
			// The two branches mirror each other: one shows the nickname and avatar on the right,
			// the other on the left. Either way the avatar loads into a circular target, with a
			// default head drawable passed along.
			if (reading.isReading) {
				holder.leftNickname.setVisibility(View.GONE);
				holder.leftHead.setVisibility(View.GONE);
				// The score is made visible here, but the check below hides it again when there is
				// no status code.
				holder.leftScore.setVisibility(View.VISIBLE);
				holder.rightNickname.setVisibility(View.VISIBLE);
				holder.rightHead.setVisibility(View.VISIBLE);
				holder.rightNickname.setText(reading.bodyText);
				ImageHelper.getInstance().displayImage(profile.avatar,
						new CircleImageViewTarget(holder.rightHead),
						R.drawable.icon_english_voice_default_head);
			} else {
				holder.leftNickname.setVisibility(View.VISIBLE);
				holder.leftHead.setVisibility(View.VISIBLE);
				holder.leftScore.setVisibility(View.GONE);
				holder.rightNickname.setVisibility(View.GONE);
				holder.rightHead.setVisibility(View.GONE);
				holder.leftNickname.setText(reading.bodyText);
				ImageHelper.getInstance().displayImage(profile.avatar,
						new CircleImageViewTarget(holder.leftHead),
						R.drawable.icon_english_voice_default_head);
			}
			// The score is shown only when isReading is true and statusCode is non-empty;
			// otherwise the English text is set plainly.
			if (TextUtils.isEmpty(reading.statusCode) || !reading.isReading) {
				holder.leftScore.setVisibility(View.GONE);
				holder.englishContent.setText(detail.englishRead);
			} else {
				// A kind of 60 shows "60分" on the blue badge and 54 shows on the red one; 55 is
				// the lowest value that gets blue.
				holder.leftScore.setText(reading.kind + "分");
				holder.leftScore.setBackgroundResource((reading.kind >= 55
						? R.drawable.icon_en_role_score_blue
						: R.drawable.icon_en_role_score_red));
				// The English text is set through highlightWords, which uses reading.label to mark
				// words; the plain setText above is skipped on this path.
				TextStyleUtils.highlightWords(holder.englishContent, detail.englishRead, reading.label);
			}
		}
		return convertView;
	}

	/**
	 * One holder type serves all three row kinds, and only the fields for the row's own kind are
	 * filled in.
	 */
	private class RoleReadViewHolder {
		EnglishRoleReadAnswerView answerView;
		EnglishRoleReadListeningView listeningView;

		TextView leftScore;
		TextView leftNickname;
		ImageView leftHead;
		TextView rightNickname;
		ImageView rightHead;
		TextView englishContent;
		TextView chineseContent;
	}
}
