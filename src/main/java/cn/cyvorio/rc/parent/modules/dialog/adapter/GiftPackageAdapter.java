/*
 * Builds the cells of a dynamic item grid from DialogItem data, choosing by position. Even
 * positions show a gift entry inflated from a layout, with its icon, name and optional count. Odd
 * positions show a centered add icon built in code. Position 0 is a gift, position 1 an add icon,
 * position 2 a gift, and so on.
 */
package cn.cyvorio.rc.parent.modules.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.model.DialogItem;
import cn.cyvorio.rc.parent.widgets.dynamicview.DynamicItemAdapter;

import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;

import java.util.List;

public class GiftPackageAdapter extends DynamicItemAdapter<DialogItem> {

	public GiftPackageAdapter(Context context, List<DialogItem> dataSet) {
		super(context, dataSet);
	}

	@Override
	public View getView(int position, DialogItem data, View convertView,
			ViewGroup parent) {
		View view = null;
		if (position % 2 == 0) {
			view = inflater.inflate(R.layout.adapter_dialog_gift_package, null);
			ImageView icon = (ImageView) view
					.findViewById(R.id.image_icon_gift);
			TextView count = (TextView) view.findViewById(R.id.text_num);
			TextView name = (TextView) view.findViewById(R.id.text_itenName);
			// extendValue counts as empty both when it is null and when DialogItem read a missing
			// key as an empty string. INVISIBLE rather than GONE keeps the count's space in the
			// layout.
			if (TextUtils.isEmpty(data.extendValue)) {
				count.setVisibility(View.INVISIBLE);
			} else {
				count.setVisibility(View.VISIBLE);
				count.setText(data.extendValue);
			}
			name.setText(data.text);
			ImageHelper.getInstance().displayImage(data.icon, icon,
					R.drawable.default_img);
		} else {
			LinearLayout layout = new LinearLayout(context);
			// A 12dp top padding and a 70dp-wide icon slot are converted to pixels for the current
			// screen density.
			layout.setPadding(0, DensityUtils.dip2px(12), 0, 0);
			layout.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(context);
			icon.setScaleType(ImageView.ScaleType.CENTER);
			icon.setImageResource(R.drawable.icon_gift_add);
			layout.addView(icon, new ViewGroup.MarginLayoutParams(DensityUtils.dip2px(70),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view = layout;
		}
		return view;
	}
}
