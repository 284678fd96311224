/*
 * Builds each daily-exercise row from a fresh inflate. The row shows a day title chosen by
 * position and either a pending label or the correct rate, and the timeline connector lines are
 * hidden at the ends of the list.
 */
package cn.cyvorio.rc.parent.modules.liveClass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.widgets.ItemListAdapter;
import cn.cyvorio.rc.parent.modules.liveClass.bean.DailyExercise;

import java.util.List;

public class DailyExerciseItemAdapter extends ItemListAdapter<DailyExercise> {
    public DailyExerciseItemAdapter(Context context, List<DailyExercise> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, DailyExercise data, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.item_living_day_exercise, null);

        View lineBV = rowView.findViewById(R.id.v_line_b);
        View lineAV = rowView.findViewById(R.id.v_line_a);

        TextView statusTV = (TextView) rowView.findViewById(R.id.rb_know_result);
        TextView tvKnowName = (TextView) rowView.findViewById(R.id.tv_know_name);
        DailyExercise item = getItem(position);
        // Titles are picked by position rather than from the item, so the list can hold at most
        // dayTitles.length (five) items.
        tvKnowName.setText(DailyExercise.dayTitles[position]);
        // Status 1 or 2 shows the pending label; any other status shows the rate. For example,
        // rightRate 80 gives 正确率：80%.
        if (item.status == 1 || item.status == 2) {
            statusTV.setText("待完成");
        } else {
            statusTV.setText("正确率：" + item.rightRate + "%");
        }

        // The last row hides the lower line and the first row hides the upper one. A single row
        // counts as last, so its upper line keeps the layout's default.
        if (position == getCount() - 1) {
            lineBV.setVisibility(View.GONE);
        } else if (position == 0) {
            lineAV.setVisibility(View.GONE);
        } else {
            lineAV.setVisibility(View.VISIBLE);
            lineBV.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
