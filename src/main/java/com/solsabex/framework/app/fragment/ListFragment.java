/*
 * Paged list page. Pull-to-refresh requests page 1, and reaching the list bottom requests the page
 * after currentPage. onProcess turns each list request into a GET described by
 * getRequestUrlModelPair. onGet replaces the adapter items for page 0 or 1 and appends them for
 * later pages, then records the page and stops both loading indicators. An empty or null page
 * turns off further loading until refresh.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.bean.UrlResAndModelResPair;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;

import java.util.List;

/**
 * 分页列表页面: 下拉刷新取第 1 页, 滑到底部取下一页.
 * 列表请求使用 loadFlag 0, actionFlag 为页码; 子类的其它请求不受影响.
 */
public class ListFragment<T extends SceneTransitionHelper, K> extends BaseUIFragment<T> {

    /** 列表请求的 loadFlag */
    protected static final int LOAD_LIST = 0;

    protected SwipeRefreshLayout mSrlPanel;
    protected LoadMoreListView mLvListView;
    protected ListDataAdapter<K> mListAdapter;

    /**
     * Last page delivered by onGet.
     */
    private int currentPage = 0;
    /**
     * Cleared by an empty page and restored by refresh.
     */
    private boolean hasMore = true;

    /**
     * 子类先准备好自己的布局, 再调用它取得刷新控件、列表和适配器
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        mSrlPanel = newSwipeRefreshLayout();
        mLvListView = newLoadMoreListView();
        mListAdapter = buildListAdapter();
        // Each part is optional; a missing list or refresh control is simply left unwired.
        if (mLvListView != null) {
            if (mListAdapter != null) {
                mLvListView.setAdapter(mListAdapter);
            }
            mLvListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (hasMore) {
                        // With currentPage at 2, this asks for page 3.
                        loadData(LOAD_LIST, currentPage + 1);
                    } else {
                        // There are no more pages, so only the loading footer is reset.
                        mLvListView.setLoadStatus(false);
                    }
                }
            });
        }
        if (mSrlPanel != null) {
            mSrlPanel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        return null;
    }

    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return null;
    }

    protected LoadMoreListView newLoadMoreListView() {
        return null;
    }

    protected ListDataAdapter<K> buildListAdapter() {
        return null;
    }

    /**
     * 把一页的结果转成列表项
     */
    public List<K> convertData2List(NetResult result) {
        return null;
    }

    /**
     * 列表请求的地址和模型; 返回 null 时不发请求
     */
    public UrlResAndModelResPair getRequestUrlModelPair(int loadFlag, int page, Object... args) {
        return null;
    }

    /**
     * 重新取第 1 页
     */
    public void refresh() {
        // hasMore is restored before loading, so an earlier empty page no longer blocks load-more.
        setHasMore(true);
        loadData(LOAD_LIST, 1);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (mLvListView != null) {
            mLvListView.setEnableLoadMore(hasMore);
        }
    }

    @Override
    public NetResult onProcess(int loadFlag, int actionFlag, Object... args) {
        UrlResAndModelResPair pair = getRequestUrlModelPair(loadFlag, actionFlag, args);
        // A missing pair, URL or model gives a null result and no request is made. args pass
        // straight through to getRequestUrlModelPair.
        if (pair != null && pair.url != null && pair.model != null) {
            return new NetRequest<NetResult>().get(pair.url, pair.model);
        }
        return null;
    }

    @Override
    public void onGet(int loadFlag, int actionFlag, NetResult result, Object... args) {
        super.onGet(loadFlag, actionFlag, result, args);
        // Indicators stop for every load flag, including requests the list does not own.
        stopLoading();
        if (loadFlag != LOAD_LIST || mListAdapter == null) {
            return;
        }
        List<K> items = convertData2List(result);
        // Page 0 or 1 replaces the items, even with a null page; later pages append only non-null
        // lists.
        if (actionFlag <= 1) {
            mListAdapter.setItems(items);
        } else if (items != null) {
            mListAdapter.addItems(items);
        }
        // Recorded even for an empty page: an empty page 3 sets currentPage to 3 and hasMore to
        // false.
        currentPage = actionFlag;
        if (items == null || items.isEmpty()) {
            setHasMore(false);
        }
        // The choice depends on the whole adapter, not this page, so an empty page 3 after full
        // pages keeps the content shown.
        if (mListAdapter.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    @Override
    public void onFail(int loadFlag, int actionFlag, NetResult result, Object... args) {
        super.onFail(loadFlag, actionFlag, result, args);
        // currentPage is left unchanged, so the next load-more asks for the failed page again.
        stopLoading();
    }

    private void stopLoading() {
        if (mSrlPanel != null) {
            mSrlPanel.setRefreshing(false);
        }
        if (mLvListView != null) {
            mLvListView.setLoadStatus(false);
        }
    }

    /**
     * 列表为空时显示空页面
     */
    protected void showEmpty() {
        if (getEmptyView() != null) {
            getEmptyView().showEmpty("", "");
        }
    }

    /**
     * 调试信息
     */
    public void debug(String action) {
    }
}
