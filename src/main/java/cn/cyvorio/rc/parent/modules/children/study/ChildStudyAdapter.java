/*
 * Binds study-record entries to list rows using the view-holder pattern. The first call for a row
 * inflates the layout and caches its child views in the row's tag, and recycled rows read them
 * back. Each row shows the item's image, note, study name with a relative time, and correct rate,
 * and always hides the circle hint.
 */
package cn.cyvorio.rc.parent.modules.children.study;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.ErrorCleanReport.ErrorCleanItem;
import cn.cyvorio.rc.parent.util.TimeFormatter;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.widget.CircleHintView;
import com.solsabex.framework.utils.ImageHelper;

/**
 * 学习记录列表Adapter
 */
public class ChildStudyAdapter extends ListDataAdapter<ErrorCleanItem> {

    /**
     * Holds the row's child views so a recycled row can be rebound without searching its layout
     * again.
     */
    private class ViewHolder {
        ImageView iconView;
        TextView sectionView;
        TextView actionView;
        TextView rateView;
        CircleHintView hintView;
    }

    public ChildStudyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_children_study_item, null);
            viewHolder = new ViewHolder();
            // The holder is stored in the tag when the row is created, so the else branch can
            // recover it when the list passes this row back as convertView.
            convertView.setTag(viewHolder);

            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_children_study_item_icon);
            viewHolder.sectionView = (TextView) convertView
                    .findViewById(R.id.tv_children_study_item_section);
            viewHolder.actionView = (TextView) convertView
                    .findViewById(R.id.tv_children_study_item_action);
            viewHolder.rateView = (TextView) convertView
                    .findViewById(R.id.tv_children_study_item_right_rate);
            viewHolder.hintView = (CircleHintView) convertView
                    .findViewById(R.id.chv_children_study_item_hint);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ErrorCleanItem item = getItem(position);
        // Loads item.url into the icon, passing a default drawable along with the url.
        ImageHelper.getInstance().displayImage(item.url, viewHolder.iconView,
                R.drawable.icon_default_f2f2f4);
        viewHolder.sectionView.setText(item.note);
        // The current time is divided by 1000 to get seconds, so addTime is compared in seconds.
        // For example, 1,700,000,000,500 ms becomes 1,700,000,000.
        viewHolder.actionView.setText(item.studyName + " "
                + TimeFormatter.formatRelativeTime(item.addTime,
                System.currentTimeMillis() / 1000));
        // rightRate is printed unchanged before the suffix, so 85 shows as "85%正确率".
        viewHolder.rateView.setText(item.rightRate + "%正确率");

        // The hint is hidden on every bind, so a recycled row never keeps a visible hint from an
        // earlier item.
        viewHolder.hintView.setVisibility(View.GONE);

        return convertView;
    }
}
