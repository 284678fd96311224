/*
 * Lists the sub-questions of a reading item, binding each Question2 into a choice or judge
 * question view with a "(n)" index beside it. getItemViewType splits items by questionType, so the
 * list recycles choice rows and judge rows separately, and getView inflates the matching layout.
 * Each question is bound with a key built from sourceKey and the row position. isExam decides
 * whether binding goes through the concrete view class picked by questionType or through the
 * general QuestionView.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.QuestionView;
import com.cyvorio.rc.commons.question.Question2;

public class EnglishReadSubItemAdapter extends ListDataAdapter<Question2> {
	/**
	 * ListView needs these values to stay between 0 and getViewTypeCount() - 1.
	 */
	private final int TYPE_CHOICE = 0;
	private final int TYPE_JUDGE = 1;
	private String sourceKey;
	private boolean isExam;

	public EnglishReadSubItemAdapter(Context context, String sourceKey) {
		super(context);
		this.sourceKey = sourceKey;
	}

	/**
	 * Only rows bound after this call use the new key.
	 */
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case TYPE_CHOICE:
					convertView = View.inflate(context, R.layout.item_homework_englishchinese_read_subitem_choice, null);
					break;
				case TYPE_JUDGE:
					convertView = View.inflate(context, R.layout.item_homework_englishchinese_read_subitem_judge, null);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The child views are looked up again on every bind. Either view may be missing from a
		// layout, which is why both are null-checked.
		holder.indexText = (TextView) convertView.findViewById(R.id.tv_index);
		holder.questionView = (QuestionView) convertView.findViewById(R.id.questionView);
		if (holder.questionView != null) {
			if (isExam) {
				Question2 question2 = getItem(position);
				// In exam mode, types 1 and 24 bind as choice questions, while 5, 27 and 75 bind
				// as judge questions. Any other type is left unbound. The casts depend on
				// getItemViewType having given types 1 and 24 the choice layout.
				if (question2.questionType == 1
						|| question2.questionType == 24) {
					((HWChoiceQuestionView) (holder.questionView)).bindQuestion(parent, question2, "english_read_sub_item_"
							+ sourceKey + '_' + position);
				} else if (question2.questionType == 5
						|| question2.questionType == 27
						|| question2.questionType == 75) {
					((HWJudgeQuestionView) holder.questionView).bindQuestion(parent, question2, "english_read_sub_item_" + sourceKey
							+ '_' + position);
				}
			} else {
				// With sourceKey "abc" at position 2, the key is "english_read_sub_item_abc_2".
				holder.questionView.bindQuestion(parent, getItem(position), "english_read_sub_item_" + sourceKey + '_'
						+ position);
			}
		}

		if (holder.indexText != null) {
			// Position 0 shows "(1)".
			holder.indexText.setText("(" + (position + 1) + ")");
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Types 1 and 24 get the choice layout; every other type, including unlisted ones, gets
		// the judge layout.
		return (1 == (getItem(position)).questionType || 24 == (getItem(position)).questionType) ? TYPE_CHOICE
				: TYPE_JUDGE;
	}

	private static final class ViewHolder {
		QuestionView questionView;
		TextView indexText;
	}

}
