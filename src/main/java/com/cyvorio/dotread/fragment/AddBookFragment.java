/*
 * Lets the user pick a grade and publisher, lists that pair's books in a grid, adds books to the
 * shelf and opens them, either in DotReadFragment or through RJBookManager for items flagged
 * isSdkBook. Requests go through loadData with a type and a mode, and onProcess and onGet branch
 * on the same type values: 1 adds a book, 2 fetches the grade and publisher list, and any other
 * value fetches the books for the current gradeId and publisherId. When the book response has SDK
 * books, the chain goes syncOrder2, then loadAllBookList, then matchBookItems, then showBookList.
 * A publisher popup, three guide steps and a payment flow share the fragment's fields.
 */
package com.cyvorio.dotread.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneResultListener;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.log.LogService;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.adapter.BookAdapter;
import com.cyvorio.dotread.bean.BookListResponse;
import com.cyvorio.dotread.bean.PublisherListResponse;
import com.cyvorio.dotread.bean.ShelfResponse;
import com.cyvorio.dotread.event.AddBookListRefreshEvent;
import com.cyvorio.dotread.event.ShelfRefreshEvent;
import com.cyvorio.dotread.dialog.PopupWindowHelper;
import com.cyvorio.dotread.guide.AddBookStepOneGuide;
import com.cyvorio.dotread.guide.AddBookStepThreeGuide;
import com.cyvorio.dotread.guide.AddBookStepTwoGuide;
import com.cyvorio.dotread.utils.ApiUrls;
import com.cyvorio.dotread.utils.AppConstants;
import com.cyvorio.dotread.utils.AppUtils;
import com.cyvorio.dotread.utils.LogHelper;
import com.cyvorio.dotread.utils.guide.GuideBuilder;
import com.cyvorio.dotread.utils.guide.GuideStep;
import com.cyvorio.dotread.widgets.SelectPublisherView;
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

public class AddBookFragment extends BaseUIFragment implements SelectPublisherView.OnPublisherSelectListener {
    private static final String TAG = AddBookFragment.class.getSimpleName();
    private View titleLayout;
    private TextView titleView;
    private GridView gridView;
    private View backView;
    private View rootView;
    private StatsReporter umengService;
    private LogService logService;

    /**
     * Last grade and publisher list from a type 2 response, handed to the popup.
     */
    private PublisherListResponse gradeListResult;
    private PopupWindow popupWindow;
    /**
     * Starts true so a dismiss that no callback prepared only resets the arrow; onCancelSelect and
     * onPublisherSelected set it false so the dismiss listener acts once, then it is set back to
     * true.
     */
    private boolean skipDismissAction = true;
    /**
     * Read only by the dismiss listener: true reloads books for selectedGrade, false with
     * skipDismissAction false closes the fragment.
     */
    private boolean publisherChosen = false;
    private PublisherListResponse.GradeItem selectedGrade;
    private BookListResponse bookShelfResult;
    /**
     * SDK book last tapped in the grid; setVisibleToUser opens it again after a payment succeeds.
     */
    private BookList.Item selectedItem;
    private String syncKey;//接口获取到的绘本studentid，绘本的同步需要用到


    private int gradeId, publisherId;//年级和出版社id

    /**
     * Keyed by book id; openPaymentForBook uses it to find the product to pay for.
     */
    private HashMap<String,ShelfResponse.ProductBrief> productMap;//存放所有的商品

    /**
     * Keyed by "gradename sectionname" with one space, rebuilt on each loadAllBookList success and
     * read by matchBookItems.
     */
    private HashMap<String, BookList.BookGradeSection> gradeSections = new HashMap<>();

    private boolean paymentPending;//是否是付费,完成输入支付密码后 立即打开书

    private String gradeTitle;
    private String publisherTitle;
    private View arrowView;


