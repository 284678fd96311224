/*
 * Shows one child's study record as a summary header over a paged list of records. The framework
 * calls onProcess to fetch a page for the current period: a refresh starts from logId "0", and a
 * load-more continues from the last item's logId. convertData2List then fills the header's name,
 * counts and average correct rate, and returns the items for the list. The date button stores the
 * chosen option in dateOption, and changePeriod maps it to a period string, reloading only when
 * that string changes. progressValue is shared between convertData2List, animateProgress and
 * setVisibleToUser, so the rate animation can be replayed whenever the page becomes visible.
 */
package cn.cyvorio.rc.parent.modules.children.study;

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
import cn.cyvorio.rc.parent.modules.xcoms.model.ErrorCleanReport;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ProgressCircleView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AnimUtils;
import com.solsabex.framework.utils.ThreadUtils;

import java.util.List;

/**
 * 二级页面：学习记录
 */
public class ChildStudyFragment extends UIFragment {

    private View rootView;

    @AttachViewId(R.id.tv_children_study_title)
    private TextView titleView;
    @AttachViewId(R.id.pcv_children_study_progress)
    private ProgressCircleView progressView;
    @AttachViewId(R.id.tv_children_study_right_rate)
    private TextView rightRateView;
    @AttachViewId(R.id.tv_children_study_homework_cnt)
    private TextView homeworkCntView;
    @AttachViewId(R.id.tv_children_study_pk_cnt)
    private TextView pkCntView;
    @AttachViewId(R.id.tv_children_study_wrong_cnt)
    private TextView wrongCntView;

    /**
     * Period value sent to the study-record URL. "30" matches the default dateOption tv_month, and
     * "0" is what changePeriod uses for tv_all.
     */
    private String period = "30";
    /**
     * Latest average correct rate from the server. -1 means no report has arrived yet, in which
     * case animateProgress only shows 0.
     */
    private int progressValue = -1;

    /**
     * 当前选择的时间范围
     */
    private Integer dateOption = R.id.tv_month;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // newSwipeRefreshLayout and newLoadMoreListView both look up views in rootView, so
        // rootView is assigned before super.onCreateViewImpl.
        rootView = View.inflate(getActivity(), R.layout.layout_children_study, null);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        UmengEvents.logEvent(UmengEvents.learningRecordLoading);
        getUIFragmentHelper().getTitleBar().setTitle("学习记录");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        // The right title button opens a date dialog anchored to the bottom with no margin,
        // preselected with dateOption.
        getUIFragmentHelper().getTitleBar().setRightButton(R.drawable.icon_children_date, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelectDateDialog dialog = FrameDialog.createDialog(getActivity(),
                        SelectDateDialog.class, null);
                dialog.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dialog.setMargin(0);
                dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
                dialog.setSelectedId(dateOption);
                dialog.setOnDateSelectedListener(new SelectDateDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int selectedId) {
                        // dateOption is updated even when the mapped period is unchanged and no
                        // reload follows.
                        dateOption = selectedId;
                        changePeriod(selectedId);
                    }
                });
                dialog.show(ChildStudyFragment.this);
            }
        });

        View headerView = View.inflate(getActivity(), R.layout.layout_children_study_header, null);
        mLvListView.addHeaderView(headerView);

        super.onViewCreatedImpl(view, savedInstanceState);

        showEmpty();
        refresh();
    }

    /**
     * 创建Adapter
     */
    @Override
    protected ListDataAdapter buildListAdapter() {
        return createAdapter();
    }

    protected ChildStudyAdapter createAdapter() {
        return new ChildStudyAdapter(getActivity());
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.srl_children_study_refresh);
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        LoadMoreListView listView = (LoadMoreListView) rootView
                .findViewById(R.id.lml_children_study_list);
        return listView;
    }

    @Override
    public NetResult onProcess(int type, int loadType, Object... args) {
        // "0" is used for a refresh, and also for a load-more on an empty adapter, so both request
        // the same starting page.
        String logId = "0";
        // 2: 加载更多，从最后一条记录继续
        if (loadType == 2) {
            ChildStudyAdapter adapter = (ChildStudyAdapter) mListAdapter;
            if (!adapter.isEmpty()) {
                logId = adapter.getItem(adapter.getCount() - 1).logId;
            }
        }

        String url = ParentApi.getStudyRecordUrl(logId, period);
        // The response is parsed into a new ErrorCleanReport, which convertData2List later casts
        // back.
        NetResult netResult = new NetRequest<ErrorCleanReport>()
                .request(url, new ErrorCleanReport(), -1);
        return netResult;
    }

    @Override
    public List convertData2List(NetResult netResult) {
        ErrorCleanReport report = (ErrorCleanReport) netResult;
        // The report's hasMore flag is passed to setHasMore for the list's paging.
        setHasMore(report.hasMore);

        titleView.setText(report.studentName + "的学习记录");

        // The maximum is fixed at 100, so rightRateAverage is drawn as a percentage.
        progressView.setMax(100);
        progressValue = report.rightRateAverage;
        // This runs for every page received, including load-more pages, so each page restarts the
        // rate animation.
        animateProgress();

        homeworkCntView.setText(String.valueOf(report.homeworkMatchNum));
        pkCntView.setText(String.valueOf(report.pkNum));
        wrongCntView.setText(String.valueOf(report.errorCleanNum));
        // Only report.items go into the list; the summary fields above go to the header views.
        return report.items;
    }

    private void showProgress(final int progress) {
        // Updates are wrapped in runOnUiThread, so both convertData2List and the animator
        // callbacks can call this method.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rightRateView.setText(String.valueOf(progress) + "%");
                progressView.setProgress(progress);
            }
        });
    }

    private void changePeriod(int selectedId) {
        // An id that matches no case leaves "0", which is the same value tv_all gives.
        String preiod = "0";
        switch (selectedId) {
            case R.id.tv_month:
                preiod = "30";
                break;
            case R.id.tv_today:
                preiod = "1";
                break;
            case R.id.tv_week:
                preiod = "7";
                break;
            case R.id.tv_all:
                preiod = "0";
                break;
        }

        // Choosing the option that maps to the current period does not trigger a reload.
        if (!this.period.equals(preiod)) {
            this.period = preiod;
            refresh();
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Only the "refresh_attach" friend_action reloads this page; other actions go only to the
        // superclass.
        if ("refresh_attach".equals(intent.getStringExtra("friend_action"))) {
            refresh();
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleForUser) {
        super.setVisibleToUser(isVisibleForUser);
        // Each time the page becomes visible after initialization, the rate animation replays from
        // 0 using the last loaded value.
        if (isVisibleForUser && isInited()) {
            animateProgress();
        }
    }

    private void animateProgress() {
        // Before any report arrives, the circle and its text are reset to 0 without animating.
        if (progressValue < 0) {
            showProgress(0);
            return;
        }

        showProgress(0);

        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // Duration grows with the rate: 1000 ms × value / 100. For example, 75 gives 750 ms and 0
        // gives 0 ms.
        animator.setDuration((long) (1000.0f * progressValue / 100.0f));
        AnimUtils.SimpleAnimatorListener animate = new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end and cancel callbacks both set the exact final value, because the
                // per-frame updates truncate and can stop one short.
                showProgress(progressValue);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showProgress(progressValue);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                showProgress(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // The fraction is truncated after scaling. For example, a fraction of 0.5 with a
                // rate of 75 gives 37.
                int cur = (int) (progress * progressValue);
                showProgress(cur);
            }
        };
        animator.addListener(animate);
        animator.addUpdateListener(animate);
        // A linear interpolator makes the shown percentage rise at a constant speed.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
