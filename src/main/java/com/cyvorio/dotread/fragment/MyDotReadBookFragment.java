/*
 * Shows the signed-in user's shelf of dot-read books in a grid and lets them open, add and delete
 * books. Shelf data comes from a server request. When that response reports SDK-backed books, the
 * fragment first syncs orders through RJBookManager, then fetches the SDK's full book list. It
 * indexes that list by grade section and attaches the matching SDK item to each SDK shelf book
 * before rendering. Tapping an unpaid SDK book can raise a payment event, which opens a payment
 * screen. After a reported payment, the same book is reopened in purchased mode when the fragment
 * becomes visible again.
 */
package com.cyvorio.dotread.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneResultListener;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.base.service.log.LogService;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.adapter.BookShelfAdapter;
import com.cyvorio.dotread.bean.ShelfResponse;
import com.cyvorio.dotread.event.BookShelfRefreshEvent;
import com.cyvorio.dotread.dialog.CommonDialog2;
import com.cyvorio.dotread.dialog.CommonDialogBuilder;
import com.cyvorio.dotread.guide.MyDotReadGuide;
import com.cyvorio.dotread.utils.ApiUrls;
import com.cyvorio.dotread.utils.AppConstants;
import com.cyvorio.dotread.utils.AppUtils;
import com.cyvorio.dotread.utils.LogHelper;
import com.cyvorio.dotread.utils.guide.GuideBuilder;
import com.cyvorio.rc.commons.service.StatsReporter;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.event.SdkEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDotReadBookFragment extends BaseUIFragment {
    private static final String TAG = MyDotReadBookFragment.class.getSimpleName();
    private RelativeLayout titleLayout;
    private View backView;
    private View editView;
    private GridView gridView;
    private LinearLayout emptyLayout;
    private LinearLayout addLayout;
    private LinearLayout emptyAddLayout;
    private LinearLayout editFinishLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyTitleView;
    private BookShelfAdapter adapter;
    private StatsReporter statsReporter;
    private LogService logService;
    private ShelfResponse shelfResponse;
    private Dialog dialog;
    /**
     * Product briefs keyed by book id, copied from the shelf response only on the SDK path;
     * openPaymentForBook looks up the book's product id here.
     */
    private HashMap<String, ShelfResponse.ProductBrief> productMap;
    /**
     * Mirrors setVisibleToUser, and openAddBook clears it; handleSdkEvent acts only while it is
     * true, so payment events are ignored while another screen is in front.
     */
    private boolean visibleToUser;

    /**
     * Keyed by "gradename sectionname" joined with one space and rebuilt on each successful SDK
     * list fetch; a shelf grade "A·B" is looked up as "A B".
     */
    private HashMap<String, BookList.BookGradeSection> gradeSectionMap = new HashMap<>();
    private String studentId;
    /**
     * The SDK item of the last tapped SDK book, kept so it can be reopened after payment.
     */
    private BookList.Item selectedItem;
    /**
     * Set by the payment screen's result callback and consumed once by setVisibleToUser.
     */
    private boolean paymentPending;

    /**
     * Delivered on the posting thread (EventBus default mode); reloads the shelf with request type
     * 0.
     */
    @Subscribe
    public void refreshEvent(BookShelfRefreshEvent data) {
        loadData(0, 2);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        EventBus.getDefault().register(this);
        // Both services are fetched by string key and used only to report click and payment
        // events.
        statsReporter = (StatsReporter) getSystemService("service_umeng");
        logService = (LogService) getSystemService("srv_log");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_my_dot_read_book_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        bindViews(view);
        // First shelf load uses action 1; onPreAction keeps the default loading background here
        // because no adapter exists yet.
        loadData(0, 1);
    }

    private void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        editView = view.findViewById(R.id.v_edit);
        addLayout = (LinearLayout) view.findViewById(R.id.ll_add);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        emptyTitleView = (TextView) view.findViewById(R.id.tv_empty_title);
        titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
        backView = view.findViewById(R.id.v_back);
        emptyAddLayout = (LinearLayout) view.findViewById(R.id.ll_empty_add);
        editFinishLayout = (LinearLayout) view.findViewById(R.id.ll_edit_finish);

        // The pull gesture starts disabled; the listener reloads with action 1 when a refresh is
        // triggered.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_main));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDefaultData(1);
            }
        });
        backView.setOnClickListener(clickListener);
        addLayout.setOnClickListener(clickListener);
        emptyAddLayout.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
        editFinishLayout.setOnClickListener(clickListener);
    }

    /**
     * Built by a field initializer, so it already exists when bindViews attaches it during
     * onViewCreatedImpl.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.v_back) {
                finish();
            } else if (id == R.id.ll_add || id == R.id.ll_empty_add) {
                // Reports the same events as the grid's trailing add tile, so both add paths are
                // counted alike.
                statsReporter.reportEvent("dot_read_add_book_from_shielf");
                logService.logEvent(AppConstants.addProductId, "", null, null);
                openAddBook();
            } else if (id == R.id.v_edit) {
                setEditMode(true);
            } else if (id == R.id.ll_edit_finish) {
                setEditMode(false);
            }
        }
    };

    /**
     * Needs shelfResponse and adapter, which exist once a non-empty shelf was rendered (the only
     * state where the edit button is visible). Item clicks detect edit mode from editView being
     * GONE.
     */
    private void setEditMode(boolean isEditMode) {
        editView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        addLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        editFinishLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // The trailing add tile is in this list too, so its selected flag is also set.
        for (ShelfResponse.ShelfBook item : shelfResponse.shelfItems) {
            item.selected = isEditMode;
        }
        adapter.setItems(shelfResponse.shelfItems);
    }

    /**
     * Hides the loading and empty overlays without calling the base implementation.
     */
    @Override
    public void showContent() {
        getLoadingView().setVisibility(View.GONE);
        getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public void onPreAction(int type, int action) {
        super.onPreAction(type, action);
        // On a user-triggered reload with items already shown, the overlay turns transparent so
        // the current grid stays visible underneath.
        if (action == 1 && adapter != null && adapter.getItems().size() != 0) {
            getLoadingView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public NetResult onProcess(int type, int action, Object... params) {
        NetResult ret;
        // Type 0 fetches the shelf; type 1 removes the book whose id is passed as the first extra
        // parameter.
        switch (type) {
            case 0://加载页面数据
                NetRequest<ShelfResponse> request = new NetRequest<>();
                ret = request.get(ApiUrls.getShelfBooksUrl(), new ShelfResponse());
                break;
            case 1://删除书籍
                JSONObject bookInfo = new JSONObject();
                try {
                    // If put throws, the trace is printed and the body is sent as an empty object.
                    bookInfo.put("bookid", params[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ret = new NetRequest<NetResult>().post(ApiUrls.getRemoveBookUrl(), bookInfo.toString(), new NetResult());
                break;
            default:
                ret = super.onProcess(type, action, params);
                break;
        }
        return ret;
    }

    @Override
    public void onGet(int type, int action, NetResult result, Object... params) {
        super.onGet(type, action, result, params);
        // Type 1 is a removal; any other type is treated as a shelf result and cast to
        // ShelfResponse.
        if (type == 1) {
            ToastUtils.showToast(getContext(), "删除成功");
            // Only the finish button is hidden here; the reload's showBookList makes the edit and
            // add buttons visible again.
            editFinishLayout.setVisibility(View.GONE);
            loadDefaultData(2);
        } else {
            shelfResponse = (ShelfResponse) result;
            // The SDK path needs both the flag and a product map; otherwise the shelf is shown at
            // once, without SDK items attached.
            if (shelfResponse != null && shelfResponse.productMap != null && shelfResponse.hasSdkBook) {
                productMap = shelfResponse.productMap;
                studentId = shelfResponse.studentId;
                Logger2.info(TAG, "userId:" + studentId);
                // The loading overlay stays up, transparent, until syncOrder and loadAllBookList
                // finish or fail.
                getLoadingView().showLoading();
                getLoadingView().setBackgroundColor(Color.TRANSPARENT);
                if (getContext() != null) {
                    syncOrder();
                }
            } else {
                showBookList(shelfResponse);
            }
        }
    }

    @Override
    public void onFail(int type, int action, NetResult result, Object... params) {
        super.onFail(type, action, result, params);
        // Only a failed shelf load stops the refresh spinner; a failed removal leaves it as is.
        if (type == 0) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Step one of the SDK path: success chains into loadAllBookList, failure shows an error. Both
     * failure paths switch to the UI thread before touching views and skip it once the fragment is
     * no longer initialised.
     */
    private void syncOrder() {
        if(getActivity() != null) {
            RJBookManager.getInstance().syncOrder(getActivity(), studentId, new ReqCallBack() {
                @Override
                public void onReqSuccess(Object result) {
                    // The SDK hands back the sync result as a String here.
                    Logger2.debug(TAG, "同步订单接口返回的json" + (String) result);
                    loadAllBookList();
                }

                @Override
                public void onReqFailed(final int errorCode, final String errorMsg) {
                    Logger2.debug(TAG, "同步订单接口返回的错误码" + errorCode + "错误信息" + errorMsg);
                    if (isInited()) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(getActivity(), "同步人教数据失败");
                                getLoadingView().setVisibility(View.GONE);
                                getEmptyView().showError("" + errorCode, errorMsg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Step two of the SDK path. An empty SDK list renders the shelf unchanged; otherwise
     * gradeSectionMap is rebuilt and matchBookItems renders.
     */
    private void loadAllBookList() {
        if(getActivity() != null) {
            RJBookManager.getInstance().getAllBookList(getActivity(), new ReqCallBack() {
                @Override
                public void onReqSuccess(Object result) {
                    // The callback can arrive after the host activity has gone, so views are not
                    // touched then.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    BookList bookList = (BookList) result;
                    if (bookList.booklist == null || bookList.booklist.size() == 0) {
                        getLoadingView().setVisibility(View.GONE);
                        showBookList(shelfResponse);
                        return;
                    }
                    List<BookList.BookGrade> bookGrades = bookList.booklist;
                    // Cleared so sections from an earlier fetch cannot match books after a reload.
                    if (!gradeSectionMap.isEmpty()) {
                        gradeSectionMap.clear();
                    }
                    for (BookList.BookGrade grade : bookGrades) {
                        for (BookList.BookGradeSection gradeSection : grade.grade) {
                            gradeSectionMap.put(grade.gradename + " " + gradeSection.sectionname, gradeSection);
                        }
                    }
                    matchBookItems();
                    getLoadingView().setVisibility(View.GONE);
                }

                @Override
                public void onReqFailed(final int errorCode, final String errorMsg) {
                    Log.i(TAG, "获取书籍接口返回的错误码" + errorCode + "错误信息" + errorMsg);
                    if (isInited()) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(getActivity(), "加载失败");
                                getLoadingView().setVisibility(View.GONE);
                                getEmptyView().showError("" + errorCode, errorMsg);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Only books with isSdkBook == 1 are matched. A book whose grade has no section is skipped,
     * and within a section the loop keeps the last item with the same book id. Always ends by
     * rendering the shelf.
     */
    private void matchBookItems() {
        for (ShelfResponse.ShelfBook shelfBook : shelfResponse.shelfItems) {
            if (shelfBook.isSdkBook == 1) {
                Logger2.info(TAG, "grade:" + shelfBook.grade);
                BookList.BookGradeSection gradeSection = gradeSectionMap.get(shelfBook.grade.replace("·", " "));
                if (gradeSection == null) {
                    continue;
                }
                for (BookList.Item item : gradeSection.section) {
                    if (item.bookid.equals(shelfBook.bookId)) {
                        shelfBook.bookListItem = item;
                    }
                }
            }
        }
        showBookList(shelfResponse);
    }

    private void showBookList(final ShelfResponse shelf) {
        // An empty list shows the empty state and, for the student app, the one-time guide keyed
        // by user id (the preference defaults to true).
        if (shelf.shelfItems.size() == 0) {
            showEmptyState(true);
            if (AppPrefs.getBooleanOrDefault("my_dot_read_book_guid" + BaseApp.getActivityConfig().userId, true)
                    && AppUtils.isStudentApp()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                });
            }
        } else {
            showEmptyState(false);
            // A new adapter is built on each render. A blank ShelfBook is appended to the
            // response's own list as the last tile, so the list is never empty after a non-empty
            // render.
            adapter = new BookShelfAdapter(this);
            ShelfResponse.ShelfBook addBook = new ShelfResponse.ShelfBook();
            shelf.shelfItems.add(addBook);
            adapter.setItems(shelf.shelfItems);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    // Edit mode hides editView, so taps are ignored while editing.
                    if (editView.getVisibility() == View.GONE) {//编辑模式下停止点击
                        return;
                    }
                    statsReporter.reportEvent(AppConstants.dianduSource);
                    HashMap<String, String> map = new HashMap();
                    map.put("bookId", shelf.shelfItems.get(position).bookId);
                    LogHelper.logEvent(AppConstants.wordPracticeId, map, false);
                    if (adapter.getItem(position).isSdkBook == 0) {
                        // In the non-SDK branch, the last grid position is the appended blank
                        // tile, which acts as the add button; any other position opens
                        // DotReadFragment for that book id.
                        if (position == gridView.getCount() - 1) {
                            statsReporter.reportEvent("dot_read_add_book_from_shielf");
                            logService.logEvent(AppConstants.addProductId, "", null, null);
                            openAddBook();
                        } else {
                            statsReporter.reportEvent("dot_read_click_book");
                            logService.logEvent(AppConstants.bookProductId, "", null, null);
                            Bundle bundle = new Bundle();
                            bundle.putString("intent_dotread_book_id", shelf.shelfItems.get(position).bookId);
                            DotReadFragment fragment = (DotReadFragment) BaseUIFragment.newFragment(getActivity(), DotReadFragment.class);
                            fragment.setArguments(bundle);
                            showFragment(fragment);
                        }
                    } else {
                        statsReporter.reportEvent("b_diandu_book_list_item");
                        logService.logEvent(AppConstants.gradeProductId, "", null, null);
                        // Taken from the item matched in matchBookItems.
                        selectedItem = adapter.getItem(position).bookListItem;
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showShortToast(getContext(), "暂无网络，请稍后再试");
                            return;
                        }
                        int bookState = RJBookManager.getInstance().getBookState(getContext(), selectedItem.bookid);
                        // Per the log text, state 1 opens in purchased online mode (third argument
                        // false); any other state opens in trial mode (third argument true).
                        if (bookState != 1) {
                            Logger2.info(TAG, "体验模式打开");
                            RJBookManager.getInstance().openBook(getContext(), selectedItem, true, true);
                        } else {
                            Logger2.info(TAG, "购买在线模式打开");
                            RJBookManager.getInstance().openBook(getContext(), selectedItem, false, true);
                        }

                    }
                }
            });
        }
    }

    /**
     * Runs only while the empty-state add button is visible. It spotlights that button and then
     * stores false under the per-user key, so the guide shows once per user.
     */
    private void showGuide() {
        Logger2.info(TAG, "showguid");
        if (emptyAddLayout.getVisibility() != View.GONE) {
            new GuideBuilder(getActivity())
                    .setTargetView(emptyAddLayout)
                    .setAlpha(180)
                    .setCornerRadius(30)
                    .setPadding(-2)
                    .addComponent(new MyDotReadGuide()).show(this);
            AppPrefs.setBoolean("my_dot_read_book_guid" + BaseApp.getActivityConfig().userId, false);
        }
    }

    /**
     * 打开添加书本界面
     */
    private void openAddBook() {
        visibleToUser = false;
        Bundle bundle = new Bundle();
        bundle.putInt("intent_grade_id", shelfResponse.lastSearchGradeId);
        bundle.putInt("intent_publisher_id", shelfResponse.lastSearchPublisherId);
        bundle.putString("intent_publisher_title", shelfResponse.lastSearchPublisherTitle);
        bundle.putString("intent_grade_title", shelfResponse.lastSearchGradeTitle);
        AddBookFragment fragment = (AddBookFragment) BaseUIFragment.newFragment(getActivity(), AddBookFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * A background resource of 0 removes the title background in the empty state.
     */
    private void showEmptyState(boolean isEmpty) {
        editView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        addLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        swipeRefresh.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        emptyTitleView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        titleLayout.setBackgroundResource(isEmpty ? 0 : R.drawable.bg_my_read_title);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any open dialog is dismissed first so only one is shown. Confirm starts request type 1 with
     * bookId as its first extra parameter; cancel dismisses the dialog.
     */
    public void confirmDeleteBook(final String bookId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CommonDialogBuilder().create(getContext())
                .setContent("确定删除课本吗？")
                .setIcon(R.drawable.ic_confirm_dialog)
                .setButtons("确定", "取消", new CommonDialog2.OnConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        loadData(1, 2, bookId);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Runs on the main thread. Event type 2 while visible finishes the SDK's activity, then opens
     * payment for the event's book 200 ms later, posted on the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSdkEvent(final SdkEvent event) {
        if (visibleToUser && event.eventType == 2) {
            statsReporter.reportEvent("b_diandu_book_read_pay");
            logService.logEvent(AppConstants.pageProductId, "", null, null);
            event.activity.finish();
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPaymentForBook(event.bookId);
                }
            }, 200);
        }
    }

    /**
     * A book with no entry in productMap opens nothing. Outside the student app, the relative
     * unlock and verify paths are passed along. The result callback only records paymentPending,
     * which setVisibleToUser acts on.
     */
    private void openPaymentForBook(String bookId) {
        Bundle bundle = new Bundle();
        ShelfResponse.ProductBrief productBrief = productMap.get(bookId);
        if (productBrief != null) {
            bundle.putString("productID", productBrief.productId);
            if (!AppUtils.isStudentApp()) {
                bundle.putString("product_pay_url", "ss/parse-package/unlock");
                bundle.putString("product_pay_verify", "ss/parse-package/pay-verify");
            }
            DotReadPaymentFragment paymentFragment = (DotReadPaymentFragment) newFragment(getContext(), DotReadPaymentFragment.class);
            paymentFragment.setArguments(bundle);
            paymentFragment.setSceneResultListener(new SceneResultListener() {
                @Override
                public void onSceneResult(boolean b, Bundle bundle) {
                    statsReporter.reportEvent("b_diandu_book_read_pay_succeed");
                    logService.logEvent(AppConstants.pageProductIdAlt, "", null, null);
                    paymentPending = true;
                }
            });
            showFragment(paymentFragment);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Becoming visible reloads the shelf with action 1, so a shown grid keeps a transparent
        // overlay.
        if (isVisibleToUser && isInited()) {
            Logger2.info(TAG, "loaddata");
            loadDefaultData(1);
            if (paymentPending) {
                // Cleared before opening, so the purchased-mode reopen of selectedItem happens
                // once per payment. Here the last openBook argument is false, unlike the clicks in
                // showBookList.
                paymentPending = false;
                RJBookManager.getInstance().openBook(getContext(), selectedItem, false, false);
            }
            // The empty-shelf guide shows here only outside the student app, after 500 ms;
            // showBookList covers the student app.
            if (shelfResponse != null && shelfResponse.shelfItems.size() == 0
                    && AppPrefs.getBooleanOrDefault("my_dot_read_book_guid" + BaseApp.getActivityConfig().userId, true)
                    && !AppUtils.isStudentApp()) {
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                }, 500);
            }
        }
    }
}
