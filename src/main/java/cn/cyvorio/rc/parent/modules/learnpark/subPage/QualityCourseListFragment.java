/*
 * Loads and shows the course groups of one subject for the grade set by the parent page, and opens
 * a group's detail page in the in-app browser when it is tapped. The subject comes from the
 * fragment arguments in onCreateImpl and the grade comes through setGrade; both go into the URL
 * built in onProcess. onPreAction shows the loading view, then onGet or onFail picks the list,
 * empty or error state. A first load runs at view creation for a logged-in user, and a local
 * page-select broadcast, registered there and removed in onDestroyViewImpl, can start another.
 */
package cn.cyvorio.rc.parent.modules.learnpark.subPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.learnpark.adapter.QualityCourseAdapter;
import cn.cyvorio.rc.parent.modules.learnpark.models.BannerSectionItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.CourseGroupItem;
import cn.cyvorio.rc.parent.modules.learnpark.response.CourseListResponse;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.cyvorio.rc.commons.xutils.BundleKeys;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 按科目展示课程分组列表。
 */
public class QualityCourseListFragment extends BaseUIFragment<WebFragmentHelper> {

    @AttachViewId(R.id.learn_park_list)
    private RecyclerView courseList;

    @AttachViewId(R.id.live_course_network_error_layout)
    private View errorLayout;

    @AttachViewId(R.id.live_course_no_content_layout)
    private View emptyLayout;

    @AttachViewId(R.id.live_course_loading_content_layout)
    private View loadingLayout;

    @AttachViewId(R.id.live_course_network_reload_tv)
    public TextView reloadButton;

    //年级
    private int grade;
    //科目
    private int courseType;

    /**
     * Stays null until a response has displayable items. hasAdapter lets the parent page tell
     * whether this subject has loaded yet.
     */
    private QualityCourseAdapter adapter;
    private QualityCourseAdapter.OnCourseClickListener itemClickListener = new QualityCourseAdapter.OnCourseClickListener() {
        @Override
        public void onCourseClick(CourseGroupItem item) {

            // Items without a detail URL ignore the tap. Otherwise the common query is appended to
            // the URL and it is passed as the url parameter of the openBrowser route. A stat event
            // then records the grade, subject and group id.
            if (null != item && ! TextUtils.isEmpty(item.detailListUrl)) {
                Map<String, String> map = new HashMap<>();
                map.put("url", ParentApi.appendCommonQuery(item.detailListUrl));
                String route = PageRouter.buildUrl("/openBrowser", map);
                PageRouter.getInstance().navigate(route, QualityCourseListFragment.this);

                HashMap<String, String> param = new HashMap<>();
                param.put("grade", String.valueOf(grade));
                param.put("subject", String.valueOf(item.subject));
                param.put("groupID", String.valueOf(item.groupId));
                StatLogger.logEvent("jz0334", param, true);
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);

        if (null != getArguments()) {
            // If the key is absent, courseType is left at -1, and that value still goes into the
            // request URL.
            courseType = getArguments().getInt(BundleKeys.subjectTypeKey, -1);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_quality_course_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        courseList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Hiding the error view before retrying lets the loading view from onPreAction
                // show on its own.
                errorLayout.setVisibility(View.GONE);
                loadDefaultData(1);
            }
        });

        String uid = AppUtils.getLoginUserId();
        // Only a non-empty user id other than "0" counts as logged in here. Otherwise the first
        // load waits for a page-select broadcast with index 2.
        if (! TextUtils.isEmpty(uid) && ! TextUtils.equals("0", uid)) {
            loadDefaultData(1);
        }

        IntentFilter filter = new IntentFilter("action_view_page_select");
        // The receiver is registered per view, and onDestroyViewImpl unregisters it. Keep the two
        // calls in matching lifecycle callbacks.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public NetResult onProcess(int action, int type, Object... params) {
        String url = ParentApi.getLiveCourseGroupListBySubjectUrl(grade, courseType);
        NetRequest request = new NetRequest<>();
        return request.get(url, new CourseListResponse());
    }

    @Override
    public void onGet(int action, int type, NetResult result, Object... params) {
        super.onGet(action, type, result, params);
        // All three state views are hidden first, so only one outcome is shown: the empty view, or
        // the list once an adapter is set.
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        CourseListResponse response = (CourseListResponse) result;
        if (null == response) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (null != response.items && response.items.size() != 0) {

            // A single item that is just a banner counts as no content. So [banner] shows the
            // empty view, while [banner, group] or a lone group builds the list.
            if (response.items.size() == 1) {
                if (response.items.get(0) instanceof BannerSectionItem) {
                    emptyLayout.setVisibility(View.VISIBLE);

                } else {
                    // A new adapter is built for each response instead of refreshing the old one,
                    // and this is what makes hasAdapter true.
                    adapter = new QualityCourseAdapter(this, getContext(), response.items);
                    adapter.setOnItemClickListener(itemClickListener);
                    courseList.setAdapter(adapter);
                }
            } else {
                adapter = new QualityCourseAdapter(this, getContext(), response.items);
                adapter.setOnItemClickListener(itemClickListener);
                courseList.setAdapter(adapter);
            }

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFail(int action, int type, NetResult result, Object... params) {
        super.onFail(action, type, result, params);
        // The error view replaces the loading and empty views, and the reload button hides it
        // again.
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public boolean hasAdapter() {
        return null != adapter;
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context param1Context, Intent param1Intent) {
            VdsAgent.onBroadcastReceiver(this, param1Context, param1Intent);
            if (null != param1Intent) {
                // A missing extra reads as 0. Only index 2 can reload, and only when there is no
                // logged-in user id, which is the case the view-creation load skips.
                int i = param1Intent.getIntExtra("index", 0);
                if (i == 2) {
                    String str = AppUtils.getLoginUserId();
                    if (TextUtils.isEmpty(str) || TextUtils.equals("0", str))
                        loadDefaultData(1);
                }
            }
        }
    };

    /**
     * Called by the parent's dispatchVisibility for the current tab. The body is empty, so
     * visibility changes have no effect here.
     */
    public void onParentVisible(boolean visible) {
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Pairs with the registration in onViewCreatedImpl.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }
}
