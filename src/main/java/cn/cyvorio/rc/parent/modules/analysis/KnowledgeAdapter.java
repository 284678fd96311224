/*
 * Builds a sectioned list in which header rows, of type 0, show only a section name. Knowledge
 * rows, of any other type, show a name, a right rate with a percent sign and a bottom divider. The
 * divider is drawn full width before a type change and indented otherwise, so each section's last
 * row closes the block.
 */
package cn.cyvorio.rc.parent.modules.analysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.SectionList;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;

public class KnowledgeAdapter extends ListDataAdapter<SectionList.SectionItem> {
    public KnowledgeAdapter(Context context) {
        super(context);
    }

    /**
     * The item's own type field is used directly as the view type. ListView needs view types in
     * the range 0 to getViewTypeCount() - 1, so the type must be 0 or 1.
     */
    @Override
    public int getItemViewType(int position) {
        SectionList.SectionItem item = getItem(position);

        return item.type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class KnowledgeViewHolder {
        public TextView titleText;
        public TextView rateText;
        public View bottomLine;
        public LinearLayout panel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        KnowledgeViewHolder holder = null;
        // Which holder fields get filled depends on the type: a header fills only titleText.
        // ListView recycles views per view type, so a reused view's holder always matches the
        // current row's layout.
        if (convertView == null) {
            holder = new KnowledgeViewHolder();
            // type 0 is a section header
            if (type == 0) {
                convertView = View.inflate(context, R.layout.layout_knowledge_item_header, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_section_title);
            } else {
                convertView = View.inflate(context, R.layout.layout_knowledge_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_knowledge_title);
                holder.rateText = (TextView) convertView.findViewById(R.id.tv_knowledge_rate);
                holder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
                holder.panel = (LinearLayout) convertView.findViewById(R.id.ll_knowledge_panel);
            }
            convertView.setTag(holder);
        } else {
            holder = (KnowledgeViewHolder) convertView.getTag();
        }

        SectionList.SectionItem item = getItem(position);
        if (item.type == 0) {
            holder.titleText.setText(item.name);
        } else {
            holder.titleText.setText(item.name);
            holder.rateText.setText(item.rightRate + "%");
            // Example with rows header, A, B, header, C. A is followed by B of the same type, so
            // it gets a 10dp indent. B is followed by a header, so its margin is 0 and the line
            // spans the full width. C has no next item returned, so it gets 10dp.
            SectionList.SectionItem nextItem = getItem(position + 1);
            if (nextItem != null) {
                if (item.type != nextItem.type) {
                    ((LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams()).leftMargin = 0;
                } else {
                    ((LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams()).leftMargin =  DensityUtils.dp2px(10.0F);
                }
            } else {
                ((LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams()).leftMargin =  DensityUtils.dp2px(10.0F);
            }
            // The layout params are changed in place, which does not relayout the view by itself.
            // This call makes a recycled row drop its old margin.
            holder.bottomLine.requestLayout();
        }

        return convertView;
    }
}
