/*
 * Shows the reward record history as a pull-to-refresh list whose rows come from
 * PrizeRecordAdapter. Once the view exists it starts a load with flag 1. onProcess fetches the
 * whole record list in one GET, and onGet puts the records into the adapter with load-more turned
 * off. The empty layout and the refresh panel swap visibility: showEmpty hides the list, and only
 * a non-empty result in onGet brings it back. Becoming visible again after initialization triggers
 * a refresh.
 */
package cn.cyvorio.rc.parent.modules.reward;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.reward.adapter.PrizeRecordAdapter;
import cn.cyvorio.rc.parent.modules.xcoms.model.IntegralRecordResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.List;

/**
 * 奖励纪录页
 */

public class PrizeRecodFragment extends UIFragment {

    /**
     * Only the back image is wired to this listener, so the switch has just the one case, which
     * closes the page.
     */
    private ThrottledClickListener backClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            switch (v.getId()) {

                case R.id.img_back:
                    finish();
                    break;
            }
        }
    };

    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    private View rootView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated before the super call so that rootView is already set for newSwipeRefreshLayout
        // and newLoadMoreListView, which both look up their views in it.
        rootView = View.inflate(getActivity(), R.layout.fragment_prize_recode_list, null);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        emptyView = view.findViewById(R.id.layout_empty);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        view.findViewById(R.id.img_back).setOnClickListener(backClickListener);
        loadDefaultData(1);
        UmengEvents.logEvent("b_rewards_history_page_load");
        StatLogger.logEvent("jz0026", null, false);
    }


    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // The isInited check stops a visibility change that comes before setup from starting a
        // refresh.
        if (isVisibleToUser && isInited()) {
            refresh();
        }
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        LoadMoreListView lvListView = (LoadMoreListView) rootView.findViewById(R.id.mLoadMoreListView);
        // Plain rows: a transparent press selector, no dividers and no scroll bars.
        lvListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lvListView.setDividerHeight(0);
        lvListView.setHorizontalScrollBarEnabled(false);
        lvListView.setVerticalScrollBarEnabled(false);
        return lvListView;
    }

    @Override
    protected ListDataAdapter buildListAdapter() {
        return new PrizeRecordAdapter(getActivity());
    }

    @Override
    public void onPreAction(int loadFlag, int actionFlag) {
        super.onPreAction(loadFlag, actionFlag);
    }

    @Override
    public NetResult onProcess(int loadFlag, int actionFlag, Object... objects) {
        NetResult response = super.onProcess(loadFlag, actionFlag, objects);
        // The super result is discarded. The request has no paging parameters, so every load,
        // first or refresh, gets the full list from the same URL.
        String url = ParentApi.getAwardRecordListUrl();
        NetRequest request = new NetRequest();
        response = request.get(url, new IntegralRecordResponse());
        return response;
    }

    @Override
    public void onFail(int loadFlag, int actionFlag, NetResult response, Object... paramVarArgs) {
        super.onFail(loadFlag, actionFlag, response, paramVarArgs);
        // Stops both the refresh spinner and the load-more footer. It then shows the empty layout
        // only when no rows are held, so a failed refresh keeps earlier records on screen.
        mSrlPanel.setRefreshing(false);
        mLvListView.setLoadStatus(false);
        if (mListAdapter == null || mListAdapter.isEmpty()) {
            showEmpty();
        }
    }


    @Override
    public void onGet(int loadFlag, int actionFlag, NetResult response, Object... paramVarArgs) {
        super.onGet(loadFlag, actionFlag, response, paramVarArgs);
        // One response holds every record, so load-more is switched off after each success.
        setHasMore(false);
        IntegralRecordResponse r = (IntegralRecordResponse) response;
        mListAdapter.setItems(r.records);
        mListAdapter.notifyDataSetChanged();
        // A null or empty list leaves visibility as it was; only real records hide the empty
        // layout and show the list again.
        if (r.records != null && !r.records.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<IntegralRecordResponse.IntegralRecord> convertData2List(NetResult response) {
        return ((IntegralRecordResponse) response).records;
    }

    @Override
    protected void showEmpty() {
        // The empty layout and the refresh list swap visibility; onGet switches them back when
        // records arrive.
        emptyView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }
}
