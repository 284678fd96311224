/*
 * Screen listing a child's school behavior records, with a header that sums up positive and
 * negative scores in an animated positive-rate circle. The list base class drives loading.
 * onProcess fetches one page from the behaviour record URL, using the current day range and, when
 * paging, the last row's id. convertData2List then fills the header from the response, records
 * whether more pages exist and returns the items for ChildPerformAdapter. The title bar's date
 * button opens a selection dialog, and a new choice reloads the list only when it changes the day
 * range.
 */
package cn.cyvorio.rc.parent.modules.children.perform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.RelativeLayout;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.dialog.SelectDateDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.BehaviorScore;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ProgressCircleView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.CircleHintView;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AnimUtils;
import com.solsabex.framework.utils.ThreadUtils;

import java.util.List;

public class ChildPerformFragment extends UIFragment {

    public TextView titleView;
    public TextView positiveRateView;
    public TextView positiveCountView;
    public TextView negativeCountView;
    public ProgressCircleView progressView;

    private View rootView;
    private CircleHintView positiveHintView;
    private CircleHintView negativeHintView;

    /**
     * Day count sent with each request. 30 matches the initial selection tv_month, and "0" is sent
     * for the all option.
     */
    private String dateRange = "30";

    /**
     * Positive rate from the last response, or -1 until one arrives. startProgressAnimation shows
     * 0 while it is negative.
     */
    private int progressValue = -1;

