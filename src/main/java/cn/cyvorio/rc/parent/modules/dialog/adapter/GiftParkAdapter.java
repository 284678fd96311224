/*
 * Renders every position of a dynamic item list the same way: a freshly inflated cell showing a
 * DialogItem's name, with its icon loaded through ImageHelper and a default placeholder.
 */
package cn.cyvorio.rc.parent.modules.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.model.DialogItem;
import cn.cyvorio.rc.parent.widgets.dynamicview.DynamicItemAdapter;

import com.solsabex.framework.utils.ImageHelper;

import java.util.List;

public class GiftParkAdapter extends DynamicItemAdapter<DialogItem> {

	public GiftParkAdapter(Context context, List<DialogItem> dataSet) {
		super(context, dataSet);
	}

	@Override
	public View getView(int position, DialogItem data, View convertView,
			ViewGroup parent) {
		// Inflating against the parent without attaching lets the layout's own size parameters
		// apply, while the caller adds the view itself.
		View view = inflater.inflate(R.layout.adapter_dialog_gift_park, parent,
				false);
		ImageView picture = (ImageView) view
				.findViewById(R.id.image_small_gift);
		TextView name = (TextView) view.findViewById(R.id.text_itemName);
		name.setText(data.text);
		ImageHelper.getInstance().displayImage(data.icon, picture,
				R.drawable.default_img);
		return view;
	}
}
