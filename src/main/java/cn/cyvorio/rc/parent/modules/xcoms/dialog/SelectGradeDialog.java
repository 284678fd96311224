/*
 * Shows a list of six grades and hands the chosen grade's value to a listener. On view creation it
 * reads the saved grade from the pref_analysis_grade preference and gives it to the adapter so
 * that row is drawn selected, then fills the adapter with value and label pairs. A row click
 * passes the dialog and the item's value to the listener. The dialog does not dismiss itself here,
 * so the listener decides what happens next.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dialog;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class SelectGradeDialog extends FrameDialog{

    private ListView listView;
    private GradeAdapter adapter;

    private OnGradeSelectedListener listener;


    public SelectGradeDialog() {

    }

    @Override
    public View createView(Bundle savedInstanceState) {
        return View.inflate(getActivityIn(), R.layout.dialog_select_grade,null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_select_grade_list);
        adapter = new GradeAdapter(getActivity());
        // If the stored value matches none of the six values, no row is marked selected.
        String selectedGrade = AppPrefs.getString("pref_analysis_grade");
        adapter.setSelectedValue(selectedGrade);
        listView.setAdapter(adapter);

        // Each RequestParam pairs the value handed to the listener, such as FirstGrade, with the
        // label shown in the row.
        List<RequestParam> gradeList = new ArrayList<RequestParam>();
        gradeList.add(new RequestParam("FirstGrade", "一年级"));
        gradeList.add(new RequestParam("SecondGrade", "二年级"));
        gradeList.add(new RequestParam("ThirdGrade", "三年级"));
        gradeList.add(new RequestParam("FourthGrade", "四年级"));
        gradeList.add(new RequestParam("FifthGrade", "五年级"));
        gradeList.add(new RequestParam("SixthGrade", "六年级"));
        adapter.setItems(gradeList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes the adapter list directly, so position 2 gives ThirdGrade.
                RequestParam item = adapter.getItem(position);
                // Without a listener a click does nothing, and no analytics event is logged
                // either.
                if (null != listener) {
                    listener.onGradeSelected(SelectGradeDialog.this,item.getValue());
                    UmengEvents.logEvent(UmengEvents.analysisGradeConfirmation);
                }
            }
        });
    }

    public interface OnGradeSelectedListener {
        void onGradeSelected(SelectGradeDialog dialog,String selectedGradeId);
    }

    /**
     * Renders each grade as a name with a divider below it, reusing rows through a ViewHolder
     * stored in the view tag.
     */
    class GradeAdapter extends ListDataAdapter<RequestParam> {
        private String selectedValue;

        public GradeAdapter(Context contextIn) {
            super(contextIn);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.dialog_select_grade_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_select_grade_item_name);
                viewHolder.dividerView = convertView.findViewById(R.id.v_select_grade_item_divider);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The last row hides its divider; with six items, position 5 gets GONE and positions 0
            // to 4 stay VISIBLE.
            viewHolder.dividerView.setVisibility(position == (getCount() - 1) ? View.GONE : View.VISIBLE);

            RequestParam item = getItem(position);

            viewHolder.nameView.setText(item.getLabel());
            // Both branches set the state because a recycled row keeps the selected flag from its
            // previous item.
            if (item.getValue().equals(selectedValue)) {
                viewHolder.nameView.setSelected(true);
            }else{
                viewHolder.nameView.setSelected(false);
            }
            return convertView;
        }

        /**
         * Read in getView, so a change shows only once the rows are drawn again.
         */
        public void setSelectedValue(String selectedValue) {
            this.selectedValue = selectedValue;
        }

        private class ViewHolder {
            TextView nameView;
            View dividerView;
        }


    }

    public void setOnGradeSelectedListener(OnGradeSelectedListener listener) {
        this.listener = listener;
    }
}