    /**
     * Last dialog choice; it is passed back to each new dialog so the dialog opens on it.
     */
    private Integer selectedDateId = R.id.tv_month;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getTitleBar().setTitle("学校表现");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setRightButton(R.drawable.icon_children_date, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelectDateDialog dialog = FrameDialog.createDialog(getActivity(),
                        SelectDateDialog.class, null);
                dialog.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dialog.setSelectedId(0);
                dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
                dialog.setSelectedId(selectedDateId);
                dialog.setOnDateSelectedListener(new SelectDateDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int id) {
                        // The choice is stored before it is applied so the next dialog opens on
                        // it, even when the range is unchanged and no reload happens.
                        selectedDateId = id;
                        setDateRange(id);
                    }
                });
                dialog.show(ChildPerformFragment.this);
            }
        });
        // rootView is assigned before the base call because newSwipeRefreshLayout and
        // newLoadMoreListView read it and would fail on null.
        rootView = View.inflate(getActivity(), R.layout.layout_children_perform, null);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        UmengEvents.logEvent(UmengEvents.schoolPerformanceLoading);
        // The header holds the summary views that convertData2List writes to, so they are looked
        // up here before refresh starts the first load.
        View headerView = View.inflate(getActivity(), R.layout.layout_children_perform_header, null);
        mLvListView.addHeaderView(headerView);

        titleView = (TextView) headerView.findViewById(R.id.tv_children_perform_title);
        positiveRateView = (TextView) headerView.findViewById(R.id.tv_children_perform_positive_rate);
        positiveCountView = (TextView) headerView.findViewById(R.id.tv_children_perform_positive_cnt);
        negativeCountView = (TextView) headerView.findViewById(R.id.tv_children_perform_negative_cnt);
        progressView = (ProgressCircleView) headerView.findViewById(R.id.pcv_children_perform_progress);
        positiveHintView = (CircleHintView) headerView.findViewById(R.id.chv_children_preform_positive_hint);
        negativeHintView = (CircleHintView) headerView.findViewById(R.id.chv_children_preform_negative_hint);

        // The hint circles carry no text and serve only as color markers, green for positive and
        // red for negative, the same as the row circles.
        positiveHintView.setText("");
        negativeHintView.setText("");
        positiveHintView.getBgPaint().setColor(0xff14cfa0);
        negativeHintView.getBgPaint().setColor(0xffff6666);

        showEmpty();

        refresh();

        DialogHelper.showNotifyPermissionDialog(getActivity());
    }

    @Override
    protected ListDataAdapter buildListAdapter() {
        return new ChildPerformAdapter(getActivity());
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.srl_children_perform_refresh);
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        return (LoadMoreListView) rootView.findViewById(R.id.lml_children_perform_list);
    }

    @Override
    public NetResult onProcess(int state, int action, Object... params) {

        //获取上次加载最后一条item的behaviorid,取id值
        String behaviorId = "0";
        // Action 2 with a non-empty list continues after the last shown row. Any other action, or
        // an empty list, keeps "0".
        if (action == 2) {
            if (!mListAdapter.isEmpty()) {
                ChildPerformAdapter adapter = (ChildPerformAdapter) mListAdapter;
                BehaviorScore.BehaviorItem maxItem = adapter.getItem(adapter.getCount() - 1);
                behaviorId = maxItem.behaviourId;
            }
        }

        String url = ParentApi.getBehaviourRecordUrl(behaviorId, dateRange);
        NetResult netResult = null;
        NetRequest<BehaviorScore> netRequest = new NetRequest<BehaviorScore>();
        netResult = netRequest.request(url, new BehaviorScore(), -1L);
        return netResult;
    }

    @Override
    public List convertData2List(NetResult netResult) {
        // Relies on the result being the BehaviorScore type that onProcess requests; any other
        // type throws ClassCastException.
        BehaviorScore behaviorScore = (BehaviorScore) netResult;
        setHasMore(behaviorScore.hasMore);
        titleView.setText(behaviorScore.studentName + "的学校表现");
        positiveCountView.setText(String.valueOf(behaviorScore.positiveScore));
        negativeCountView.setText(String.valueOf(behaviorScore.negativeScore));
        // Max of 100 makes positiveRate a percentage, so 75 fills three quarters of the circle.
        progressView.setMax(100);
        // Stored so setVisibleToUser can replay the same animation later.
        progressValue = behaviorScore.positiveRate;
        startProgressAnimation();

        return behaviorScore.items;
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // Replays the fill each time the page becomes visible after initialisation, starting again
        // from 0.
        if(visible && isInited()){
            startProgressAnimation();
        }
    }

    /**
     * Maps dialog ids to day counts: all is 0, today is 1, week is 7 and month is 30. An unknown
     * id keeps "0". The local variable shadows the field until it is compared with it, and a
     * refresh happens only when the value differs.
     */
    private void setDateRange(int id) {
        String dateRange = "0";
        switch (id) {
            case R.id.tv_all:
                dateRange = "0";
                break;
            case R.id.tv_today:
                dateRange = "1";
                break;
            case R.id.tv_week:
                dateRange = "7";
                break;
            case R.id.tv_month:
                dateRange = "30";
                break;
        }
        if (!this.dateRange.equals(dateRange)) {
            this.dateRange = dateRange;
            refresh();
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra("friend_action");
        // Only the "refresh_attach" action reloads the list; other friend-data actions are ignored
        // here.
        if("refresh_attach".equals(action)){
            refresh();
        }
    }

    /**
     * The duration scales with the target, 10 ms per percent, so 75 takes 750 ms and 0 finishes at
     * once. Together with the linear interpolator this keeps the fill speed constant whatever the
     * rate.
     */
    private void startProgressAnimation(){
        if(progressValue < 0){
            setProgress(0);
        }else{
            setProgress(0);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration((long) (1000f * progressValue / 100f));
            AnimUtils.SimpleAnimatorListener listener = new AnimUtils.SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setProgress(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both end and cancel snap to the exact target, because the truncated update
                    // values can stop one short.
                    setProgress(progressValue);
                }



                @Override
                public void onAnimationCancel(Animator animation) {
                    setProgress(progressValue);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animated fraction times the target, truncated to an int. With a fraction of
                    // 0.5 and a rate of 75, this gives 37.
                    int p = (int) ((Float) animation.getAnimatedValue() * progressValue);
                    setProgress(p);
                }
            };
            animator.addListener(listener);
            animator.addUpdateListener(listener);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    /**
     * Posts to the UI thread so animator and data-loading callbacks can call it from any thread.
     * Each call updates both the percent label and the circle together.
     */
    private void setProgress(final int p){
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                positiveRateView.setText(String.valueOf(p) + "%");
                progressView.setProgress(p);
            }
        });
    }
}
