/*
 * List adapter that draws each behavior record as a row with the tag icon, the tag name, a line
 * giving the relative time and teacher name, and a colored circle showing the score. Rows are
 * recycled through a holder stored in the view's tag, so the view lookups run only when a row is
 * first inflated.
 */
package cn.cyvorio.rc.parent.modules.children.perform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.BehaviorScore;
import cn.cyvorio.rc.parent.util.TimeFormatter;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.widget.CircleHintView;
import com.solsabex.framework.utils.ImageHelper;

public class ChildPerformAdapter extends ListDataAdapter<BehaviorScore.BehaviorItem> {

    public ChildPerformAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if(convertView == null){
            // Inflated with a null parent, so the root layout's own layout params from XML are not
            // applied.
            convertView = View.inflate(context, R.layout.layout_children_study_item, null);
            holder = new ItemViewHolder();
            convertView.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_children_study_item_icon);
            holder.section = (TextView) convertView.findViewById(R.id.tv_children_study_item_section);
            holder.action = (TextView) convertView.findViewById(R.id.tv_children_study_item_action);
            holder.rightRate = (TextView) convertView.findViewById(R.id.tv_children_study_item_right_rate);
            // This field stays hidden. Its signed text is still set on every bind, while the
            // circle hint is what shows the score.
            holder.rightRate.setVisibility(View.GONE);
            holder.hint = (CircleHintView) convertView.findViewById(R.id.chv_children_study_item_hint);
        }else{
            holder = (ItemViewHolder) convertView.getTag();
        }

        BehaviorScore.BehaviorItem model = getItem(position);

        // Falls back to the given placeholder drawable when the icon cannot be shown.
        ImageHelper.getInstance().displayImage(model.tagIcon, holder.icon, R.drawable.icon_default_f2f2f4);
        holder.section.setText(model.tagName);
        // A nonzero isAllStudent marks a class-wide evaluation, so the whole-class suffix is
        // added. addTime is compared with the current time in seconds, which means it is expected
        // in epoch seconds.
        if(model.isAllStudent != 0){
            holder.action.setText(TimeFormatter.formatRelativeTime(model.addTime, System.currentTimeMillis() / 1000) +
                    " " + model.teacherName + "老师评价给全班");
        }else{
            holder.action.setText(TimeFormatter.formatRelativeTime(model.addTime, System.currentTimeMillis() / 1000)+
                    " " + model.teacherName + "老师评价");
        }

        // A positive score gets an explicit plus sign, so 3 becomes "+3". Zero and negative scores
        // use plain String.valueOf, so -2 stays "-2" and 0 stays "0".
        holder.rightRate.setText(model.tagScore>0?"+"+String.valueOf(model.tagScore):String.valueOf(model.tagScore));
        holder.hint.setTextSize(10);
        holder.hint.setText(String.valueOf(model.tagScore));
        // Green fill for scores above zero and red for zero or below. These match the header hint
        // colors in ChildPerformFragment.
        holder.hint.getBgPaint().setColor(model.tagScore>0?0xff14cfa0:0xffff6666);
        return convertView;
    }

    private class ItemViewHolder{

        ImageView icon;
        TextView section;
        TextView action;
        TextView rightRate;
        CircleHintView hint;
    }
}
