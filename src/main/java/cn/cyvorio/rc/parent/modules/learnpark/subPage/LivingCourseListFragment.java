/*
 * Shows the learning-park product list for the user's grade, with header views stacked above it: a
 * banner carousel, a grade picker with a horizontal strip of that grade's live courses, and an
 * empty-state panel. Action 0 fetches the product list, and its response fills every header in
 * convertData2List. Action 272, fired when the spinner selection changes, fetches only the grade's
 * live courses and updates the strip in onGet. selectedGrade is the shared state behind both
 * requests and is stored per user in preferences. Pull-to-refresh, becoming visible and a
 * pay-success broadcast all reload the page.
 */
package cn.cyvorio.rc.parent.modules.learnpark.subPage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.ScrollTitleWebFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.learnpark.AdvertiseLayout;
import cn.cyvorio.rc.parent.modules.learnpark.adapter.LearnparkItemAdapter;
import cn.cyvorio.rc.parent.modules.learnpark.adapter.LiveClassListAdapter;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveListResponse;
import cn.cyvorio.rc.parent.modules.liveClass.adapter.ChoiceArrayAdapter;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.model.ActivityBanner;
import cn.cyvorio.rc.parent.modules.xcoms.model.ProductListResponse;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.ToastUtils;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivingCourseListFragment extends UIFragment<ProductListResponse.ProductItem> {
    private View rootView;
    private LoginService accountService;
    private View footerView;// 加载更多提示文案

    //热门推荐和直播课列表
    private View liveClassView;
    /**
     * Horizontal strip of the selected grade's live courses inside liveClassView. It is shown only
     * when the grade has courses; otherwise liveClassEmpty is shown instead.
     */
    private RecyclerView liveClassList;
    private LiveClassListAdapter courseAdapter;
    private ChoiceArrayAdapter gradeAdapter;
    private View liveClassEmpty;
    private Spinner gradeSpinner;
    /**
     * Grade number starting at 1, or -1 when no grade is stored; the spinner position is always
     * the grade minus 1.
     */
    private int selectedGrade;
    private AdvertiseLayout advertiseLayout;
    /**
     * Header added by showEmpty and removed once a response brings products.
     */
    private View emptyView;

    private ProductListResponse lastResponse;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // Reads the stored grade before any view exists so the spinner can start on it; getUser()
        // must return a user here, because the preference key holds the user id.
        selectedGrade = loadLastGrade();
        accountService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // rootView must be set before anything calls newSwipeRefreshLayout or newLoadMoreListView,
        // since both look up their views inside it.
        rootView = View.inflate(getActivity(), R.layout.fragment_course_list, null);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setTitleStyle(1);
        UmengEvents.logEvent(UmengEvents.recommendBeLoading);

        mSrlPanel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the list's load status, then reloads the products.
                mLvListView.setLoadStatus(false);
                reloadCourses();
            }
        });
        //底部加载更多提示文案
        footerView = View.inflate(getActivity(),R.layout.learnpark_foot_message,null);

        advertiseLayout = (AdvertiseLayout) View.inflate(getActivity(), cn.cyvorio.rc.parent.R.layout.layout_advertise, null);
        advertiseLayout.setOnItemClickListener(new AdvertiseLayout.BannerItemClickListener() {
            @Override
            public void onItemClick(ViewPager viewPager, int position, ActivityBanner banner) {
                // Opens the banner link in a WebFragment titled with the banner title, logs the
                // click, and records a payment channel tag that carries the banner's activityId.
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", banner.title);
                bundle1.putString("weburl", banner.linkUrl);
                WebFragment learnparkSubPage = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle1);
                showFragment(learnparkSubPage);
                Map<String, String> kv = new HashMap<>();
                kv.put("title", banner.title);
                UmengEvents.logEventWithParams(UmengEvents.studyBanner, kv);

                AppPrefs.putString("payment_channel_log", "2.3_" + banner.activityId);
            }
        });

        emptyView = View.inflate(getActivity(), R.layout.layout_learn_park_empty, null);

        liveClassView = View.inflate(getActivity(), R.layout.layout_home_live_class_list, null);
        liveClassList = (RecyclerView) liveClassView.findViewById(R.id.live_class_list);
        liveClassEmpty = liveClassView.findViewById(R.id.live_class_empty);
        gradeSpinner = (Spinner) liveClassView.findViewById(R.id.live_class_spinner);
        // Spinner rows come from the live_grade_name array, and the code maps position p to grade
        // p + 1.
        gradeAdapter = ChoiceArrayAdapter.createFromTextArray(getActivity(), R.array.live_grade_name, R.layout.live_grade_spinner_layout);
        gradeAdapter.setDropDownViewResource(R.layout.live_grade_spinner_item);
        gradeSpinner.setAdapter(gradeAdapter);
        gradeSpinner.setBackgroundColor(Color.TRANSPARENT);
        // setPopupBackgroundResource and setDropDownVerticalOffset exist only from API 16, so
        // older devices keep the default popup.
        if (Build.VERSION.SDK_INT >= 16) {
            gradeSpinner.setPopupBackgroundResource(R.drawable.bg_grade_select);
            gradeSpinner.setDropDownVerticalOffset(DensityUtils.dipToPx(20.0F));
        }
        // A stored grade of -1 leaves the spinner at its default position; grade 3 selects
        // position 2.
        if (selectedGrade > 0) {
            gradeSpinner.setSelection(selectedGrade - 1);//spinner的position，年级从1开始
        }
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                gradeAdapter.setSelectedIndex(position);
                // Maps the 0-based position to a 1-based grade (position 4 gives grade 5), then
                // requests only that grade's live courses with action 272.
                selectedGrade = position + 1;
                loadData(272, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The horizontal layout lets the live courses scroll sideways inside the vertical list's
        // header.
        liveClassList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        courseAdapter = new LiveClassListAdapter(this);
        liveClassList.setAdapter(courseAdapter);

        // Only unverified accounts start loading here; setVisibleToUser calls refresh whenever the
        // page becomes visible after init.
        if (!accountService.isVerified()) {
            loadDefaultData(1);
        }
    }

    @Override
    public void onPreAction(int action, int mode) {

    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Refreshes on each switch to visible, but only once isInited is true.
        if (isVisibleToUser && isInited()) {
            refresh();
        }
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.learnpark_refreshlayout);
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        return (LoadMoreListView) rootView.findViewById(R.id.learn_park_list);
    }

    @Override
    protected ListDataAdapter<ProductListResponse.ProductItem> buildListAdapter() {
        // Product taps go to itemActionListener, which opens the product's buy page.
        LearnparkItemAdapter adapter = new LearnparkItemAdapter(getActivity());
        adapter.setOnItemClickListener(itemActionListener);

        return adapter;
    }

    @Override
    public List<ProductListResponse.ProductItem> convertData2List(NetResult result) {
        // Only product list responses are converted; any other result returns null.
        if (result instanceof ProductListResponse) {
            ProductListResponse response = (ProductListResponse) result;
            lastResponse = response;

            List<ProductListResponse.ProductItem> products = null;
            List<ActivityBanner> banners = new ArrayList<>();
            if (response!=null) {
                // When products are present, the empty-state header is dropped, and the footer is
                // removed before being added so it appears only once.
                if (response.products!=null&&!response.products.isEmpty()) {
                    mLvListView.removeHeaderView(emptyView);//移除提示文案
                    mLvListView.removeFooterView(footerView);//清空提示文案
                    mLvListView.addFooterView(footerView);
                }
                if (response.banners != null && response.banners.size() > 0) {
                    banners.addAll(response.banners);
                    if(!banners.isEmpty()) {
                        // The carousel is reset to null and then given the new banners, and its
                        // header is removed before being added so repeated responses attach it
                        // only once.
                        advertiseLayout.setAdvertiseList(null);
                        advertiseLayout.setAdvertiseList(banners);
                        mLvListView.removeHeaderView(advertiseLayout);
                        mLvListView.addHeaderView(advertiseLayout);
                    }
                }
                //精选推荐和直播课列表
                mLvListView.removeHeaderView(liveClassView);
                // Re-adding the live-class header after the banner header keeps it below the
                // carousel on every response. It starts in the empty state and switches only if
                // the grade has courses.
                mLvListView.addHeaderView(liveClassView);
                liveClassList.setVisibility(View.GONE);
                liveClassEmpty.setVisibility(View.VISIBLE);
                if(response.liveList != null) {
                    // The server's grade overrides the local one, and it is saved and mirrored in
                    // the spinner only when above 0. Changing the selection can fire the spinner
                    // listener, which requests action 272 for that grade.
                    selectedGrade = response.liveList.grade;
                    if (selectedGrade > 0) {
                        saveLastGrade(selectedGrade);
                        gradeSpinner.setSelection(selectedGrade - 1);//spinner的position，年级从1开始
                    }
                    if(response.liveList.courses != null && !response.liveList.courses.isEmpty()) {
                        liveClassList.setVisibility(View.VISIBLE);
                        courseAdapter.setCourses(response.liveList.courses);
                        liveClassEmpty.setVisibility(View.GONE);
                    }
                }
            }
            // All products arrive in one response, so load-more is turned off and the list reports
            // no further pages; the returned list may be null when the response has no products.
            mLvListView.setEnableLoadMore(false);
            setHasMore(false);
            products = response.products;
            return products;
        }
        return null;
    }

    @Override
    public NetResult onProcess(int action, int mode, Object... objects) {
        NetResult result = null;
        // Both requests use the current selectedGrade; any other action returns null.
        switch (action) {
            case 0:
                result = new NetRequest<>().request(ParentApi.getLearningCenterUrl(selectedGrade), new ProductListResponse());
                break;
            case 272:
                result = new NetRequest<>().request(ParentApi.getGradeCourseUrl(selectedGrade), new LiveListResponse());
                break;
        }
        return result;
    }

    @Override
    public void onGet(int action, int mode, NetResult result, Object... objects) {
        switch (action) {
            case 0:
                super.onGet(action, mode, result, objects);
                break;
            case 272:
                // A null response or liveList leaves the strip unchanged. Otherwise the returned
                // grade is stored, and either the strip or the empty note is shown depending on
                // its courses.
                LiveListResponse response = (LiveListResponse) result;
                if(response != null && response.liveList != null) {
                    selectedGrade = response.liveList.grade;
                    saveLastGrade(selectedGrade);
                    if(response.liveList.courses != null && !response.liveList.courses.isEmpty()) {
                        liveClassList.setVisibility(View.VISIBLE);
                        courseAdapter.setCourses(response.liveList.courses);
                        liveClassEmpty.setVisibility(View.GONE);
                    } else {
                        liveClassList.setVisibility(View.GONE);
                        liveClassEmpty.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(int action, int mode, NetResult result, Object... objects) {
        super.onFail(action, mode, result, objects);
    }

    /**
     * 重新加载学习中心的商品列表
     */
    public void reloadCourses() {
        // Allows paging again before loading; convertData2List switches it back off once products
        // arrive.
        setHasMore(true);
        loadDefaultData(1, false);
    }

    @Override
    protected void showEmpty() {
        // Removing before adding keeps a single empty header, and clearing the adapter drops any
        // old products beneath it.
        mLvListView.removeHeaderView(emptyView);
        mLvListView.addHeaderView(emptyView);
        mListAdapter.setItems(null);
    }

    private LearnparkItemAdapter.OnItemClickListener itemActionListener = new LearnparkItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ProductListResponse.ProductItem item) {
            // Every product tap overwrites the payment channel tag with 2.6.0, replacing any
            // banner tag set earlier.
            AppPrefs.putString("payment_channel_log", "2.6.0");
            Bundle bundle = new Bundle();
            // Logs an analytics event chosen by product type; the two book exercise types share
            // one event, and unknown types log nothing. item.info must be non-null.
            if ("savantPlan".equals(item.info.type)) {
                UmengEvents.logEvent(UmengEvents.studyAoshuEntry);
            } else if ("memberService".equals(item.info.type)) {
                UmengEvents.logEvent(UmengEvents.studyVipEntry);
            } else if ("bookMath".equals(item.info.type)) {
                UmengEvents.logEvent("buke_exercise_be_click");
            } else if ("bookChinese".equals(item.info.type)) {
                UmengEvents.logEvent("buke_exercise_be_click");
            } else if ("bookReading".equals(item.info.type)) {
                UmengEvents.logEvent("buke_read_be_click");
            } else if ("dreamReading".equals(item.info.type)) {
                UmengEvents.logEvent("reading_Club_be_click");
            }

            // Without a buy URL no page opens, and only a toast explains why.
            if (!TextUtils.isEmpty(item.info.goBuyUrl)) {
                bundle.putString("title", item.info.title);
                bundle.putString("weburl", item.info.goBuyUrl);
                ScrollTitleWebFragment webFragment = (ScrollTitleWebFragment) Fragment.instantiate(getActivity(), ScrollTitleWebFragment.class.getName(), bundle);
                showFragment(webFragment);
            } else {
                ToastUtils.showResultToastById(R.string.toast_url_empty, false);
            }
        }
    };

    private void saveLastGrade(int grade) {
        LoginService accountService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
        // Keys the grade by user id, so each account on the device keeps its own grade.
        PreferenceStore.putInt("storage.grade.last" + accountService.getUser().userId, grade);
    }

    private int loadLastGrade() {
        LoginService accountService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
        // Returns -1 when nothing is stored, which the callers read as no grade chosen.
        return PreferenceStore.getIntWithDefault("storage.grade.last" + accountService.getUser().userId, -1);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(BroadcastActions.friendAction);
        // Only the pay-success friend action triggers a refresh; other actions are handled by
        // super alone.
        if (BroadcastActions.paySuccessAction.equals(action)) {
            refresh();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // advertiseLayout is created in onViewCreatedImpl, so the null check covers resume and
        // stop before the view exists; the carousel is told whether the page is resumed or
        // stopped.
        if (advertiseLayout != null) {
            advertiseLayout.setFragmentVisible(true);
        }
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // Marks the carousel hidden when the fragment stops.
        if (advertiseLayout != null) {
            advertiseLayout.setFragmentVisible(false);
        }
    }
}
