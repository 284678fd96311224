/*
 * Shows the parent's own courses in a pull-to-refresh vertical list, filled by one GET request to
 * the my-course URL. A reload can start when the page becomes visible, when a pay-success or
 * class-selection broadcast arrives, or on a swipe. Each of these goes through the shared loading
 * flag, so only one of them has a request pending at a time. The response's live, learning and
 * ended lists are merged into the single list the adapter already holds, and the spinner is
 * stopped on success and on failure.
 */
package cn.cyvorio.rc.parent.modules.learnpark.subPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;
import cn.cyvorio.rc.parent.modules.base.state.SerializableState;
import cn.cyvorio.rc.parent.modules.learnpark.adapter.LearnparkMultiTypeAdapter;
import cn.cyvorio.rc.parent.modules.learnpark.response.LivingCourseResponse;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.widgets.divider.DividerItemDecoration;

import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LivingMyCourseListFragment extends MyBaseHttpFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private LearnparkMultiTypeAdapter courseAdapter;

    /**
     * This is the same list instance handed to the adapter in initData. onGet refills it in place,
     * so replacing the reference would leave the adapter showing the old list.
     */
    private List<SerializableState> courses;

    /**
     * Set to true when visibility, a broadcast or a swipe starts a reload, and cleared by onGet
     * and onFail. Requests from loadInitialData do not set it.
     */
    private boolean loading = false;
    private LoginService loginService;

    @Override
    protected void initData(Bundle bundle) {
        courses = new ArrayList<>();
        courseAdapter = new LearnparkMultiTypeAdapter(this, courses);
        setSlideable(false);
        setTitleStyle(1);
        // The login service is looked up by name through the activity. loadInitialData reads it,
        // so it must be set before that method runs.
        loginService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_living_my_course;
    }

    @Override
    protected void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.layout_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(courseAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1,
                DensityUtils.dp2px(15),
                -526345));
        UmengEvents.logEvent(UmengEvents.myLearnBeLoading);
    }

    @Override
    protected void onFirstShow() {
    }

    @Override
    protected void loadInitialData() {
        // The first load happens here only when the login service reports the user as not
        // verified. Otherwise the list waits for the page to become visible.
        if(!loginService.isVerified()) {
            loadDefaultData(1);
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // isInited keeps this from loading before the views exist. The loading check drops repeat
        // calls while a request is pending.
        if(isVisibleToUser && isInited() && !loading) {
            loading = true;
            loadDefaultData(1);
        }
    }

    @Override
    public void onFriendsDataChange(Intent paramIntent) {
        super.onFriendsDataChange(paramIntent);
        String action = paramIntent.getStringExtra(BroadcastActions.friendAction);
        // Only these three actions trigger a reload. Any other friend-data broadcast is just
        // passed to the superclass.
        if(("com.cyvorio.rc.action_living_pay_success".equals(action)
                ||"com.cyvorio.rc.action_learnpark_pay_success".equals(action)
                || TextUtils.equals("com.cyvorio.rc.action_select_class_success",action))  && !loading) {
            loading = true;
            loadDefaultData(1);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if(! loading) {
                loading = true;
                loadDefaultData(1);
            } else {
                stopRefreshing();
            }
        }
    };

    @Override
    public NetResult onProcess(int type, int oprType, Object... params) {
        String url = ParentApi.getMyCourseListUrl();
        NetRequest request = new NetRequest<>();
        return request.get(url, new LivingCourseResponse());
    }

    @Override
    public void onGet(int type, int oprType, NetResult result, Object... params) {
        super.onGet(type, oprType, result, params);
        loading = false;
        stopRefreshing();

        LivingCourseResponse response = (LivingCourseResponse) result;
        // The merged order is live, then learning, then ended, and a null list is skipped. For
        // example, 2 live, null learning and 3 ended give five rows with the live ones first.
        courses.clear();
        if(response.liveCourses != null) {
            courses.addAll(response.liveCourses);
        }
        if(response.learnCourses != null) {
            courses.addAll(response.learnCourses);
        }
        if(response.endedCourses != null) {
            courses.addAll(response.endedCourses);
        }

        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(int type, int oprType, NetResult result, Object... params) {
        super.onFail(type, oprType, result, params);
        loading = false;
        stopRefreshing();
    }

    protected void stopRefreshing() {
        // The isRefreshing check leaves the spinner alone for loads not started by a swipe. The
        // null check covers calls made before initViews has set the field.
        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
