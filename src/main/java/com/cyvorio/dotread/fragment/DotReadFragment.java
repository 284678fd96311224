/*
 * Drives a paged reading screen for one book whose id comes from the fragment arguments. It loads
 * the book's page list over the network, fills a ViewPager with one item fragment per page, and
 * coordinates audio through an AudioPlayer whose mode selects single, continue, again or
 * range-selection behaviour. Taps in the click listener, page changes in the pager listener, and
 * EventBus events from elsewhere all read and write that mode, and they leave continue or again
 * mode through showContinueState or showAgainState. Network work goes through loadData: onProcess
 * builds the request for each what code, and onGet or onFail handles the result. The fragment
 * registers on EventBus in onCreateImpl and, in onDestroyImpl, unregisters, cancels the expand
 * animator and destroys the player.
 */
package com.cyvorio.dotread.fragment;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.FragmentListPagerAdapter;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.log.LogService;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.bean.CategaryData;
import com.cyvorio.dotread.event.BookAddedEvent;
import com.cyvorio.dotread.event.FinishContinueEvent;
import com.cyvorio.dotread.event.IndexPair;
import com.cyvorio.dotread.event.PlayEvent;
import com.cyvorio.dotread.event.ProductHolder;
import com.cyvorio.dotread.event.RefreshBookEvent;
import com.cyvorio.dotread.event.ResetSelectEvent;
import com.cyvorio.dotread.event.SelectEvent;
import com.cyvorio.dotread.dialog.CategaryDialog;
import com.cyvorio.dotread.dialog.FrameDialog;
import com.cyvorio.dotread.dialog.SettingDialog;
import com.cyvorio.dotread.guide.DotReadStepOneGuide;
import com.cyvorio.dotread.guide.DotReadStepThreeGuide;
import com.cyvorio.dotread.guide.DotReadStepTwoGuide;
import com.cyvorio.dotread.utils.ApiUrls;
import com.cyvorio.dotread.utils.AppConstants;
import com.cyvorio.dotread.utils.AppUtils;
import com.cyvorio.dotread.utils.AudioPlayer;
import com.cyvorio.dotread.utils.guide.GuideBuilder;
import com.cyvorio.dotread.utils.guide.GuideStep;
import com.cyvorio.dotread.widgets.ForbidSlideViewPager;
import com.cyvorio.rc.commons.service.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class DotReadFragment extends BaseUIFragment {

    private static final String TAG = DotReadFragment.class.getSimpleName();
    private LinearLayout backLayout;
    private ImageView categoryButton;
    private TextView againText;
    private TextView continueText;
    private ImageView settingButton;
    private ImageView addBookButton;
    private ForbidSlideViewPager pageViewPager;
    private FragmentListPagerAdapter<DotReadItemFragment> pagerAdapter;
    private ImageView playButton;
    private StatsReporter umengService;
    private LinearLayout titleLayout;
    private RelativeLayout selectPositionLayout;
    private View selectCloseView;
    private TextView selectDescText;
    private ImageView continueIcon;
    private ImageView againIcon;
    private LottieAnimationView continueAnimView;
    private LottieAnimationView againAnimView;
    /**
     * Created on the final frame of animateButtonExpand and reused by startIconAnimation to
     * restart spinning after a resume; it stays null until a button has fully expanded once.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Latest expand animator; onDestroyImpl cancels it so its update listener stops resizing
     * views.
     */
    private ValueAnimator progressAnimator;
    private ImageView continueRotateIcon;
    private ImageView againRotateIcon;
    private RelativeLayout continueLayout;
    private RelativeLayout againLayout;
    private RelativeLayout rlAgainRoot;
    private RelativeLayout rlContinueRoot;
    // play modes: 0 single, 1 continue, 2 again, 3 selecting the range
    private AudioPlayer playManager;
    /**
     * Scroll state from the previous onPageScrollStateChanged call; a finished drag is found by
     * comparing it with the new state.
     */
    private int lastScrollState;
    /**
     * Index of the selected pager item, not the page value stored in bookData.pages; it is sent as
     * "page" when progress is recorded and is where playCurrentPage starts.
     */
    private int currentPage;
    /**
     * Null until the book-items response arrives in onGet; the pager listener and the category
     * dialog read it afterwards.
     */
    private CategaryData bookData;
    /**
     * Read from the fragment arguments in onCreateImpl and used by each request built in
     * onProcess.
     */
    private String bookId;
    /**
     * When true, the next continue tap skips the expand animation and only clears the flag; page
     * changes and a finished run set it back to false.
     */
    private boolean isContinuePending;

    /**
     * Posted when a continue or again run has played to its end. The button is collapsed according
     * to the current mode. isContinuePending is cleared so that the next continue tap runs the
     * expand animation again on the collapsed button.
     */
    @Subscribe
    public void finishContinueEvent(FinishContinueEvent event) {
        if (playManager.getMode() == 1) {
            showContinueState();
        } else {
            showAgainState();
        }
        isContinuePending = false;
    }

    @Subscribe
    public void changePageEvent(PlayEvent playEvent) {
        // Audio-driven events carry the next page to show, while category events only move the
        // pager, and onPageSelected then reacts according to the current mode.
        if (playEvent.source == PlayEvent.PlaySource.FROM_PLAY_AUDIO) {
            if (playEvent.position <= pageViewPager.getAdapter().getCount() - 1) {
                Logger2.debug(TAG, "mPage:" + playEvent.position);
                playManager.setSelectedIndex(playEvent.position);
                pageViewPager.setCurrentItem(playEvent.position);
            } else {
                // A position beyond the last page (for example 10 in a 10-page adapter, whose last
                // index is 9) ends the run, so whichever button is active is collapsed, which also
                // resets the mode to 0.
                if (playManager.getMode() == 1) {
                    showContinueState();
                } else {
                    showAgainState();
                }
            }
        } else if (playEvent.source == PlayEvent.PlaySource.FROM_CATEGARY) {
            pageViewPager.setCurrentItem(playEvent.position);
        }
    }

    @Subscribe
    public void selectEndEvent(SelectEvent selectEvent) {
        // First selection tap done: the panel switches from the start-position prompt to the
        // end-position prompt.
        if (selectEvent.action == SelectEvent.SelectAction.SELECT_START_END) {
            selectPositionLayout.setBackgroundResource(R.drawable.bg_select_end_position);
            selectDescText.setText(getString(R.string.tv_select_end_position));
        } else if (selectEvent.action == SelectEvent.SelectAction.SELECT_END_END) {
            // Both ends chosen: the range plays in again mode, with swiping locked, the title bar
            // restored and the again button expanding.
            pageViewPager.setScrollable(false);
            setSelectPanelVisible(true);
            animateButtonExpand(againIcon, againRotateIcon, againAnimView, againLayout, rlAgainRoot, againText);
            playManager.setMode(2);
            playManager.loaded = false;
            // setCurrentItem on the already selected item does not fire onPageSelected, so when
            // the range starts on the current page its IndexPair is posted here; otherwise the
            // page change posts it from onPageSelected, which in mode 2 uses the same sectionId.
            if (currentPage == playManager.getPreSong().page) {
                EventBus.getDefault().post(new IndexPair(playManager.getPreSong().page, playManager.getPreSong().sectionId));
            } else {
                pageViewPager.setCurrentItem(playManager.getPreSong().page);
            }
            playButton.setVisibility(View.VISIBLE);
            playButton.setBackgroundResource(R.drawable.ic_dot_read_pause);
            // The panel goes back to the start prompt so the next range selection begins from the
            // first step.
            selectPositionLayout.setBackgroundResource(R.drawable.bg_select_start_position);
            selectDescText.setText(getString(R.string.tv_select_start_position));
        } else if (selectEvent.action == SelectEvent.SelectAction.SELECT_FINISH) {
            // Same jump to the range start as above, without touching the buttons or the panel.
            playManager.loaded = false;
            if (currentPage == playManager.getPreSong().page) {
                EventBus.getDefault().post(new IndexPair(playManager.getPreSong().page, playManager.getPreSong().sectionId));
            } else {
                pageViewPager.setCurrentItem(playManager.getPreSong().page);
            }
        }
    }

    /**
     * true shows the title bar and hides the selection panel; false shows the panel and hides the
     * title bar. The again click passes false to enter selection, and closing the panel or
     * finishing the selection passes true.
     */
    private void setSelectPanelVisible(boolean visible) {
        selectPositionLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            Logger2.debug(TAG, "PageSelected:" + position);
            // The pending flag is cleared on any page change, so a later continue tap expands the
            // button again.
            currentPage = position;
            isContinuePending = false;
            // Single mode stops the audio of the page being left; mode 3 (selecting) does nothing
            // here.
            if (playManager.getMode() == 0 && playManager.isReady()) {
                playManager.release();
            } else if (playManager.getMode() == 2) {
                if (playManager.getPreSong().page == currentPage) {
                    EventBus.getDefault().post(new IndexPair(position, playManager.getPreSong().sectionId));
                } else {
                    EventBus.getDefault().post(new IndexPair(position, 1));
                }
            } else if (playManager.getMode() == 1) {
                EventBus.getDefault().post(new IndexPair(position, 1));
            }
        }

        public void onPageScrollStateChanged(int state) {
            // A drag that settles while the first item is selected shows one toast, and on the
            // last item (pages.length - 1) another; a programmatic setCurrentItem never passes
            // through dragging, so it shows neither.
            if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE
                    && currentPage == 0) {
                ToastUtils.showShortToast(getContext(), "已是第一页");
            } else if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE
                    && currentPage == bookData.pages.length - 1) {
                ToastUtils.showShortToast(getContext(), "已是最后一页");
            }
            lastScrollState = state;
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The screen starts in single mode (0) whatever mode the object returned by getInstance
        // already had.
        playManager = AudioPlayer.getInstance(getContext());
        playManager.setMode(0);
        // Pairs with the unregister in onDestroyImpl.
        EventBus.getDefault().register(this);
        umengService = (StatsReporter) getSystemService("service_umeng");
        logService = (LogService) getSystemService("srv_log");
        // Without arguments bookId stays null and is still used in the requests.
        if (getArguments() != null) {
            bookId = getArguments().getString("intent_dotread_book_id");
        }
    }

    private LogService logService;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_dot_read_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
        // what 0 falls into the else branches of onProcess and onGet, so this fetches the book
        // items.
        loadData(0, 1);
    }

    private void initViews(View view) {
        backLayout = (LinearLayout) view.findViewById(R.id.iv_dot_read_back);
        categoryButton = (ImageView) view.findViewById(R.id.iv_dot_read_catagory);
        againText = (TextView) view.findViewById(R.id.tv_dot_read_again);
        continueText = (TextView) view.findViewById(R.id.tv_dot_read_continue);
        settingButton = (ImageView) view.findViewById(R.id.iv_dot_read_setting);
        addBookButton = (ImageView) view.findViewById(R.id.iv_dotread_add);
        pageViewPager = (ForbidSlideViewPager) view.findViewById(R.id.vp_dotread);
        playButton = (ImageView) view.findViewById(R.id.iv_dot_read_play);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        selectPositionLayout = (RelativeLayout) view.findViewById(R.id.rl_select_position);
        selectCloseView = view.findViewById(R.id.v_select_close);
        selectDescText = (TextView) view.findViewById(R.id.tv_select_desc);
        continueIcon = (ImageView) view.findViewById(R.id.iv_dot_read_continue);
        againIcon = (ImageView) view.findViewById(R.id.iv_dot_read_again);
        continueRotateIcon = (ImageView) view.findViewById(R.id.iv_cotinue_roatate);
        againRotateIcon = (ImageView) view.findViewById(R.id.iv_again_roatate);
        continueAnimView = (LottieAnimationView) view.findViewById(R.id.lav_continue);
        againAnimView = (LottieAnimationView) view.findViewById(R.id.lav_again);
        continueLayout = (RelativeLayout) view.findViewById(R.id.rl_continue);
        againLayout = (RelativeLayout) view.findViewById(R.id.rl_again);
        rlAgainRoot = (RelativeLayout) view.findViewById(R.id.rl_again_root);
        rlContinueRoot = (RelativeLayout) view.findViewById(R.id.rl_continue_root);
        backLayout.setOnClickListener(clickListener);
        categoryButton.setOnClickListener(clickListener);
        againText.setOnClickListener(clickListener);
        continueText.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);
        addBookButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        selectCloseView.setOnClickListener(clickListener);
        // The adapter starts empty; onGet fills it with one DotReadItemFragment per page once the
        // book items arrive.
        pagerAdapter = new FragmentListPagerAdapter<DotReadItemFragment>(getChildFragmentManager());
        pageViewPager.setAdapter(pagerAdapter);
        pageViewPager.setOnPageChangeListener(pageChangeListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            int id = view.getId();
            if (id == R.id.iv_dot_read_back) {
                // Back does not finish directly: requestExit records the current page first, and
                // finish happens in onGet or onFail.
                requestExit();
            } else if (id == R.id.iv_dot_read_catagory) {
                umengService.reportEvent("dot_read_click_categary");
                logService.logEvent(AppConstants.recordProductId, "", null, null);
                // Opening the contents collapses an active continue or again run, or stops
                // single-page audio, before the dialog shows bookData with the current index.
                if (playManager.getMode() == 2) {
                    showAgainState();
                } else if (playManager.getMode() == 1) {
                    showContinueState();
                } else {
                    playManager.release();
                }
                CategaryDialog categaryDialog = (CategaryDialog) FrameDialog.createDialog(getActivity(), CategaryDialog.class, 0);
                Logger2.debug(TAG, "pageIndex:" + currentPage);
                categaryDialog.setData(bookData, currentPage);
                categaryDialog.show(DotReadFragment.this);
            } else if (id == R.id.tv_dot_read_continue) {
                umengService.reportEvent("dot_read_continue");
                logService.logEvent(AppConstants.recordProductIdAlt, "", null, null);
                // If again mode is active, it is collapsed first. Continue then starts because the
                // mode is no longer 1. showAgainState resets the mode to 0; it is then
                // overwritten below.
                if (playManager.getMode() == 2) {
                    showAgainState();
                }
                if (playManager.getMode() == 1) {
                    showContinueState();
                } else {
                    playManager.setMode(1);
                    if (!isContinuePending) {
                        // Expanding shows the pause icon and locks swiping; the collapse methods
                        // unlock it.
                        animateButtonExpand(continueIcon, continueRotateIcon, continueAnimView, continueLayout, rlContinueRoot, continueText);
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setBackgroundResource(R.drawable.ic_dot_read_pause);
                        pageViewPager.setScrollable(false);
                    } else {
                        isContinuePending = false;
                    }
                    // If audio is already loaded, the player is flagged finishing and its current
                    // song is posted as a ProductHolder before playCurrentPage posts the range for
                    // this page.
                    if (playManager.isReady()) {
                        playManager.finishing = true;
                        EventBus.getDefault().post(new ProductHolder(playManager.getCurrentSong()));
                    }
                    playCurrentPage();
                }
            } else if (id == R.id.tv_dot_read_again) {
                umengService.reportEvent("dot_read_again");
                logService.logEvent(AppConstants.addProductId, "", null, null);
                // Continue and again exclude each other: an active continue run is collapsed (mode
                // back to 0) so the check below enters selection, and a tap while again is active
                // turns it off.
                if (playManager.getMode() == 1) {
                    showContinueState();
                }
                if (playManager.getMode() == 2) {
                    showAgainState();
                } else {
                    // Selection (mode 3) starts with the player released and the panel showing the
                    // start-position prompt.
                    if (playManager.isReady()) {
                        playManager.release();
                    }
                    selectPositionLayout.setBackgroundResource(R.drawable.bg_select_start_position);
                    selectDescText.setText(getString(R.string.tv_select_start_position));
                    playManager.setMode(3);
                    setSelectPanelVisible(false);
                }
            } else if (id == R.id.iv_dot_read_setting) {
                umengService.reportEvent("dot_read_setting");
                logService.logEvent(AppConstants.removeProductId, "", null, null);
                SettingDialog settingDialog = (SettingDialog) FrameDialog.createDialog(getActivity(), SettingDialog.class, 40);
                settingDialog.show(DotReadFragment.this);
            } else if (id == R.id.iv_dotread_add) {
                umengService.reportEvent("dot_read_add_book");
                // The add is logged with the book id as a JSON object, then loadData(2, 2) posts
                // the add request; onGet hides the add button on success.
                HashMap<String, String> data = new HashMap<>();
                data.put("bookId", bookId);
                logService.logEvent(AppConstants.bookProductIdAlt, AppUtils.mapToJson(data), null, null);
                loadData(2, 2);
            } else if (id == R.id.iv_dot_read_play) {
                // paused is read from the player, so the button follows the player's own state and
                // not a local flag.
                if (!playManager.paused) {
                    pausePlay();
                } else {
                    resumePlay();
                }
            } else if (id == R.id.v_select_close) {
                // Closing the panel abandons the selection: mode 0, title bar back, and a
                // ResetSelectEvent is posted.
                playManager.setMode(0);
                setSelectPanelVisible(true);
                EventBus.getDefault().post(new ResetSelectEvent());
            }
        }
    };

    @Override
    public void onPreAction(int what, int flags) {
        super.onPreAction(what, flags);
    }

    @Override
    public NetResult onProcess(int what, int flags, Object... params) {
        // Builds the request for each what code from loadData: 1 posts the book id and current
        // pager index to the record-process URL, 2 posts the book id to the add-book URL, and any
        // other code fetches the book items as CategaryData.
        NetResult netResult = null;
        if (what == 1) {
            JSONObject object = new JSONObject();
            try {
                object.put("bookid", bookId);
                object.put("page", currentPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            netResult = new NetRequest<NetResult>().post(ApiUrls.getRecordProcessUrl(),
                    object.toString(),
                    new NetResult());
        } else if (what == 2) {
            JSONObject object = new JSONObject();
            try {
                object.put("bookid", bookId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            netResult = new NetRequest<NetResult>().post(ApiUrls.getAddBookUrl(), object.toString(),
                    new NetResult());
        } else {
            // The book id goes into the URL for this GET, not into a JSON body.
            netResult = new NetRequest<CategaryData>().get(ApiUrls.getBookItemsUrl(bookId),
                    new CategaryData());
        }
        return netResult;
    }

    @Override
    public void onGet(int what, int flags, NetResult result, Object... params) {
        super.onGet(what, flags, result, params);
        // what 1 comes from requestExit: the screen closes once the page is recorded.
        if (what == 1) {
            Logger2.debug(TAG, "initedexit");
            getLoadingView().setVisibility(View.GONE);
            finish();
        } else if (what == 2) {
            ToastUtils.showToast(getContext(), "添加成功！");
            addBookButton.setVisibility(View.GONE);
            EventBus.getDefault().post(new BookAddedEvent());
            EventBus.getDefault().post(new RefreshBookEvent());
        } else {
            // Each entry of pages becomes one item fragment whose arguments hold the book id and
            // that page value; for example, pages {12, 13, 14} gives pager indexes 0 to 2 showing
            // pages 12 to 14.
            bookData = (CategaryData) result;
            addBookButton.setVisibility(bookData.isAdded ? View.GONE : View.VISIBLE);
            List<DotReadItemFragment> dataList = new ArrayList<>();
            for (int i = 0; i < bookData.pages.length; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_dotread_book_id", bookData.bookId);
                bundle.putInt("intent_dotread_page", bookData.pages[i]);
                DotReadItemFragment fragment = (DotReadItemFragment) newFragment(getActivity(), DotReadItemFragment.class);
                fragment.setAnimationType(AnimationType.ANIM_NONE);
                fragment.setArguments(bundle);
                dataList.add(fragment);
            }
            pagerAdapter.setItems(dataList);
            pagerAdapter.notifyDataSetChanged();
            // The adapter is refilled and notified first, so startPage, used here as a pager
            // index, refers to the new items.
            pageViewPager.setCurrentItem(bookData.startPage);
            // The guide is gated per user id: the preference defaults to true, and showGuide
            // writes false. The first step is posted through ThreadUtils.post instead of running
            // inline.
            if (AppPrefs.getBooleanOrDefault("dot_read_guide_step_one" + BaseApp.getUserInfo().userId, true)) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuide("one");
                    }
                });
            }
        }
    }

    // 显示新手引导图
    private void showGuide(String name) {
        // Each step name picks a guide and the view it highlights: "one" the category button,
        // "two" the continue icon, and any other name the again icon.
        GuideStep guideStep;
        ImageView anchorView = null;
        if (name.equals("one")) {
            guideStep = new DotReadStepOneGuide();
            anchorView = categoryButton;
        } else if (name.equals("two")) {
            guideStep = new DotReadStepTwoGuide();
            anchorView = continueIcon;
        } else {
            guideStep = new DotReadStepThreeGuide();
            anchorView = againIcon;
        }
        GuideBuilder builder = new GuideBuilder(getActivity());
        builder.setTargetView(anchorView).setAlpha(180).setHighlightPadding(20).setStep(guideStep)
                .setListener(new GuideBuilder.GuideListener() {
                    @Override
                    public void onShown(String name) {

                    }

                    @Override
                    public void onDismissed(String name) {
                        if (name.equals("one")) {
                            showGuide("two");
                        } else if (name.equals("two")) {
                            showGuide("three");
                        }
                    }
                }, name).show(this);
        // Written after each step; only the step-one key exists, so that key gates the whole
        // sequence.
        AppPrefs.putBoolean("dot_read_guide_step_one" + BaseApp.getUserInfo().userId, false);
    }

    @Override
    public void onFail(int what, int flags, NetResult result, Object... params) {
        super.onFail(what, flags, result, params);
        // A failed page record still closes the screen, so the exit path finishes even when
        // recording fails.
        if (what == 1) {
            Logger2.debug(TAG, "记录页面失败");
            finish();
        } else {
            super.onFail(what, flags, result, params);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        EventBus.getDefault().unregister(this);
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // The expand animator's update listener checks for this null and stops resizing.
        if (playManager != null) {
            playManager.destroy();
            playManager = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back uses the same recording path as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestExit() {
        // what 1 records the page; onGet or onFail then calls finish.
        loadData(1, 2);
    }

    private void playCurrentPage() {
        // Starts at the current pager index with 1, the same value that page changes pass as the
        // sectionId of IndexPair.
        playManager.postPageEvent(new AudioPlayer.PlayRange(currentPage, 1));
    }

    private void resumePlay() {
        // Only continue and again modes have spinning icons; in other modes just the button and
        // the player change.
        if (playManager.getMode() == 1) {
            startIconAnimation(continueRotateIcon, continueAnimView);
        } else if (playManager.getMode() == 2) {
            startIconAnimation(againRotateIcon, againAnimView);
        }
        playButton.setVisibility(View.VISIBLE);
        playButton.setBackgroundResource(R.drawable.ic_dot_read_pause);
        playManager.togglePlay();
    }

    private void pausePlay() {
        if (playManager.getMode() == 1) {
            stopIconAnimation(continueRotateIcon, continueAnimView);
        } else if (playManager.getMode() == 2) {
            stopIconAnimation(againRotateIcon, againAnimView);
        }
        playButton.setVisibility(View.VISIBLE);
        playButton.setBackgroundResource(R.drawable.ic_dot_read_play);
        playManager.togglePlay();
    }

    private void startIconAnimation(ImageView roatateIcon, LottieAnimationView lottieAnimationView) {
        // rotateAnimation is null until a button has finished expanding, and then only the Lottie
        // animation plays.
        lottieAnimationView.playAnimation();
        if (rotateAnimation != null) {
            roatateIcon.startAnimation(rotateAnimation);
        }
    }

    private void stopIconAnimation(ImageView roatateIcon, LottieAnimationView lottieAnimationView) {
        // Stopping leaves both views visible; resetButtonLayout is what hides them.
        lottieAnimationView.cancelAnimation();
        roatateIcon.clearAnimation();
    }

    /**
     * Like showContinueState, this resets the mode to 0. Callers that need a new mode set it
     * afterwards.
     */
    private void showAgainState() {
        playManager.setMode(0);
        playButton.setVisibility(View.GONE);
        resetButtonLayout(againIcon, againRotateIcon, againAnimView, againLayout, rlAgainRoot, againText);
        pageViewPager.setScrollable(true);
        playManager.release();
        // Unlike showContinueState, this also posts ResetSelectEvent.
        EventBus.getDefault().post(new ResetSelectEvent());
    }

    /**
     * Collapses the continue button, hides the play button, unlocks swiping and releases the
     * player, with the mode back to 0.
     */
    private void showContinueState() {
        playManager.setMode(0);
        resetButtonLayout(continueIcon, continueRotateIcon, continueAnimView, continueLayout, rlContinueRoot, continueText);
        playButton.setVisibility(View.GONE);
        pageViewPager.setScrollable(true);
        playManager.release();
    }

    private void resetButtonLayout(ImageView button, ImageView buttonRoatate, LottieAnimationView lottieAnimationView, RelativeLayout layout, RelativeLayout root, TextView buttonText) {
        // Widths return to the collapsed sizes: 50dp for text and icon and 65dp for both layouts,
        // against the 46, 66 and 76dp targets of animateButtonExpand.
        buttonText.getLayoutParams().width = DensityUtils.dip2px(50.0F);
        buttonText.requestLayout();
        button.getLayoutParams().width = DensityUtils.dip2px(50.0F);
        button.requestLayout();
        layout.getLayoutParams().width = DensityUtils.dip2px(65.0F);
        layout.requestLayout();
        root.getLayoutParams().width = DensityUtils.dip2px(65.0F);
        root.requestLayout();
        // The spinner and Lottie view are stopped and hidden together; the next expand shows them
        // again on its final frame.
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);

        buttonRoatate.clearAnimation();
        buttonRoatate.setVisibility(View.GONE);
    }

    private void animateButtonExpand(final ImageView button, final ImageView buttonRoatate, final
    LottieAnimationView lottieAnimationView, final RelativeLayout roundLayout, final RelativeLayout
                                             innerLayout, final TextView buttonText) {
        // Values 1 to 100 over 1000 ms become a fraction from 0.01 to 1.0, and each frame moves
        // every width from its current size toward its target.
        progressAnimator = ValueAnimator.ofInt(1, 100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stops resizing once the mode drops to 0 or the fragment is destroyed, so later
                // frames do not override a collapse made during the animation.
                if (playManager == null || playManager.getMode() == 0) {
                    return;
                }
                // Example: value 40 gives fraction 0.4, so a 100px button with a 66dp target of
                // 198px on a 3x screen becomes 100 + 0.4 * 98 = 139px. Because the start width is
                // re-read each frame, widths close in faster than linearly and land on the target
                // at 1.0.
                float fraction = (int) animation.getAnimatedValue() / 100f;
                button.getLayoutParams().width = evaluator.evaluate(fraction, button.getWidth(), DensityUtils.dip2px(66.0F));
                button.requestLayout();

                buttonText.getLayoutParams().width = evaluator.evaluate(fraction, buttonText.getWidth(), DensityUtils.dip2px(46.0F));
                buttonText.requestLayout();

                roundLayout.getLayoutParams().width = evaluator.evaluate(fraction, roundLayout.getWidth(), DensityUtils.dip2px(66.0F));
                roundLayout.requestLayout();

                innerLayout.getLayoutParams().width = evaluator.evaluate(fraction,
                        rlAgainRoot.getWidth(), DensityUtils.dip2px(76.0F));
                innerLayout.requestLayout();
                // The final value 100 gives exactly 1.0f: the spinner then gets a new endless
                // 2-second linear rotation, kept for startIconAnimation, and the Lottie view is
                // shown and started.
                if (fraction == 1.0f) {
                    buttonRoatate.setVisibility(View.VISIBLE);
                    rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(2000);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setRepeatCount(-1);
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    buttonRoatate.startAnimation(rotateAnimation);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                }
            }
        });
        progressAnimator.setDuration(1000).start();
    }
}
