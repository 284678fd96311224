/*
 * Renders each QuestionOption of a choice question as a row showing the option key and its
 * content. getView reuses rows through a ViewHolder kept in the row's tag. On every bind it
 * rebuilds the content in a read-only QuestionTextView at 15 times Dimens.baseSize. The option
 * text is first passed through ChoiceTextUtils together with selectedIndex.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.QuestionOption;
import com.cyvorio.rc.commons.xutils.ChoiceTextUtils;

public class HwChoiceAdapter extends ListDataAdapter<QuestionOption> {
	/**
	 * Used when formatting every row; after setSelectedIndex, visible rows change only when they
	 * are bound again.
	 */
	private int selectedIndex;

	public HwChoiceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.hw_question_choice_item, null);
			holder = new ViewHolder();
			holder.choiceText = (TextView) convertView.findViewById(R.id.choice);
			holder.detailView = (QuestionTextView) convertView.findViewById(R.id.choice_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QuestionOption option = getItem(position);
		// The tag is the position as a string, so the fourth option is tagged "3".
		holder.detailView.buildContent(ChoiceTextUtils.formatChoiceText(selectedIndex, option.value))
				.withTag("" + position).withFontSize(Dimens.baseSize * 15).withEditable(false).apply();
		holder.choiceText.setText(option.key);
		// A 12dp minimum width with centred text keeps short keys lined up across rows.
		holder.choiceText.setMinWidth(DensityUtils.dipToPx(12.0F));
		holder.choiceText.setGravity(Gravity.CENTER);

		return convertView;
	}

	/**
	 * Stores the index only; it does not redraw any rows.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	class ViewHolder {
		public QuestionTextView detailView;
		public TextView choiceText;
	}
}
