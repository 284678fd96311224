/*
 * Shows one homework's detail and sign-off page for a parent: a header with the result, tabs for
 * wrong questions and class ranking, and bottom bars to finish or to arrange extra practice. The
 * base class runs the requests: onProcess builds the detail GET (code 0) or the sign POST (code
 * 1), and onGet sends the results to bindDetail or to the sign-success route. bindDetail rebuilds
 * the pager pages and header each time a detail arrives, and that can happen again when the page
 * becomes visible. The sign response is stored in signData, which a local broadcast receiver later
 * reads to show an awards dialog. A per-config, per-homework preference flag makes sure the
 * upgrade prompt appears only once.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.consolidate.ConsolidateFragment;
import cn.cyvorio.rc.parent.modules.consolidate.SignHKDialog;
import cn.cyvorio.rc.parent.modules.dialog.OpenCyvorioStudentDialog;
import cn.cyvorio.rc.parent.modules.homework.common.BaseTabViewPagerFragment;
import cn.cyvorio.rc.parent.modules.homework.common.TabViewPager;
import cn.cyvorio.rc.parent.modules.homework.dialog.HomeworkNoticeDialog;
import cn.cyvorio.rc.parent.modules.homework.model.GiftBag;
import cn.cyvorio.rc.parent.modules.homework.model.HomeworkDetail;
import cn.cyvorio.rc.parent.modules.homework.model.StudentRank;
import cn.cyvorio.rc.parent.modules.homework.view.HomeworkDetailHeaderView;
import cn.cyvorio.rc.parent.modules.homework.view.HomeworkDetailQuestionHeaderView;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.PracticeTypeUtils;
import cn.cyvorio.rc.parent.util.PreferenceStore;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.xutils.TimeFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class HomeworkSignDetailFragment extends MyBaseUIFragment implements View.OnClickListener, TabViewPager.TabEventListener, HomeworkDetailHeaderView.OnHeaderClickListener {

    /**
     * Pager adapter whose page count comes from the fragment list alone; titles are kept beside it
     * for setupTabs and are not checked against the page count.
     */
    public class HomeworkTabAdapter extends TabViewPager.TabPagerAdapter {
        List<String> titles;
        List<BaseTabViewPagerFragment> fragments;

        /**
         * Delegates to getPage, so the ViewPager gets the same instances that bindDetail created
         * and configured.
         */
        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        public HomeworkTabAdapter(FragmentManager fm, List<String> titles, List<BaseTabViewPagerFragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Swaps both lists only when neither is null, so a null argument leaves the old pages in
         * place. Callers must call notifyDataSetChanged afterwards, as bindDetail does, or the
         * pager keeps showing the old pages.
         */
        public void updatePages(List<String> titles, List<BaseTabViewPagerFragment> fragments) {
            if (titles != null && fragments != null) {
                this.titles = titles;
                this.fragments = fragments;
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public BaseTabViewPagerFragment getPage(int position) {
            return fragments.get(position);
        }
    }

    private ImageView backButton;

    private View toolBar;

    private TextView toolbarTitle;

    private HomeworkDetailRankHeaderView rankHeaderView;

    private HomeworkDetailQuestionHeaderView questionHeaderView;

    private TabViewPager tabViewPager;

    private HomeworkSignDetailFragment.HomeworkTabAdapter pagerAdapter;

    private HomeworkDetailHeaderView headerView;

    private TextView finishButton;

    private View finishWorkLayout;

    /**
     * True while the sticky header is floating. onHeaderFloat sets it, and tab selection reads it
     * to decide whether to scroll the new page back to the top.
     */
    private boolean tabShown;

    /**
     * Last vertical header offset reported by onHeaderScroll.
     */
    private int headerOffset;

    private View arrangeLayout;

    private View arrangeButton;

    /**
     * Homework key taken from the "homeworkId" argument. It is used in the detail URL, the sign
     * parameters, stat logs, dialog bundles and the one-time prompt preference key.
     */
    private String homeworkId;

    /**
     * Last detail passed to bindDetail. navigateToSignSuccess reads stars, showType, errorNum and
     * score from it.
     */
    private HomeworkDetail detailData;

    /**
     * Latest sign response from onGet. The sign-confirmed receiver reads its award lists to decide
     * whether to show the gifts dialog.
     */
    private GiftBag signData;

    private int pendingState = 0;

    private View guideView;

    private boolean pendingFlag = false;

    private boolean loadedFlag = false;

    private boolean needShowPop = false;

    private boolean reportedFlag = false;

    /**
     * In-memory guard so that repeated bindDetail calls in one fragment lifetime open the upgrade
     * prompt at most once. The persisted flag covers later visits.
     */
    private boolean upgradeShown = false;

    /**
     * Homework type from the "type" argument, "0" when absent. "6" and "8" change the course name,
     * and "6" also switches the arranger shown to the parent's name and photo.
     */
    private String homeworkType = "0";

    /**
     * Reads the arguments before the view exists. A "needShowPop" string above 0 sets needShowPop,
     * and 0 or below leaves it false. A missing "type" falls back to "0" so the later string
     * comparisons and URL building get a value.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        setSlideable(true);
        Bundle args = getArguments();
        if (args != null) {
            homeworkId = args.getString("homeworkId");
            String need = args.getString("needShowPop");
            if (need != null) {
                needShowPop = (Integer.valueOf(need) > 0 ? true : false);
            }

            homeworkType = args.getString("type");
            if(homeworkType == null)
                homeworkType = "0";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_detail;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Binds views and listeners, then builds the TabViewPager with a sticky header, refresh
     * disabled and an adapter that starts with empty lists. bindDetail fills those lists later.
     * The header stays invisible until a detail has been bound.
     */
    @Override
    protected void initView() {
        backButton = (ImageView) findView(R.id.img_back);
        backButton.setOnClickListener(this);

        toolBar = findView(R.id.tool_bar);
        toolbarTitle = (TextView) findView(R.id.homework_detail_toolbar_title);

        rankHeaderView = (HomeworkDetailRankHeaderView) findView(R.id.homework_rank_header_float_view);
        questionHeaderView = (HomeworkDetailQuestionHeaderView) findView(R.id.homework_question_header_float_view);

        tabViewPager = (TabViewPager) findView(R.id.homework_tabviewpager);
        tabViewPager.setOnTabViewPagerEventListener(this);

        headerView = new HomeworkDetailHeaderView(getActivity());
        headerView.setOnClickHeaderListener(this);
        headerView.setVisibility(View.INVISIBLE);

        List<String> titles = new ArrayList<String>();
        List<BaseTabViewPagerFragment> pages = new ArrayList<BaseTabViewPagerFragment>();
        pagerAdapter = new HomeworkSignDetailFragment.HomeworkTabAdapter(getChildFragmentManager(), titles, pages);

        TabViewPager.TabViewPagerBuilder.with(tabViewPager).setHeaderView(headerView).setRefreshEnabled(false).setHeaderSticky(true).setAdapter(pagerAdapter).build();

        finishButton = (TextView) findView(R.id.homework_detail_finish_btn);
        finishButton.setOnClickListener(this);

        finishWorkLayout = findView(R.id.homework_detail_finishwork_layout);

        arrangeLayout = findView(R.id.homework_detail_arrange_layout);
        arrangeButton = findView(R.id.homework_detail_arrange_btn);
        arrangeButton.setOnClickListener(this);

        guideView = findView(R.id.homework_detail_gonggu_guide);
        guideView.setOnClickListener(this);

        // Starts the base class's default load straight after the views exist, so the first detail
        // request runs as soon as the fragment initializes.
        loadDefaultData(1, new HomeworkDetail());

        /**
         * 注册 sign confirmed
         */
        MsgCenter.registerLocalReceiver(signReceiver, signFilter);
    }

    @Override
    public void onResumeImpl() {
    }

    @Override
    public void onPauseImpl() {
    }

    /**
     * Unregisters the receiver registered in initView, so a released fragment no longer reacts to
     * sign-confirmed broadcasts.
     */
    @Override
    protected void onRelease() {
        MsgCenter.unregisterLocalReceiver(signReceiver);
    }

    /**
     * Builds custom tab views that share the screen width equally, highlights the selected one and
     * installs the selection listener. It does nothing unless the title count equals the adapter's
     * page count, for example 2 titles for 2 pages.
     */
    public void setupTabs(List<String> titles) {
        if (titles == null || titles.size() != tabViewPager.getBuilder().getAdapter().getCount()) {
            return;
        }
        // Tabs are added only when the layout has none. A second call reuses the existing tabs and
        // only restyles them.
        if (tabViewPager.getTabLayout().getTabCount() == 0) {
            for (String title : titles) {
                if (title == null) {
                    continue;
                }
                tabViewPager.getTabLayout().addTab(tabViewPager.getTabLayout().newTab().setText(title));
            }
        }

        tabViewPager.getTabLayout().setTabMode(TabLayout.MODE_FIXED);

        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        int tabCount = tabViewPager.getTabLayout().getTabCount();
        int tabWidth = 0;
        // Equal split across tabs, for example a 1080 px screen with 2 tabs gives 540 px each. The
        // zero-tab branch only guards the division.
        if (tabCount > 0) {
            tabWidth = (int) ((float) screenWidth / tabCount);
        } else {
            tabWidth = screenWidth;
        }
        int selected = tabViewPager.getTabLayout().getSelectedTabPosition();

        for (int index = 0; index < tabViewPager.getTabLayout().getTabCount(); index++) {
            TabLayout.Tab tab = tabViewPager.getTabLayout().getTabAt(index);
            if (tab != null) {

                // Each call replaces the tab's custom view. Only the selected tab is recolored
                // here, so the others keep the colors from the item layout.
                tab.setCustomView(R.layout.layout_homework_tabitem);
                View v = tab.getCustomView();
                if (v != null) {
                    View layout = v.findViewById(R.id.homework_detail_tabitem_main_layout);
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.width = tabWidth;
                    layout.setLayoutParams(params);

                    TextView titleText = (TextView) v.findViewById(R.id.homework_detail_tabitem_tv);
                    View underline = v.findViewById(R.id.homework_detail_tabitem_underline);
                    if (titleText != null && underline != null) {
                        if ( index == selected) {
                            titleText.setTextColor(Color.parseColor("#e7be84"));
                            underline.setVisibility(View.VISIBLE);
                        }
                        titleText.setText(titles.get(index));
                    }
                }
            }
        }

        // 添加tablayout选择事件
        tabViewPager.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView titleText = (TextView) view.findViewById(R.id.homework_detail_tabitem_tv);
                    View underline = view.findViewById(R.id.homework_detail_tabitem_underline);
                    if (titleText != null && underline != null) {
                        titleText.setTextColor(Color.parseColor("#e7be84"));
                        underline.setVisibility(View.VISIBLE);
                    }
                }
                tabViewPager.getViewPager().setCurrentItem(tab.getPosition());
                // While the header is not floating and its translation is at or above 0, the newly
                // selected page is scrolled up by a large negative amount. This puts it at its top
                // so it lines up with the fully shown header.
                if (!tabShown && tab.getPosition() < pagerAdapter.getCount()) {
                    BaseTabViewPagerFragment fragment = pagerAdapter.getFragment(tab.getPosition());
                    if (fragment.getScrollView() != null) {
                        if (tabViewPager.getHeaderTranslateY() >= 0) {
                            fragment.getScrollView().scrollBy(0, -99999);
                        }
                    }
                }

                // Logs a different stat event for the first tab than for every other tab.
                if (tab.getPosition() == 0) {
                    StatLogger.logEvent("jz0238", null, true);
                } else {
                    StatLogger.logEvent("jz0237", null, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView titleText = (TextView) view.findViewById(R.id.homework_detail_tabitem_tv);
                    View underline = view.findViewById(R.id.homework_detail_tabitem_underline);
                    if (titleText != null && underline != null) {
                        titleText.setTextColor(Color.parseColor("#4f6171"));
                        underline.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * A header click only asks the TabViewPager to lay itself out again.
     */
    @Override
    public void onHeaderClick() {
        tabViewPager.refreshLayout();
    }

    @Override
    public void onHeaderScroll(int x, int y, int offsetY) {
        this.headerOffset = offsetY;
    }

    /**
     * Shows or hides the floating rank or question header only when the pager has exactly one
     * page, chosen by that page's fragment type. With two pages the float headers are left as they
     * are.
     */
    @Override
    public void onHeaderFloat(boolean show) {
        TabViewPager.TabViewPagerBuilder builder = tabViewPager.getBuilder();
        if (builder != null) {
            TabViewPager.TabPagerAdapter adapter = builder.getAdapter();
            if (adapter != null && adapter.getCount() == 1) {
                BaseTabViewPagerFragment fragment = adapter.getFragment(0);
                if (fragment instanceof HomeworkRankListFragment) {
                    if (show) {
                        rankHeaderView.setVisibility(View.VISIBLE);
                    } else {
                        rankHeaderView.setVisibility(View.INVISIBLE);
                    }
                } else if (fragment instanceof HomeworkWrongQuestionFragment) {
                    if (show) {
                        questionHeaderView.setVisibility(View.VISIBLE);
                    } else {
                        questionHeaderView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        // Logs the float event only on the change from not floating to floating, so repeated
        // callbacks with show true log it once.
        if (show && !tabShown) {
            StatLogger.logEvent("jz0239", null, true);
        }
        tabShown = show;
    }

    /**
     * 可见时重新加载详情
     */
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        if (visible && isInited()) {
            loadDefaultData(1, new HomeworkDetail());
        }
    }

    /**
     * Maps a request code to a network call: 0 fetches the detail for homeworkId and homeworkType,
     * and 1 posts the sign request. Any other code returns null.
     */
    @Override
    public NetResult onProcess(int what, int pageinfo, Object... objects) {
        NetResult result = null;
        if (what == 0) {
            String url = ParentApi.getHomeworkDetailUrl(homeworkId, homeworkType);
            result = new NetRequest<HomeworkDetail>().get(url, new HomeworkDetail());
        } else if (what == 1) {
            String url = ParentApi.getHomeworkSignUrl();
            result = new NetRequest<GiftBag>().post(url, ParentApi.buildHomeworkParams(homeworkId, homeworkType), new GiftBag());
        }
        return result;
    }

    /**
     * Results that do not have the expected model type are ignored. The base onGet runs first for
     * both codes.
     */
    @Override
    public void onGet(int what, int pageinfo, NetResult result, Object... objects) {
        super.onGet(what, pageinfo, result, objects);
        if (what == 0) {
            if (result instanceof HomeworkDetail) {
                bindDetail((HomeworkDetail) result);
            }
        } else if (what == 1) {
            if (result instanceof GiftBag) {
                signData = (GiftBag) result;
                // A response with noRevising 1 stores the one-time prompt flag before navigating.
                // This stops bindDetail from opening the same success page again for this
                // homework.
                if (signData.noRevising == 1)
                    setUpgradePromptShown(1);
                navigateToSignSuccess(signData);
            }
        }
    }

    @Override
    public void onFail(int what, int pageinfo, NetResult result, Object... objects) {
        super.onFail(what, pageinfo, result, objects);
        if (what == 0) {
            if (result != null && "20019".equals(result.getRawResult())) {
            }
        } else if (what == 1) {
            if (result != null && "10002".equals(result.getRawResult())) {
            }
        }
    }

    /**
     * 绑定详情
     */
    private void bindDetail(final HomeworkDetail details) {
        detailData = details;
        if (details != null) {
            detailData.defaultText = homeworkType;
            if (Logger2.isDebug()) {
            }

            headerView.setVisibility(View.VISIBLE);
            bindHeader(details);

            List<String> titles = new ArrayList<>();
            List<BaseTabViewPagerFragment> pages = new ArrayList<>();

            // A wrong-question list shows the loading view and hides it 2000 ms later, whether or
            // not the page has finished drawing by then.
            if (details.wrongList != null && details.wrongList.size() > 0) {
                getLoadingView().showLoading();
                ThreadUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getLoadingView().setVisibility(View.GONE);
                    }
                }, 2000);

                titles.add("错题详情");

                HomeworkWrongQuestionFragment questionFragment = new HomeworkWrongQuestionFragment();
                questionFragment.setQuestionData(details);
                // The wrong-question page gets setFixable(false) when a ranking page will also be
                // added, and setFixable(true) when it is the only page.
                if (details.rankingList != null && details.rankingList.size() > 0) {
                    questionFragment.setFixable(false);
                } else {
                    questionFragment.setFixable(true);
                }
                pages.add(questionFragment);
            }

            if (details.rankingList != null && details.rankingList.size() > 0) {
                titles.add("本班排行");
                HomeworkRankListFragment rankFragment = new HomeworkRankListFragment();
                rankFragment.setRankData(details);
                pages.add(rankFragment);
            }

            // With neither wrong questions nor ranking, one blank page with an empty title
            // replaces the lists. Its noContent flag is true only when the homework was submitted
            // (isSubmit 1). The tab bar is hidden.
            if (pages.size() == 0) {
                titles = new ArrayList<>();
                titles.add("");
                pages = new ArrayList<>();
                HomeworkBlankFragment blankFragment = new HomeworkBlankFragment();
                blankFragment.noContent = details.isSubmit == 1;
                pages.add(blankFragment);

                pagerAdapter.updatePages(titles, pages);
                pagerAdapter.notifyDataSetChanged();
                tabViewPager.getTabLayout().setVisibility(View.GONE);

                // The layout refresh is delayed 300 ms so the pager has processed
                // notifyDataSetChanged before the header and pages are measured again.
                ThreadUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tabViewPager.refreshLayout();
                    }
                }, 300);
            } else {
                pagerAdapter.updatePages(titles, pages);
                pagerAdapter.notifyDataSetChanged();
                // Color 0 is fully transparent, which hides the stock indicator; the custom
                // underline in each tab view marks the selection instead.
                tabViewPager.getTabLayout().setSelectedTabIndicatorColor(0);
                // One page hides the tab bar. Two pages show it and call setupTabs with the same
                // titles, which matches the adapter count the method requires.
                if (pages.size() <= 1) {
                    tabViewPager.getTabLayout().setVisibility(View.GONE);
                } else {
                    tabViewPager.getTabLayout().setVisibility(View.VISIBLE);
                    setupTabs(titles);
                }
                ThreadUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tabViewPager.refreshLayout();
                    }
                }, 300);
            }

            rankHeaderView.statusText.setText(details.submitNum + getString(R.string.homework_sign_total_submited));

            // After submission, an unsigned homework sends the sign request right away. A signed
            // one may instead open the upgrade prompt.
            if (details.isSubmit != 0) {
                if (details.isSign == 0) {
                    loadSignDetail();
                } else {
                    int flag = 0;
                    if (details.showType == 1) {
                        flag = 1;
                    }
                    int flag2 = 0;
                    // The prompt needs showType 1, errorNum not 0 and noRevisingNum 0, for example
                    // 3 wrong answers and 0 left to revise. It also needs neither the in-memory
                    // nor the stored flag to be set. It reuses the sign-success route with a
                    // synthetic GiftBag whose noRevising is 1.
                    if (details.noRevisingNum == 0 && details.errorNum != 0) {
                        flag2 = 1;
                    }
                    boolean checked = isUpgradePromptShown();
                    if (!upgradeShown && !checked && flag2 != 0 && flag != 0) {
                        upgradeShown = true;
                        GiftBag signResult = new GiftBag();
                        signResult.noRevising = 1;
                        navigateToSignSuccess(signResult);
                        setUpgradePromptShown(1);
                    }
                }

            }

            // An unsubmitted homework shows the finish bar. A submitted one shows the arrange bar
            // only when parentPubLimit is 0 and there are wrong questions.
            if (details.isSubmit == 0) {

                finishWorkLayout.setVisibility(View.VISIBLE);
                arrangeLayout.setVisibility(View.GONE);
            } else {
                finishWorkLayout.setVisibility(View.GONE);

                if (details.parentPubLimit == 0 && details.wrongList != null && details.wrongList.size() > 0) {
                    arrangeLayout.setVisibility(View.VISIBLE);

                    // The arrange guide appears the first time only. The preference is set to true
                    // as soon as the guide is shown, so later binds leave it invisible.
                    boolean shown = PreferenceStore.getBoolean("HOMEWORK_FIRST_ARRANGE_SHOW", false);
                    if (shown) {
                        guideView.setVisibility(View.INVISIBLE);
                    } else {
                        guideView.setVisibility(View.VISIBLE);
                        PreferenceStore.putBoolean("HOMEWORK_FIRST_ARRANGE_SHOW", true);
                    }
                } else {
                    arrangeLayout.setVisibility(View.GONE);
                }
            }

            HashMap<String, String> logs = new HashMap<>();
            logs.put("id", homeworkId);

            // "type" is "1" under the same condition that shows the arrange bar, and "0"
            // otherwise. "state" is "1" once the homework is submitted.
            if (details.isSubmit == 0 || details.parentPubLimit != 0 || details.wrongList == null || details.wrongList.size() <= 0) {
                logs.put("type", "0");
            } else {
                logs.put("type", "1");
            }

            if (details.isSubmit == 0) {
                logs.put("state", "0");
            } else {
                logs.put("state", "1");
            }
            StatLogger.logEvent("jz0013", logs, false);
        }
    }

    /**
     * 绑定header
     */
    private void bindHeader(HomeworkDetail details) {
        if (details == null) {
            return;
        }

        // The all-correct banner shows only for a submitted homework with errorNum 0, and the text
        // is the student name followed by the all-correct phrase.
        if (details.isSubmit == 1) {
            if (details.errorNum == 0) {
                headerView.perfectLayout.setVisibility(View.VISIBLE);
                headerView.perfectText.setText(details.studentName + "同学全部答对了");
            } else {
                headerView.perfectLayout.setVisibility(View.GONE);
            }
        } else {
            headerView.perfectLayout.setVisibility(View.GONE);
        }

        // Only subjects 0, 1, 2 and 10 set an icon. Any other value leaves whatever icon the view
        // already had.
        if (details.subject == 0) {
            headerView.courseTypeIcon.setImageResource(R.drawable.icon_hw_type_math);
        } else if (details.subject == 1) {
            headerView.courseTypeIcon.setImageResource(R.drawable.icon_hw_type_chinese);
        } else if (details.subject == 2) {
            headerView.courseTypeIcon.setImageResource(R.drawable.icon_hw_type_english);
        } else if (details.subject == 10) {
            headerView.courseTypeIcon.setImageResource(R.drawable.icon_hw_type_science);
        }

        // Types "6" and "8" use fixed names, home practice and holiday practice. Every other type
        // gets its name from the question type and subject.
        if(homeworkType != null && homeworkType.equals("6"))
        {
            headerView.courseNameText.setText("家庭练习");
        }
        else if(homeworkType != null && homeworkType.equals("8"))
        {
            headerView.courseNameText.setText("假期练习");
        } else {
            headerView.courseNameText.setText(PracticeTypeUtils.getPracticeTypeName(details.questionType, details.subject));
        }

        headerView.courseSubtitle.setText(details.subTitle);

        // showType chooses one of three status blocks, and the chosen block is visible only after
        // submission. Type 2 also fills the score and type 3 the question count. Other values
        // leave the blocks unchanged.
        if (details.showType == 1) {
            if (details.isSubmit == 0) {
                headerView.statusTypeA.setVisibility(View.GONE);
            } else {
                headerView.statusTypeA.setVisibility(View.VISIBLE);
            }
            headerView.statusTypeB.setVisibility(View.GONE);
            headerView.statusTypeC.setVisibility(View.GONE);
        } else if (details.showType == 2) {
            headerView.statusTypeA.setVisibility(View.GONE);
            if (details.isSubmit == 0) {
                headerView.statusTypeB.setVisibility(View.GONE);
            } else {
                headerView.statusTypeB.setVisibility(View.VISIBLE);
            }
            headerView.statusTypeC.setVisibility(View.GONE);
            headerView.scoreNumText.setText(String.valueOf(details.score));
        } else if (details.showType == 3) {
            headerView.statusTypeA.setVisibility(View.GONE);
            headerView.statusTypeB.setVisibility(View.GONE);
            if (details.isSubmit == 0) {
                headerView.statusTypeC.setVisibility(View.GONE);
            } else {
                headerView.statusTypeC.setVisibility(View.VISIBLE);
            }
            headerView.questionNumText.setText(String.valueOf(details.homeworkNum));
        }

        // isEnd 0 means the homework is still open. Unsubmitted open homework shows the deadline,
        // or the no-deadline text when finishTime is 0 or below.
        if (details.isEnd == 0) {
            if (details.isSubmit == 0) {
                headerView.finishedInfoLayout.setVisibility(View.GONE);
                headerView.starLayout.setVisibility(View.GONE);

                headerView.statusText.setVisibility(View.VISIBLE);
                headerView.statusText.setTextColor(getResources().getColor(R.color.homework_detail_status));
                headerView.statusText.setText(getString(R.string.homework_sign_not_submit));

                String deadline;
                if (details.finishTime > 0) {
                    deadline = getString(R.string.homework_sign_deadline) + " " + formatDateTime(details.finishTime);
                } else {
                    deadline = getString(R.string.homework_sign_no_deadline);
                }
                headerView.statusDetailText.setText(deadline);
            } else {
                headerView.finishedInfoLayout.setVisibility(View.VISIBLE);

                // Used time shows only for a positive spendTime, formatted from minutes.
                if (details.spendTime > 0) {
                    headerView.usedTimeLayout.setVisibility(View.VISIBLE);

                    headerView.usedTimeText.setText(TimeFormatUtils.formatMinutes(details.spendTime));
                } else {
                    headerView.usedTimeLayout.setVisibility(View.GONE);
                }
                headerView.wrongNumText.setText(String.valueOf(details.rightQuestionNum));
                headerView.totalNumText.setText("/" + String.valueOf(details.homeworkNum));

                headerView.setStars(details.stars);

                headerView.statusText.setTextColor(getResources().getColor(R.color.homework_detail_status_disable));
                headerView.statusText.setText(getString(R.string.homework_sign_submited));

                String detailText = buildStatusText(details, null);
                headerView.statusDetailText.setText(detailText);
                // Once the homework is signed, the stars replace the status text. Unsigned
                // homework keeps the status text and hides the stars.
                if (details.isSign == 0) {
                    headerView.starLayout.setVisibility(View.GONE);
                    headerView.statusText.setVisibility(View.VISIBLE);
                } else {
                    headerView.starLayout.setVisibility(View.VISIBLE);
                    headerView.statusText.setVisibility(View.GONE);
                }
            }
        } else {
            // Closed homework follows the same layout rules. The unsubmitted case always formats
            // finishTime, without the positive-value check that the open case uses.
            if (details.isSubmit == 0) {
                headerView.finishedInfoLayout.setVisibility(View.GONE);
                headerView.starLayout.setVisibility(View.GONE);

                headerView.statusText.setVisibility(View.VISIBLE);
                headerView.statusText.setTextColor(getResources().getColor(R.color.homework_detail_status));
                headerView.statusText.setText(getString(R.string.homework_sign_overtime_not_submited));

                String deadline = getString(R.string.homework_sign_deadline) + " " + formatDateTime(details.finishTime);
                headerView.statusDetailText.setText(deadline);
            } else {
                if (details.spendTime > 0) {
                    headerView.usedTimeLayout.setVisibility(View.VISIBLE);

                    headerView.usedTimeText.setText(TimeFormatUtils.formatMinutes(details.spendTime));
                } else {
                    headerView.usedTimeLayout.setVisibility(View.GONE);
                }
                headerView.wrongNumText.setText(String.valueOf(details.rightQuestionNum));
                headerView.totalNumText.setText("/" + String.valueOf(details.homeworkNum));

                String detailText = buildStatusText(details, null);
                headerView.statusDetailText.setText(detailText);
                headerView.statusText.setTextColor(getResources().getColor(R.color.homework_detail_status_disable));

                headerView.finishedInfoLayout.setVisibility(View.VISIBLE);

                headerView.setStars(details.stars);

                headerView.statusText.setText(getString(R.string.homework_sign_submited));
                if (details.isSign == 0) {
                    headerView.starLayout.setVisibility(View.GONE);
                    headerView.statusText.setVisibility(View.VISIBLE);
                } else {
                    headerView.starLayout.setVisibility(View.VISIBLE);
                    headerView.statusText.setVisibility(View.GONE);
                }
            }
        }

        // The header's detail mode is on only while the homework is unsubmitted.
        if (details.isSubmit == 0) {
            headerView.setShowDetail(true);
        } else {
            headerView.setShowDetail(false);
        }

        headerView.courseArrangeTimeText.setText(formatDateTime(details.pubTime));

        // Type "6" shows the parent as the arranger. Other types show the teacher, with every "老师"
        // removed from the name before the arranged label is appended, so a name ending in that
        // word does not repeat it. The avatar loads as a circle with a 1 dp stroke and a round
        // default image.
        if(homeworkType != null && homeworkType.equals("6"))
        {
            if (details.parentName != null) {
                headerView.teacherNameText.setText(details.parentName + getString(R.string.homework_sign_parent_arranged));
            }

            ImageHelper.getInstance().loadImage(details.parentPhoto, new CircleImageTarget(headerView.teacherAvatar, getResources().getColor(R.color.avatar_stroke), DensityUtils.dip2px(1.0F)), R.drawable.icon_default_avatar_round);

        }
        else {
            if (details.teacherName != null) {
                String teacherName = details.teacherName;
                teacherName = teacherName.replace("老师", "");
                headerView.teacherNameText.setText(teacherName + getString(R.string.homework_sign_teacher_arranged));
            }

            ImageHelper.getInstance().loadImage(details.teacherPhoto, new CircleImageTarget(headerView.teacherAvatar, getResources().getColor(R.color.avatar_stroke), DensityUtils.dip2px(1.0F)), R.drawable.icon_default_avatar_round);

        }

        // Tapping the arranger area goes to onClick, which opens the student dialog with
        // check_homework set to true.
        headerView.teacherTailLayout.setOnClickListener(this);
    }


    /**
     * 格式化时间字符串
     */
    private String formatDateTime(long timestamp) {

        Calendar c = Calendar.getInstance();
        // The server value is in seconds, so it is multiplied by 1000 for Date, which expects
        // milliseconds.
        c.setTime(new Date(timestamp * 1000));

        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String monthDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        String hourOfDay = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        int min = c.get(Calendar.MINUTE);
        String minute = String.valueOf(min);
        // Only the minute is zero-padded; the hour is shown as is, so 9:07 is not written 09:07.
        if (min < 10) {
            minute = "0" + minute;
        }
        // Calendar numbers the days from Sunday as 1 to Saturday as 7, and each number is mapped
        // to its Chinese weekday character.
        if ("1".equals(week)) {
            week = "日";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }

        return month + "月" + monthDay + "日 " + "周" + week + " " + hourOfDay + ":" + minute;
    }

    /**
     * Builds the short result line shown under the status. When rankDetails is given, its revision
     * count, error count and score replace the detail's, but showType still comes from details. A
     * null details gives an empty string.
     */
    public static String buildStatusText(HomeworkDetail details, StudentRank rankDetails) {
        if (details == null) {
            return "";
        }
        int noRevisingNum = details.noRevisingNum;
        int errorNum = details.errorNum;
        int score = details.score;
        if (rankDetails != null) {
            noRevisingNum = rankDetails.noRevisingNum;
            errorNum = rankDetails.errorNum;
            score = rankDetails.score;
        }

        String detailText = "";
        // With showType 1, for example errorNum 3 and noRevisingNum 2 gives "错2题" plus the
        // not-yet-revised text. noRevisingNum 0 gives "错3题" plus the all-revised text. No errors,
        // or a negative revision count, gives the all-correct text.
        if (details.showType == 1) {
            if (errorNum > 0) {
                if (noRevisingNum > 0) {
                    detailText = "错" + noRevisingNum + "题 " + App.getAppContext().getString(R.string.homework_hadnot_fixed);
                } else {
                    if (noRevisingNum == 0) {
                        detailText = "错" + errorNum + "题 " + App.getAppContext().getString(R.string.homework_error_all_fixed);
                    } else {
                        detailText = App.getAppContext().getString(R.string.homework_sign_all_course_right);
                    }
                }
            } else {
                detailText = App.getAppContext().getString(R.string.homework_sign_all_course_right);
            }
        } else if (details.showType == 2) {
            // Type 2 shows the score with a points suffix, and type 3 a finished text. Any other
            // showType returns an empty string.
            detailText = String.valueOf(score) + "分";
        } else if (details.showType == 3) {
            detailText = App.getAppContext().getString(R.string.homework_finished);
        }

        return detailText;
    }

    /**
     * Labels a time in seconds relative to the current time in the default zone: today, yesterday,
     * month and day for this year, or a full date for other years.
     */
    public static String formatDateLabel(int timestamp) {
        String dateLabel = "";

        long nowMillis = System.currentTimeMillis();
        // Local day numbers come from adding the zone offset to the epoch milliseconds and
        // dividing by 86400 seconds. Two times on the same local calendar day therefore get the
        // same number even when their UTC dates differ. Multiplying by 1000L keeps the int seconds
        // from overflowing.
        int currentDay = (int) ((nowMillis + TimeZone.getDefault().getOffset(nowMillis)) / 1000 / 86400);
        int targetDay = (int) ((timestamp * 1000L + TimeZone.getDefault().getOffset(timestamp * 1000L)) / 1000 / 86400);
        if (currentDay == targetDay) {
            dateLabel = new SimpleDateFormat("今天HH:mm").format(new Date(timestamp * 1000L));
        } else if (currentDay - targetDay == 1) {
            dateLabel = new SimpleDateFormat("昨天HH:mm").format(new Date(timestamp * 1000L));
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            int currentYear = c.get(Calendar.YEAR);
            c.setTime(new Date(timestamp * 1000L));
            if (currentYear == c.get(Calendar.YEAR)) {
                dateLabel = new SimpleDateFormat("M月d日HH:mm").format(new Date(timestamp * 1000L));
            } else {
                dateLabel = new SimpleDateFormat("yyyy年M月d日HH:mm").format(new Date(timestamp * 1000L));
            }
        }

        return dateLabel;
    }

    /**
     * 只展示一次的标记
     */
    private boolean isUpgradePromptShown() {
        boolean checked = false;
        if (homeworkId != null && BaseApp.getActivityConfig() != null) {
            String key = "storage.homework.showupgrade" + BaseApp.getActivityConfig().id + homeworkId;
            checked = PreferenceStore.getBoolean(key, false);
        }
        return checked;
    }

    /**
     * 只展示一次的标记
     */
    private void setUpgradePromptShown(int flag) {
        if (homeworkId != null && BaseApp.getActivityConfig() != null) {
            String key = "storage.homework.showupgrade" + BaseApp.getActivityConfig().id + homeworkId;
            PreferenceStore.putBoolean(key, flag > 0);
        }
    }

    /**
     * 签字确认通知
     */
    private IntentFilter signFilter = new IntentFilter("action_sign_confirmed");
    /**
     * Dialog callbacks: the main action and the box action both close this page, and the box
     * action then also opens the help page. Retry does nothing.
     */
    private SignHKDialog.Listener signDialogListener = new SignHKDialog.Listener() {

        @Override
        public void onAction(FrameDialog dialog, int whichButton) {
            finish();
        }

        @Override
        public void onOpenBox(FrameDialog dialog) {
            finish();
            AppUtils.openHelpPage(getContext());
        }

        @Override
        public void onRetry(FrameDialog dialog) {
        }
    };
    /**
     * Handles the sign-confirmed broadcast. It shows the notice dialog only when the last sign
     * response has at least one base or extended award. The dialog is shown before its content
     * view is given the gifts and the description.
     */
    private BroadcastReceiver signReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (signData != null && ((signData.baseAwards != null && signData.baseAwards.size() > 0) || (signData.extendAwards != null && signData.extendAwards.size() > 0))) {
                HomeworkNoticeDialog dialog = FrameDialog.createDialog(getActivity(), HomeworkNoticeDialog.class, 0, null);
                dialog.show(HomeworkSignDetailFragment.this);

                dialog.contentView.showGifts(getActivity(), signData.baseAwards);
                dialog.contentView.showExtendGifts(getActivity(), signData.extendAwards, signData.description);
            }
        };
    };


    /**
     * Opens the sign-success route. The stars, type, wrong count and score come from detailData
     * when it is set. The revision flag always comes from the given result. A null result does
     * nothing.
     */
    private void navigateToSignSuccess(GiftBag result) {
        if (result == null)
            return;
        Map<String, String> params = new HashMap<>();
        if (detailData != null) {
            params.put("stars", String.valueOf(detailData.stars));
            params.put("practicetype", String.valueOf(detailData.showType));
            params.put("norevising", String.valueOf(result.noRevising));
            params.put("wrongnum", String.valueOf(detailData.errorNum));
            params.put("score", String.valueOf(detailData.score));
        }
        String url = PageRouter.buildUrl("/homeworkSignSuccess", params);
        PageRouter.getInstance().navigate(url, this);
    }

    /**
     * Dispatches taps by view id. The finish button and the arranger area both open the student
     * dialog, with check_homework false and true respectively, and each logs its own stat event.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.homework_detail_gonggu_guide:
                guideView.setVisibility(View.INVISIBLE);
                break;
            case R.id.homework_detail_finish_btn:
                openStudentDialog(false);
                StatLogger.logEvent("jz0240", null, true);
                break;
            // Arranging practice hides the guide first and then opens the consolidate page with
            // this homework's id and type as cardType.
            case R.id.homework_detail_arrange_btn: {
                guideView.setVisibility(View.INVISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("homeworkId", homeworkId);
                bundle.putString("cardType", homeworkType);
                showFragment(ConsolidateFragment.class, bundle);

                HashMap<String, String> log = new HashMap<>();
                log.put("homeworkid", homeworkId);
                StatLogger.logEvent("jz0235", log, true);
            }
            break;
            case R.id.homework_detail_teacher_tail_layout:
                openStudentDialog(true);
                StatLogger.logEvent("jz0241", null, true);
                break;
        }
    }

    /**
     * Requests through the base loadData with code 1, the sign branch of onProcess, and logs a
     * sign stat event with the homework id.
     */
    private void loadSignDetail() {
        loadData(1, 1);

        HashMap<String, String> log = new HashMap<>();
        log.put("id", homeworkId);
        StatLogger.logEvent("jz0014", log, false);
    }

    /**
     * The homework id goes into the bundle only when it is known. check_homework always does. The
     * dialog opens with the scale animation.
     */
    private void openStudentDialog(boolean checkHomework) {
        Bundle bundle = new Bundle();
        if (homeworkId != null) {
            bundle.putString("homeworkId", homeworkId);
        }
        bundle.putBoolean("check_homework", checkHomework);

        OpenCyvorioStudentDialog dialog = FrameDialog.createDialog(getActivity(), OpenCyvorioStudentDialog.class, 0, bundle);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.show(HomeworkSignDetailFragment.this);
    }
}
