/*
 * Renders each StateFlags entry as one numbered row of an ordering question: a round position
 * badge, the entry's label and an arrow icon. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It then styles the row in one of two modes chosen by isSortable. One mode
 * is a stretching, selectable label with a 21dp badge. The other is a narrow answer cell whose
 * selection and text colour follow each labelled entry's enabled flag. The arrow is hidden on the
 * last row, so arrows appear only between entries.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.StateFlags;

public class ChoiceSortAdapter extends ListDataAdapter<StateFlags> {


	public ChoiceSortAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row has its three child views looked up once, and the holder is stored as the
		// row's tag, so a recycled row needs no findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.question_choice_sort_item, null);
			holder = new ViewHolder();
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_choice_content);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StateFlags option = getItem(position);

		// Numbering is one-based, so position 0 shows "1".
		holder.numberText.setText(String.valueOf(position + 1));

		holder.contentText.setText(option.label);

		// In this mode the label's selected state follows option.checked, which lets the selector
		// background show the checked entry.
		if (isSortable) {
			//普通的图标
			holder.contentText.setBackgroundResource(R.drawable.bg_choice_sort_selector);
			holder.contentText.setSelected(option.checked);
			// The cast needs the label's parent to be a LinearLayout; weight 1.0 lets the label
			// fill the width left over by the badge and the icon.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentText.getLayoutParams();
			params.weight = 1.0F;
			holder.iconView.setImageResource(R.drawable.homework_choices_sort_arrow);
			holder.numberText.setBackgroundResource(R.drawable.bg_round_71baf9);

			// Width and height both get the same converted size, so the round background stays a
			// circle on any screen density.
			int size = DensityUtils.dipToPx(21.0F);
			holder.numberText.getLayoutParams().width = size;
			holder.numberText.getLayoutParams().height = size;


		} else {
			// Answer mode gives the label a fixed 30dp width instead of letting it stretch.
			holder.contentText.getLayoutParams().width = DensityUtils.dipToPx(30.0F);

			holder.contentText.setBackgroundResource(R.drawable.bg_choice_sort_answer_selector);
			// A labelled entry with enabled true is shown unselected with blue text, and one with
			// enabled false is shown selected with red text. An entry with an empty label falls
			// back to the plain sortable background, unselected.
			if (!TextUtils.isEmpty(option.label)) {
				if (option.enabled) {
					holder.contentText.setSelected(false);
					holder.contentText.setTextColor(context.getResources().getColor(R.color.color_5ebaff));
				} else {
					holder.contentText.setSelected(true);
					holder.contentText.setTextColor(context.getResources().getColor(R.color.color_ff6666));
				}
			} else {
				holder.contentText.setBackgroundResource(R.drawable.bg_choice_sort_selector);
				holder.contentText.setSelected(false);
			}
			holder.iconView.setImageResource(R.drawable.homework_choices_sort_finish_arrow);

			holder.numberText.setBackgroundResource(R.drawable.bg_round_d9e2ea);
			// The badge shrinks to 17dp here; setTextSize(float) takes scaled pixels, so the
			// number is drawn at 12sp.
			int size = DensityUtils.dipToPx(17.0F);
			holder.numberText.setTextSize(12.0F);
			holder.numberText.getLayoutParams().width = size;
			holder.numberText.getLayoutParams().height = size;
		}

		// With four entries, only position 3 hides its arrow. INVISIBLE keeps the icon's space, so
		// every row keeps the same width.
		holder.iconView.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds one row's child views; it is stored as that row's tag.
	 */
	public static class ViewHolder {
		public ImageView iconView;
		public TextView numberText;
		public TextView contentText;
	}

	/**
	 * Chooses which of the two row styles getView applies.
	 */
	private boolean isSortable;
}
