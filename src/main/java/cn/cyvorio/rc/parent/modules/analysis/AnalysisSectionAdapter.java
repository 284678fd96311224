/*
 * Binds each section-rate record to a list row that shows the section name and its right rate. It
 * reuses rows that have already been inflated by keeping their child views in a holder stored in
 * the row's tag.
 */
package cn.cyvorio.rc.parent.modules.analysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.RateStatistics;

import com.solsabex.framework.app.adapter.ListDataAdapter;

public class AnalysisSectionAdapter extends ListDataAdapter<RateStatistics.SectionRate> {
    public AnalysisSectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. The holder is attached as the
        // tag, so later reuse skips the findViewById lookups and reads the holder back instead.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_analysis_section_item, null);
            holder = new SectionViewHolder();
            convertView.setTag(holder);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_analysis_section_item_name);
            holder.rateText = (TextView) convertView.findViewById(R.id.tv_analysis_section_item_right_rate);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }
        RateStatistics.SectionRate sectionRate = getItem(position);
        holder.nameText.setText(sectionRate.sectionName);
        // String.valueOf is needed because passing a bare int to setText would be treated as a
        // string resource id. The rate is shown without a percent sign.
        holder.rateText.setText(String.valueOf(sectionRate.rightRate));
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private class SectionViewHolder {
        TextView nameText;
        TextView rateText;
    }
}
