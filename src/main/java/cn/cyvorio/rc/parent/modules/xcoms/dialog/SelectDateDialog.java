/*
 * Lets the user pick one of four date ranges shown as text views and reports the clicked view's id
 * to a listener. setSelectedId marks the initial choice, which is read only when the view is
 * created. Each click logs an analytics event for the today, week or month option, notifies the
 * listener and dismisses the dialog.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dialog;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelectDateDialog extends FrameDialog implements View.OnClickListener {

    private TextView tvToday;
    private TextView tvWeek;
    private TextView tvMonth;
    private TextView tvAll;

    /**
     * Defaults to the all option; callers set another id before the view is created to preselect
     * it.
     */
    private Integer selectedId = R.id.tv_all;
    private OnDateSelectedListener listener;

    public SelectDateDialog() {

    }

    @Override
    public View createView(Bundle savedInstanceState) {
        return View.inflate(getActivityIn(), R.layout.dialog_class_report_date, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        tvToday = (TextView) view.findViewById(R.id.tv_today);
        tvWeek = (TextView) view.findViewById(R.id.tv_week);
        tvMonth = (TextView) view.findViewById(R.id.tv_month);
        tvAll = (TextView) view.findViewById(R.id.tv_all);

        tvToday.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        // A null id falls back to marking the all option.
        if (selectedId != null) {
            view.findViewById(selectedId).setSelected(true);
        }else{
            tvAll.setSelected(true);
        }
    }


    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The all option logs no event; the other three each log their own.
        switch (v.getId()) {
            case R.id.tv_all:
                break;
            case R.id.tv_today:
                UmengEvents.logEvent(UmengEvents.childrenTodaySelection);
                break;
            case R.id.tv_week:
                UmengEvents.logEvent(UmengEvents.children7daysSelection);
                break;
            case R.id.tv_month:
                UmengEvents.logEvent(UmengEvents.children30daysSelection);
                break;
        }
        // The listener gets the raw view id, such as R.id.tv_week, and must compare against these
        // ids; the dialog is dismissed whether or not a listener is set.
        if (null != listener)
            listener.onDateSelected(v.getId());
        dismiss();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int dateId);
    }



    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

}