    /**
     * Uses the default thread mode, so it runs on the thread that posted the event.
     */
    @Subscribe
    public void addBookListRefreshEvent(AddBookListRefreshEvent event) {
        loadDefaultData(2);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Registers for addBookListRefreshEvent and handleSdkEvent; onDestroyImpl unregisters.
        EventBus.getDefault().register(this);
        umengService = (StatsReporter) getSystemService("service_umeng");
        logService = (LogService) getSystemService("srv_log");
        // Without arguments, or without the grade key, gradeId stays 0, which onViewCreatedImpl
        // treats as "nothing selected yet".
        if (getArguments() != null) {
            gradeId = getArguments().getInt("intent_grade_id");
            publisherId = getArguments().getInt("intent_publisher_id");
            gradeTitle = getArguments().getString("intent_grade_title");
            publisherTitle = getArguments().getString("intent_publisher_title");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.layout_add_book_fragment, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        bindViews(view);

        // No grade yet: show a prompt, hide the arrow and fetch the grade list with mode 1, which
        // opens the popup with -1 and the bottom-to-top animation.
        if (gradeId == 0) {
            titleView.setText("请选择教育出版社");
            arrowView.setVisibility(View.GONE);
            //加载年级和出版社
            loadData(2, 1);
        } else {
            //显示title
            showGradeAndPublisher(gradeTitle, publisherTitle);

            // A grade came in the arguments, so fetch its books straight away.
            loadData(0, 1);
        }
    }

    private void bindViews(View view) {
        titleLayout = view.findViewById(R.id.ll_add_book_title);
        titleView = (TextView) view.findViewById(R.id.tv_add_book_title);
        arrowView = view.findViewById(R.id.v_arrow);
        gridView = (GridView) view.findViewById(R.id.gv);
        backView = view.findViewById(R.id.v_back);
        rootView = view.findViewById(R.id.ll_root);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        // Tapping the title turns the arrow up and refetches the grade list with mode 2, so the
        // popup opens with a 500dp value and no animation.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                umengService.reportEvent("dot_read_click_select_publisher");
                logService.report(AppConstants.shelfProductIdAlt, "", null, null);

                setArrowIcon(R.drawable.ic_arrow_up);
                //加载年级和出版社
                loadData(2, 2);
            }
        });


    }

    /**
     * Also makes the arrow visible, which undoes the GONE set when the fragment starts with no
     * grade.
     */
    private void setArrowIcon(final int arrowRes) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setBackgroundResource(arrowRes);
            }
        });
    }


    /**
     * Hides both the loading and the empty view, leaving only the grid.
     */
    @Override
    public void showContent() {
        getLoadingView().setVisibility(View.GONE);
        getEmptyView().setVisibility(View.GONE);
    }

    @Override
    public NetResult onProcess(int type, int mode, Object... objects) {
        // objects[0] is the book id that addBook passes to loadData(1, 2, bookId); it is posted as
        // {"bookid": id}.
        if (type == 1) {//添加课本
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bookid", objects[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetRequest<NetResult> request = new NetRequest<NetResult>();
            return request.post(ApiUrls.getAddBookUrl(), jsonObject.toString(), new NetResult());
        } else if (type == 2) {//年级和出版社
            NetRequest<PublisherListResponse> request = new NetRequest<PublisherListResponse>();
            return request.get(ApiUrls.getAllGradePublishersUrl(), new PublisherListResponse());
        }
        // Any type other than 1 or 2 reads gradeId and publisherId as they are when the request
        // runs, so they must be set before loadData(0, ...) is called.
        NetRequest<BookListResponse> request = new NetRequest<BookListResponse>();
        return request.get(ApiUrls.getGradePublisherBooksUrl(gradeId, publisherId), new BookListResponse());
    }

    @Override
    public void onGet(int type, int mode, NetResult result, Object... objects) {
        super.onGet(type, mode, result, objects);
        if (type == 1) {
            ToastUtils.showToast(getContext(), "添加课本成功");
            // Reloads the grid for the same grade and publisher, and tells the shelf to refresh.
            loadData(0, 2);
            //触发书架刷新事件
            EventBus.getDefault().post(new ShelfRefreshEvent());
        } else if (type == 2) {
            gradeListResult = (PublisherListResponse) result;
            // Mode 1 comes from the no-grade start and mode 2 from the title tap; the value chosen
            // here also picks the popup animation.
            if (mode == 1) {
                showGradePopup(-1);
            } else {
                showGradePopup(DensityUtils.dp2px(500));
            }
        } else {
            bookShelfResult = (BookListResponse) result;
            // Books without SDK entries can be shown at once; otherwise the SDK order must be
            // synced and its book list fetched before items can be matched.
            if (!bookShelfResult.hasSdkBook) {
                showBookList(bookShelfResult);
            } else {
                productMap = bookShelfResult.productMap;
                // studentId from the response is the key the SDK sync call needs.
                syncKey = bookShelfResult.studentId;
                getLoadingView().showLoading();
                // The loading view is made transparent, so the grid area stays visible while the
                // SDK calls run.
                getLoadingView().setBackgroundColor(Color.TRANSPARENT);
                if (getContext() != null) {
                    syncOrder2();
                }
            }
        }
    }

    //同步订单,有人教本情况下调用
    private void syncOrder2() {
        // Both SDK calls need an Activity; if the fragment is detached, the chain stops here and
        // the loading view stays as it is.
        if (getActivity() == null)
            return;
        RJBookManager.getInstance().syncOrder(getActivity(), syncKey, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                String json = (String) result;
                Logger2.debug(TAG, "同步订单接口返回的json" + json);
                // The JSON is only logged; the next step fetches the full SDK book list.
                loadAllBookList();
            }

            @Override
            public void onReqFailed(int errorNo, String failedMsg) {
                Logger2.debug(TAG, "同步订单接口返回的错误码" + errorNo + "错误信息" + failedMsg);
                // Error UI is touched only once the fragment is initialised.
                if (isInited()) {
                    ToastUtils.showErrorToast(getActivity(), "同步人教数据失败");
                    getLoadingView().setVisibility(View.GONE);
                    getEmptyView().showError("" + errorNo, failedMsg);
                }
            }
        });
    }

    private void loadAllBookList() {
        if (getActivity() == null)
            return;
        RJBookManager.getInstance().getAllBookList(getActivity(), new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                // SDK callbacks can arrive after the activity has closed, so the result is dropped
                // then.
                if (getActivity() == null || getActivity().isFinishing()) return;
                BookList bookList = (BookList) result;
                // An empty or null book list hides the loading view and shows the list without
                // SDK entries.
                if (bookList.booklist == null || bookList.booklist.size() == 0) {
                    getLoadingView().setVisibility(View.GONE);
                    showBookList(bookShelfResult);
                } else {
                    List<BookList.BookGrade> bookGrades = bookList.booklist;
                    // Clearing first keeps sections from an earlier load from matching a grade
                    // that is gone now.
                    if (!gradeSections.isEmpty()) {
                        gradeSections.clear();
                    }
                    for (BookList.BookGrade bookGrade : bookGrades) {
                        for (BookList.BookGradeSection gradeSection : bookGrade.grade) {//section内的真实book信息
                            // Every section of every grade goes into one map, so the key joins the
                            // grade name and the section name to keep them apart.
                            gradeSections.put(bookGrade.gradename+" "+gradeSection.sectionname, gradeSection);
                        }
                    }
                    // matchBookItems ends by calling showBookList, so the grid is rebuilt before
                    // the loading view is hidden.
                    matchBookItems();
                    getLoadingView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(int errorNo, String failedMsg) {
                Log.i(TAG, "获取书籍接口返回的错误码" + errorNo + "错误信息" + failedMsg);
                if (isInited()) {
                    ToastUtils.showErrorToast(getActivity(), "加载失败");
                    getLoadingView().setVisibility(View.GONE);
                    getEmptyView().showError("" + errorNo, failedMsg);
                }
            }
        });
    }

    /**
     * Attaches SDK book entries to shelf items flagged isSdkBook == 1, so a tap can open them
     * through RJBookManager. The section key is built from gradeTitle by replacing "级" with "级 ",
     * which must produce the same "gradename sectionname" key that loadAllBookList stores. If no
     * section matches, the items keep their bookListItem unchanged.
     */
    private void matchBookItems() {
        for (BookListResponse.BookItem bookItem : bookShelfResult.books) {
            if (bookItem.isSdkBook == 1) {//人教本需关联SDK内的书籍信息
                Logger2.info(TAG, "grade:" + gradeTitle.replace("级", "级 "));
                BookList.BookGradeSection gradeSection = gradeSections.get(gradeTitle.replace("级", "级 "));
                if (gradeSection == null) {
                    continue;
                }
                for (BookList.Item item : gradeSection.section) {
                    if (item.bookid.equals(bookItem.bookId)) {
                        bookItem.bookListItem = item;
                    }
                }
            }
        }
        showBookList(bookShelfResult);
    }


    @Override
    public void onFail(int type, int mode, NetResult result, Object... objects) {
        super.onFail(type, mode, result, objects);
    }

    /**
     * Builds a new adapter on each call, so the grid always shows exactly the books in the
     * response passed in.
     */
    private void showBookList(BookListResponse bookListResult) {
        final BookAdapter adapter = new BookAdapter(this);
        adapter.setItems(bookListResult.books);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                umengService.reportEvent(AppConstants.dianduSource);

                //统计可学习的课本数据
                HashMap<String, String> params = new HashMap<>();
                params.put("bookId", adapter.getItem(position).bookId);
                LogHelper.logEvent(AppConstants.wordPracticeId, params, false);

                //人教本和非人教本区分统计
                if (adapter.getItem(position).isSdkBook == 0) {//非sdk绘本处理
                    umengService.reportEvent("dot_read_click_book");
                    logService.report(AppConstants.bookProductId, "", null, null);
                    Bundle b = new Bundle();
                    b.putString("intent_dotread_book_id", adapter.getItem(position).bookId);
                    DotReadFragment fragment = (DotReadFragment) newFragment(getActivity(), DotReadFragment.class);
                    fragment.setArguments(b);
                    showFragment(fragment);
                } else {
                    umengService.reportEvent("b_diandu_book_list_item");
                    logService.report(AppConstants.gradeProductId, "", null, null);
                    // Saved before the network check so setVisibleToUser can reopen the same book
                    // after payment.
                    selectedItem = adapter.getItem(position).bookListItem;
                    if (!NetworkUtils.isNetworkAvailable(getContext())){
                        ToastUtils.showErrorToast(getContext(),"暂无网络，请稍后再试");
                    }else {
                        // State 1 opens with the second flag false, any other state with it true;
                        // the two log lines mark which path ran.
                        if(RJBookManager.getInstance().getBookState(getContext(), selectedItem.bookid) != 1){
                            Logger2.info(TAG,"体验模式打开");
                            RJBookManager.getInstance().openBook(getContext(), selectedItem, true, true);
                        }else {
                            Logger2.info(TAG,"购买在线模式打开");
                            RJBookManager.getInstance().openBook(getContext(), selectedItem, false, true);

                        }
                    }
                }

            }
        });

        // The per-user flag defaults to true, so the guide shows the first time this user reaches
        // a grid with books.
        if (AppPrefs.getBooleanOrDefault("add_book_guide_step_one" + BaseApp.getActivityConfig().userId, true)) {
            // Posted so the grid can lay out its children first; an empty grid has none and the
            // guide is skipped.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (gridView.getChildCount() > 0) {
                        showGuide("one");
                    }
                }
            });
        }
    }

    /**
     * Tag "one" highlights the add control in the first cell, "two" the book image in the same
     * cell, and any other tag the title.
     */
    private void showGuide(String tag) {
        GuideStep step;
        View targetView;
        if (TextUtils.equals("one", tag)) {
            step = new AddBookStepOneGuide();
            targetView = gridView.getChildAt(0).findViewById(R.id.ll_add);
        } else if (TextUtils.equals("two", tag)) {
            step = new AddBookStepTwoGuide();
            targetView = gridView.getChildAt(0).findViewById(R.id.iv_book);
        }else{
            step = new AddBookStepThreeGuide();
            targetView = titleView;
        }
        new GuideBuilder(getActivity())
                .setTargetView(targetView)
                .setHighlightPadding(180)
                .setOffsetY(30)
                .addStep(step)
                .setGuideListener(new GuideBuilder.GuideListener() {
                    @Override
                    public void onGuideShow(String tag) {
                    }

                    // Dismissing one step opens the next: one, then two, then three; "three" ends
                    // the chain.
                    @Override
                    public void onGuideDismiss(String tag) {
                        if (tag.equals("one")) {
                            showGuide("two");
                        }else if(tag.equals("two")){
                            showGuide("three");
                        }
                    }
                }, tag)
                .show(this);

        // Written on every step, so once step one has shown, the guide never starts again for this
        // user.
        AppPrefs.putBoolean("add_book_guide_step_one" + BaseApp.getActivityConfig().userId, false);
    }

    /**
     * Reports the book id, then sends a type 1 request; onGet then reloads the grid and posts
     * ShelfRefreshEvent.
     */
    public void addBook(String bookId) {
        umengService.reportEvent("dot_read_add_book");
        //加书到书架时，统计书籍id
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        logService.report(AppConstants.addProductId, AppUtils.mapToJson(params), null, null);
        loadData(1, 2, bookId);
    }

    /**
     * imgResId is -1 for mode 1 or 500dp in pixels for mode 2; -1 picks the bottom-to-top
     * animation and any other value turns animation off.
     */
    private void showGradePopup(int imgResId) {
        popupWindow = PopupWindowHelper.showPublisherPopup(getActivity(), gradeListResult,
                gradeId, this, imgResId,titleView.getText().toString());
        if (imgResId == -1) {
            popupWindow.setAnimationStyle(R.style.popupwindow_anim_bottom_to_top_style);
        } else {
            popupWindow.setAnimationStyle(0);
        }
        popupWindow.update();
        // Only a popup that is not showing yet is shown; the second call reports the same show to
        // VdsAgent.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(titleLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            VdsAgent.showAtLocation(popupWindow, titleLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // The listener is set again on each call, so only the popup shown last reacts to its own
        // dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrowIcon(R.drawable.ic_arrow_down);
                // Only a dismiss set up by onCancelSelect or onPublisherSelected gets here;
                // outside touches and onDismissPublisher leave skipDismissAction true.
                if (!skipDismissAction) {
                    if (publisherChosen) {
                        //统计出版社selection。
                        umengService.reportEvent("dot_read_selected_publisher");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("grade", selectedGrade.grade);
                        params.put("publisher", selectedGrade.publisher.name);
                        logService.report(AppConstants.shelfProductId, AppUtils.mapToJson(params), null, null);
                        // gradeTitle must be updated before the reload, since matchBookItems
                        // builds its section key from it.
                        gradeTitle = selectedGrade.grade;
                        showGradeAndPublisher(selectedGrade.grade, selectedGrade.publisher.name);
                        gradeId = selectedGrade.gradeId;
                        publisherId = selectedGrade.publisherId;
                        // The new ids are stored before loadData(0, 2), which the type 0 request
                        // reads.
                        loadData(0, 2);
                    } else {
                        // Cancelling without a choice closes the fragment, which also happens on
                        // first entry when there is no grade to fall back to.
                        finish();
                    }
                    // Reset, so the next popup starts from the default state.
                    skipDismissAction = true;
                    publisherChosen = false;
                }
            }
        });
    }

    /**
     * Cancelling means publisherChosen false with skipDismissAction false, which makes the dismiss
     * listener call finish.
     */
    @Override
    public void onCancelSelect() {
        if (popupWindow != null && popupWindow.isShowing()) {
            publisherChosen = false;
            skipDismissAction = false;
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismissPublisher() {
        // Dismisses without a reload or finish; the listener only flips the arrow down.
        if (popupWindow != null && popupWindow.isShowing()) {
            skipDismissAction = true;
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPublisherSelected(PublisherListResponse.GradeItem gradeItem) {
        // selectedGrade is stored before dismiss, because the dismiss listener reads it.
        if (popupWindow != null && popupWindow.isShowing()) {
            selectedGrade = gradeItem;
            publisherChosen = true;
            skipDismissAction = false;
            popupWindow.dismiss();
        }
    }

    private void showGradeAndPublisher(String gradeTitle, String publisherTitle) {
        titleView.setText(gradeTitle + " · " + publisherTitle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSdkEvent(final SdkEvent event) {
        // Event type 2 closes the SDK activity and opens payment; other event types are ignored
        // here.
        if (event.eventType == 2) {//购买书籍事件
            umengService.reportEvent("b_diandu_book_read_pay");
            logService.report(AppConstants.pageProductId, "", null, null);

            event.activity.finish();
            // Posted on gridView with a 200 ms delay, so payment opens on the main thread after
            // the finish call has returned.
            gridView.postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    openPaymentForBook(event.bookId);
                }
            }, 200);
        }
    }

    private void openPaymentForBook(String bookId) {
        Bundle bundle = new Bundle();
        // Books with no product in the map do nothing, so no payment screen opens.
        ShelfResponse.ProductBrief productBrief = productMap.get(bookId);//根据bookId去获取对应的商品
        if (productBrief != null) {
            bundle.putString("productID", productBrief.productId);
            // The student app passes source 23; other apps pass 4 together with the unlock and
            // pay-verify paths.
            if (AppUtils.isStudentApp()) {
                bundle.putInt("payment_come_from", 23);
            } else {
                bundle.putInt("payment_come_from", 4);
                bundle.putString("product_pay_url", "ss/parse-package/unlock");
                bundle.putString("product_pay_verify", "ss/parse-package/pay-verify");
            }
            DotReadPaymentFragment fragment = (DotReadPaymentFragment) newFragment(getContext(), DotReadPaymentFragment.class);
            fragment.setArguments(bundle);
            fragment.setSceneResultListener(new SceneResultListener() {
                @Override
                public void onSceneResult(boolean result, Bundle data) {
                    umengService.reportEvent("b_diandu_book_read_pay_succeed");
                    logService.report(AppConstants.pageProductIdAlt, "", null, null);
                    // Picked up in setVisibleToUser once this fragment is visible again, which
                    // then opens selectedItem in paid mode.
                    paymentPending = true;
                    loadDefaultData(2);
                }
            });
            showFragment(fragment);
        }
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Both conditions are required: the pending open fires only when the fragment is
        // initialised and shown.
        if (isVisibleToUser && isInited()) {
            if (paymentPending) {
                // Cleared before opening, so a later visibility change does not open the book a
                // second time.
                paymentPending = false;
                RJBookManager.getInstance().openBook(getContext(), selectedItem, false,false);
            }

        }
    }
}
