/*
 * Shows the user's history of corrected pages as a three-column grid of record rows grouped under
 * date header rows, with a floating date bar that follows scrolling and an edit mode for deleting
 * records. All network work goes through loadData(what, type): what 1 fetches a page of history, 2
 * deletes the selected records and 3 deletes all of them, while type 1 means a full reload and
 * type 2 an appended page or a delete action. onProcess builds and sends the request, then onGet
 * or onFail apply the result to the shared row list items, the flattened image list details and
 * the paging fields page and hasMore. Page results become rows in buildListItems, which also
 * extends details, and a tapped record opens the detail screen with details and the paging state.
 */
package com.cyvorio.rc.ocr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.cyvorio.rc.ocr.adapter.CorrectRecordAdapter;
import com.cyvorio.rc.ocr.dialog.CommonDialogs;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.ocr.dialog.NewCommonDialog;
import com.cyvorio.rc.ocr.model.EncodedRecordListResponse;
import com.cyvorio.rc.ocr.model.LoadMoreItem;
import com.cyvorio.rc.ocr.model.RecordItem;
import com.cyvorio.rc.ocr.model.RecordListResponse;
import com.cyvorio.rc.ocr.model.SingleInfoItem;
import com.cyvorio.rc.ocr.model.TimeItem;
import com.cyvorio.rc.ocr.widgets.EndlessRecyleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectRecordListFragment extends BaseUIFragment<SceneTransitionHelper>  {
    private ImageView backButton;
    private TextView menuButton;

    /**
     * Gets loadMoreListener to ask for the next page; onGet switches load-more on or off with the
     * server's hasMore flag.
     */
    private EndlessRecyleView recyclerView;

    private TextView pageCountText;

    private FrameLayout contentLayout;

    /**
     * Holds the delete-selected and delete-all buttons and is visible only while in edit mode.
     */
    private RelativeLayout deleteLayout;
    private TextView deleteButton;
    private TextView deleteAllButton;

    /**
     * Floating date label over the list; updateStickyHeader sets its text and the scroll listener
     * sets its Y offset.
     */
    private TextView stickyBar;

    /**
     * Shown instead of the list when a full load returns no tasks; its button opens the camera or
     * guide screen.
     */
    private LinearLayout emptyView;
    private TextView tryButton;

    /**
     * Shown when a full load fails; its retry button runs another full load.
     */
    private LinearLayout errorView;
    private TextView errorRetryButton;


    private CorrectRecordAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Adapter positions of the first and last visible rows, refreshed on every scroll callback.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    /**
     * Adapter position of the row the sticky bar currently labels; stays 0 until the first visible
     * row changes.
     */
    private int stickyPosition = 0;

    // 悬浮条高度
    private int stickyBarHeight;
    // 可见的头部条目位置，便于切换悬浮条
    private int headerPosition = 0;

    /**
     * Rows handed to the adapter on a full load: header rows (type 1001), record rows (1002) and a
     * trailing load-more row (1000) while more pages exist.
     */
    private List<RecordItem> items = new ArrayList<RecordItem>();

    /**
     * Record rows ticked in edit mode; their taskIds form the delete request, and they are removed
     * from items once it succeeds.
     */
    private List<RecordItem> selectedItems = new ArrayList<RecordItem>();

    // 是否可以编辑
    private boolean editMode = false;

    // 总记录数量
    private int totalCount;

    /**
     * Page number the next history request asks for; starts at 1, is replaced by the server's
     * nextPageNo after each page, and is set back to 1 before the reload that follows a
     * delete-all.
     */
    private int page = 1;

    /**
     * Image results of all loaded records, flattened in list order; passed whole to the detail
     * screen, which is positioned in it by taskId.
     */
    private ArrayList<RecordListResponse.ImageResult> details = new ArrayList<RecordListResponse.ImageResult>();
    /**
     * Server flag from the last page; 1 means another page exists, which is the case that adds the
     * load-more row.
     */
    private int hasMore;

    /**
     * Fetches the next page as an append (type 2), so onGet keeps the current rows and adds the
     * new ones after them.
     */
    EndlessRecyleView.OnLoadMoreListener loadMoreListener = new EndlessRecyleView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadData(1, 2);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_correct_record_list_frgament, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        backButton = view.findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuButton = view.findViewById(R.id.tv_menu);
        // Toggles edit mode; leaving it clears every selection, and entering it starts with the
        // delete button disabled and gray because nothing is selected yet.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    editMode = false;

                    adapter.setSelectMode(editMode);
                    adapter.refreshAllItems();

                    deleteLayout.setVisibility(View.GONE);
                    menuButton.setText("删除");

                    // Clears selectedItems and the selected flag of every record row so the next
                    // edit session starts with nothing ticked.
                    clearDetailChecks();
                } else {
                    editMode = true;

                    adapter.setSelectMode(editMode);
                    adapter.refreshAllItems();

                    menuButton.setText("取消");
                    deleteLayout.setVisibility(View.VISIBLE);

                    deleteButton.setEnabled(false);
                    deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                }
            }
        });

        stickyBar = view.findViewById(R.id.sticky_bar);

        pageCountText = view.findViewById(R.id.correct_page_count);

        contentLayout = view.findViewById(R.id.correct_record_content_layout);

        recyclerView = view.findViewById(R.id.correct_recycler_view);
        // Three vertical columns; the scroll listener also uses this manager to find which rows
        // are visible.
        layoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL, false);

        deleteLayout = view.findViewById(R.id.correct_record_delete_layout);

        deleteButton = view.findViewById(R.id.correct_record_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteSelectedDialog();
            }
        });

        deleteAllButton = view.findViewById(R.id.correct_record_delete_all);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });


        tryButton = view.findViewById(R.id.correct_record_try);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to the camera screen once the photo guide has been shown;
                // otherwise opens the guide with the cover, video and length stored in
                // preferences.
                if (AppPrefs.getBooleanOrDefault("is_photo_guide_showed", false)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment_come_from", 0);
                    showFragment(ShootFragment.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("guide_cover", AppPrefs.getString("guide_cover"));
                    bundle.putString("guide_video", AppPrefs.getString("guide_video"));
                    bundle.putInt("guide_video_length", AppPrefs.getInt("guide_video_length"));
                    showFragment(HomeworkCheckGuideFragment.class, bundle);
                }
            }
        });

        emptyView = view.findViewById(R.id.correct_record_empty_view);

        errorView = view.findViewById(R.id.correct_record_error_view);
        errorRetryButton = view.findViewById(R.id.correct_record_error_retry);
        errorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is hidden before the retry, so a second failure shows it again
                // through onFail.
                errorView.setVisibility(View.GONE);
                loadData(1, 1);
            }
        });


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setHasFixedSize(true);

        adapter = new CorrectRecordAdapter();
        adapter.setSelectMode(editMode);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The bar height is read here rather than at setup, so it stays 0 until the first
            // scroll state change.
            @Override
            public void onScrollStateChanged(RecyclerView view, int dx) {
                super.onScrollStateChanged(view, dx);

                // 计算悬浮条高度
                stickyBarHeight = stickyBar.getHeight();
            }

            // Moves the sticky bar so the next date header appears to push it out, and relabels it
            // whenever a different row reaches the top.
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // 第一个可见View
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // 最后一个可见View
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // 1001 = 日期头部条目
                for (int i = firstVisiblePosition + 1; i <= lastVisiblePosition; i++) {
                    // The search starts one past the first visible row, so a header already at the
                    // top is skipped and the next header below is the one that pushes the bar; if
                    // none is visible, headerPosition keeps its previous value.
                    if (adapter.getItemViewType(i) == 1001) {
                        headerPosition = i;
                        break;
                    }
                }

                View headerView = layoutManager.findViewByPosition(headerPosition);
                if (headerView != null) {
                    // Once that header's top reaches the bar, the bar moves up by the overlap:
                    // with a 40px bar and the header top at 25, Y becomes -15.
                    if (headerView.getTop() <= stickyBarHeight) {
                        stickyBar.setY(-(stickyBarHeight - headerView.getTop()));
                    } else {
                        stickyBar.setY(0);
                    }
                }

                //再获取下面头信息
                if (stickyPosition != layoutManager.findFirstVisibleItemPosition()) {
                    // When the first visible row changes, the bar snaps back to Y 0 and takes the
                    // date of the new top row.
                    stickyPosition = layoutManager.findFirstVisibleItemPosition(); //~顶部view所在position
                    stickyBar.setY(0);
                    updateStickyHeader();
                }
            }
        });

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row is treated as a record row whose value is a DayRecord.
                RecordListResponse.DayRecord itemData = (RecordListResponse.DayRecord) adapter.getItem(position).getValue();

                if (!editMode) {

                    // Outside edit mode the detail screen receives every loaded image result, the
                    // index of this record's first image, and the current page and hasMore values.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OCR_CHECK_RESULT_DETAIL_LIST", details);
                    bundle.putInt("OCR_CHECK_RESULT_DETAIL_POSITION", findDetailPosition(itemData));
                    bundle.putInt("OCR_CHECK_RESULT_DETAIL_PAGE", page);
                    bundle.putInt("OCR_CHECK_RESULT_DETAIL_HAS_MORE", hasMore);
                    OcrCheckRecordDetailFragment fragment = (OcrCheckRecordDetailFragment) Fragment.instantiate(
                            getActivity(), OcrCheckRecordDetailFragment.class.getName(), bundle);

                    showFragment(fragment);

                } else {
                    // In edit mode a tap flips the record's selected flag, redraws that row and
                    // mirrors the change in selectedItems; the delete button is enabled only while
                    // at least one row is selected.
                    itemData.selected = !itemData.selected;
                    adapter.refreshItem(position);

                    if (itemData.selected) {
                        selectedItems.add(adapter.getItem(position));
                    } else {
                        selectedItems.remove(adapter.getItem(position));
                    }

                    if (selectedItems.size() == 0) {
                        deleteButton.setEnabled(false);
                        deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
                    } else {
                        deleteButton.setEnabled(true);
                        deleteButton.setBackgroundResource(R.drawable.ocr_btn_blue_selector);
                    }
                }
            }
        });

        loadData(1, 1);
    }

    /**
     * Finds the index in details of the record's first image by a case-insensitive taskId match,
     * falling back to 0 when details is empty or nothing matches; expects the record to hold at
     * least one image result.
     */
    private int findDetailPosition(RecordListResponse.DayRecord dayRecord) {
        RecordListResponse.ImageResult imageResult = dayRecord.imageResults.get(0);

        if (details != null && details.size() > 0) {
            for (int i = 0, size = details.size(); i < size; i++) {
                if (details.get(i).taskId.equalsIgnoreCase(imageResult.taskId)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Skips the base pre-action step only for load-more page fetches (what 1, type 2); full loads
     * and both deletes still run it.
     */
    @Override
    public void onPreAction(int what, int type) {
        if (type == 2) {
            if (what != 1) {
                super.onPreAction(what, type);
            }
        } else {
            super.onPreAction(what, type);
        }
    }

    /**
     * Runs the request for the given action and returns its result, or null for an unknown what or
     * when the delete-all body can't be built. The history request reads the page field as the
     * last response or a reset left it.
     */
    @Override
    public NetResult onProcess(int what, int type, Object... params) {
        NetResult netResult = null;
        if (what == 1) {
            String url = OcrApiUrls.historyUrl(page);
            NetRequest<EncodedRecordListResponse> requester = new NetRequest<EncodedRecordListResponse>();
            netResult = requester.get(url, new EncodedRecordListResponse());

        } else if (what == 2) {
            String url = OcrApiUrls.deleteHistoryUrl();
            // The body is a JSON array of the selected records' taskIds, wrapped with the common
            // parameters.
            String jsonParam = buildSelectedIdsJson();

            ArrayList<RequestParam> requestParams = OcrApiUrls.buildCommonParamsWithTask(jsonParam);

            NetRequest<NetResult> requester = new NetRequest<NetResult>();
            netResult = requester.post(url, requestParams, new NetResult());

        } else if (what == 3) {
            String url = OcrApiUrls.deleteAllHistoryUrl();

            // Delete-all sends only the common JSON fields; a JSONException leaves netResult null.
            try {
                JSONObject jsonParam = OcrApiUrls.buildCommonJson();
                NetRequest<NetResult> requester = new NetRequest<NetResult>();

                netResult = requester.post(url, jsonParam.toString(), new NetResult());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return netResult;
    }

    /**
     * Applies a successful result: page loads rebuild or extend the rows, a partial delete edits
     * the loaded rows in place, and a full delete resets all state and reloads page 1.
     */
    @Override
    public void onGet(int what, int type, NetResult result, Object... params) {
        super.onGet(what, type, result, params);
        if (what == 1) {
            EncodedRecordListResponse response = (EncodedRecordListResponse) result;

            if (type == 1) {
                // On a full load the heading shows response.totalPages; this count also fills the
                // delete-all dialog and decides whether a delete counts as partial.
                totalCount = response.totalPages;
                String text = "已批改<font color=\"#5ebaff\">" + totalCount + "</font>页题";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pageCountText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    pageCountText.setText(Html.fromHtml(text));
                }

                // A full load starts from empty rows and details before the new page is added.
                items.clear();
                details.clear();

                // empty view
                if (response.tasks == null || response.tasks.size() == 0) {
                    // No tasks on a full load: show the empty view and stop, leaving the paging
                    // fields as they were.
                    pageCountText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    stickyBar.setVisibility(View.GONE);
                    menuButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    pageCountText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    stickyBar.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            // hasMore is kept for the detail screen and also switches the list's load-more on or
            // off.
            hasMore = response.hasMore;
            recyclerView.setLoadMoreEnable(response.hasMore);

            page = response.nextPageNo;

            // 1000 = 加载更多条目
            if (items.size() > 0 && items.get(items.size() - 1).getItemType() == 1000) {
                // The old load-more row is dropped first so buildListItems sees the last record
                // row and can continue its date group across pages.
                items.remove(items.size() - 1);
            }

            List<RecordItem> resultList = buildListItems(response);
            // A new load-more row is added only while the server reports more pages.
            if (response.hasMore == 1) {
                resultList.add(new LoadMoreItem());
            }

            // A full load replaces the adapter's rows with items; an appended page is passed to
            // the adapter as new rows.
            if (type == 1) {
                items.addAll(resultList);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(resultList);
            }

            // Relabels the sticky bar because the row at stickyPosition may have changed.
            updateStickyHeader();

        } else if (what == 2){
            // Partial delete: unless the selection size equals totalCount, the count drops by the
            // selection size, so 10 with 3 selected shows 7, and the rows, orphaned headers and
            // matching images are removed before a redraw.
            if (selectedItems.size() != totalCount) {
                totalCount = totalCount - selectedItems.size();

                String text = "已批改<font color=\"#5ebaff\">" + totalCount + "</font>页题";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pageCountText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    pageCountText.setText(Html.fromHtml(text));
                }
                if (selectedItems.size() > 0) {
                    items.removeAll(selectedItems);
                }

                // Headers are pruned only after the records are removed, since only then can a
                // header end up followed by another header or by nothing.
                removeUnusedHeaders();

                removeSelectedDetails();

                selectedItems.clear();

                deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);

                adapter.notifyDataSetChanged();
            } else {
                // Deleting as many records as totalCount is handled like delete-all: leave edit
                // mode, reset paging to page 1 and reload.
                recyclerView.setLoadMoreEnable(0);

                page = 1;
                selectedItems.clear();
                items.clear();
                details.clear();

                editMode = false;
                adapter.setSelectMode(editMode);
                deleteLayout.setVisibility(View.GONE);
                menuButton.setText("删除");

                deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);

                loadData(1, 1);
            }

        } else if (what == 3) {
            // Delete-all succeeded: the same reset as a full partial delete, then a fresh full
            // load of page 1.
            recyclerView.setLoadMoreEnable(0);

            page = 1;
            selectedItems.clear();
            items.clear();
            details.clear();

            editMode = false;
            adapter.setSelectMode(editMode);
            deleteLayout.setVisibility(View.GONE);
            menuButton.setText("删除");

            deleteButton.setBackgroundResource(R.drawable.ocr_btn_gray_bg);
            loadData(1, 1);
        }
    }

    /**
     * Every failure restores the content view; a failed full load also hides the list and its
     * controls and shows the error view, while a failed load-more or delete leaves the list as it
     * was.
     */
    @Override
    public void onFail(int what, int type, NetResult result, Object... params) {
        super.onFail(what, type, result, params);

        showContent();
        if (type == 1) {
            menuButton.setVisibility(View.GONE);
            pageCountText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            stickyBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flattens the image results of every task in response order, skipping tasks with null or
     * empty lists; tasks with 2 and 1 images give 3 entries, the first two from the first task.
     */
    private ArrayList<RecordListResponse.ImageResult> collectDetails(EncodedRecordListResponse response) {
        ArrayList<RecordListResponse.ImageResult> detailList = new ArrayList<RecordListResponse.ImageResult>();
        ArrayList<RecordListResponse.DayRecord> inputList = response.tasks;

        if (inputList != null && inputList.size() > 0) {
            for (int i = 0, size = inputList.size(); i < size; i++) {
                ArrayList<RecordListResponse.ImageResult> imageResults = inputList.get(i).imageResults;

                if (imageResults != null && imageResults.size() > 0) {
                    for (int j = 0, detailSize = imageResults.size(); j < detailSize; j++) {
                        detailList.add(imageResults.get(j));
                    }
                }
            }
        }

        return detailList;
    }

    /**
     * Labels the bar from the row at stickyPosition: a header row gives its stored text, a record
     * row its date and week, and any other type, such as the load-more row, leaves the text
     * unchanged.
     */
    private void updateStickyHeader() {
        if (adapter.getItemViewType(stickyPosition) == 1001) {
            TimeItem timeItem = (TimeItem) adapter.getItem(stickyPosition);
            stickyBar.setText(timeItem.getValue());

        } else if (adapter.getItemViewType(stickyPosition) == 1002) {
            RecordListResponse.DayRecord dayRecord = (RecordListResponse.DayRecord) adapter.getItem(stickyPosition).getValue();

            stickyBar.setText(dayRecord.date + "  " + dayRecord.week);
        }
    }

    /**
     * Turns a page of tasks into rows, putting a header before each new date and one record row
     * per task, then appends the page's images to details; task dates A, A, B give header A,
     * record, record, header B, record.
     */
    private List<RecordItem> buildListItems(EncodedRecordListResponse response) {
        List<RecordItem> resultList = new ArrayList<RecordItem>();

        if (response.tasks != null && response.tasks.size() > 0) {

            for (int i = 0; i < response.tasks.size(); i++) {
                RecordListResponse.DayRecord dayRecord = response.tasks.get(i);

                if (i == 0) {
                    // The first task needs a header unless the last existing row is a record with
                    // the same date, as when one day spans two pages; on a full load items is
                    // empty, so a header is always added.
                    if (items.size() > 0 && items.get(items.size() - 1).getItemType() == 1002) {

                        RecordListResponse.DayRecord itemData = (RecordListResponse.DayRecord) items.get(items.size() - 1).getValue();

                        if (!TextUtils.equals(itemData.date, response.tasks.get(0).date)) {
                            TimeItem timeItem = new TimeItem();
                            timeItem.timeText = dayRecord.date;
                            timeItem.setValue(dayRecord.date + "  " + dayRecord.week);
                            resultList.add(timeItem);
                        }

                    } else {
                        TimeItem timeItem = new TimeItem();
                        timeItem.timeText = dayRecord.date;
                        timeItem.setValue(dayRecord.date + "  " + dayRecord.week);
                        resultList.add(timeItem);
                    }

                } else {
                    // Later tasks are compared only with the previous task, so each date gets a
                    // single header only when tasks arrive grouped by date.
                    if (!TextUtils.equals(dayRecord.date, response.tasks.get(i - 1).date)) {
                        TimeItem timeItem = new TimeItem();
                        timeItem.timeText = dayRecord.date;
                        timeItem.setValue(dayRecord.date + "  " + dayRecord.week);
                        resultList.add(timeItem);
                    }
                }

                SingleInfoItem infoItem = new SingleInfoItem();
                infoItem.setValue(dayRecord);
                resultList.add(infoItem);
            }
        }

        // Runs for every page, so details grows in step with the rows.
        details.addAll(collectDetails(response));

        return resultList;
    }

    /**
     * Resets selection in both places it is kept: the selectedItems list and the selected flag of
     * each DayRecord among the adapter's rows.
     */
    private void clearDetailChecks() {
        selectedItems.clear();

        List<RecordItem> allItems = adapter.getItems();
        for (RecordItem item : allItems) {
            if (item.getItemType() == 1002) {
                RecordListResponse.DayRecord dayRecord = (RecordListResponse.DayRecord) item.getValue();
                dayRecord.selected = false;
            }
        }
    }

    /**
     * Asks to confirm deleting the selected rows, showing their count; button index 0 starts the
     * delete request (what 2), and any button closes the dialog.
     */
    private void showDeleteSelectedDialog() {
        String content = "删除" + selectedItems.size() + "张批改记录";
        NewCommonDialog commonDialog = CommonDialogs.showCommonDialog(getActivity(),
                content, "删除后不可恢复", "确定", "取消", new CommonDialogs.ButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0) {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("quantity", "" + selectedItems.size());
                    loadData(2, 2);
                }

                dialog.dismiss();
            }
        });

        // The dialog is shown only when one was returned and it isn't already on screen.
        if (commonDialog != null && !commonDialog.isShown()) {
            commonDialog.show(this);
        }
    }

    /**
     * Same flow for deleting everything: the text shows totalCount and confirming runs what 3.
     */
    private void showDeleteAllDialog() {
        String content = "删除所有" + totalCount + "张记录吗？";

        NewCommonDialog commonDialog = CommonDialogs.showCommonDialog(getActivity(), content, "删除后不可恢复",
                "确定", "取消", new CommonDialogs.ButtonClickListener() {

                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        if (which == 0) {

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("quantity", "" + totalCount);

                            loadData(3, 2);
                        }

                        dialog.dismiss();
                    }
                });

        if (commonDialog != null && !commonDialog.isShown()) {
            commonDialog.show(this);
        }
    }

    /**
     * Each selected row is read as a SingleInfoItem; selected records with taskIds t1 and t2 give
     * ["t1","t2"].
     */
    private String buildSelectedIdsJson() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < selectedItems.size(); i++) {
            SingleInfoItem item = (SingleInfoItem) selectedItems.get(i);
            RecordListResponse.DayRecord dayRecord = item.getValue();

            jsonArray.put(dayRecord.taskId);
        }

        return jsonArray.toString();
    }

    /**
     * Runs a full reload when another screen sends the record-refresh action in the intent's
     * extra.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            String action = intent.getStringExtra("ocr_correct_record_refresh");
            if ("action_ocr_correct_record".equals(action)) {
                loadData(1, 1);
            }
        }
    }

    /**
     * Removes headers with no matching record below them: a header followed by another header, a
     * header whose next record has a different date, and a header in last place; header A, header
     * B, record B loses header A.
     */
    private void removeUnusedHeaders() {
        List<RecordItem> removeList = new ArrayList<RecordItem>();

        for (int i = 0; i < items.size() - 1; i++) {
            if (items.get(i).getItemType() == 1001) {

                if (items.get(i + 1).getItemType() == 1001) {
                    removeList.add(items.get(i));
                } else if (items.get(i + 1).getItemType() == 1002) {

                    TimeItem timeItem = (TimeItem) items.get(i);
                    SingleInfoItem infoItem = (SingleInfoItem) items.get(i + 1);
                    RecordListResponse.DayRecord recordItemData = infoItem.getValue();

                    if (!TextUtils.equals(timeItem.timeText, recordItemData.date)) {
                        removeList.add(items.get(i));
                    }
                }
            }
        }

        if (items.get(items.size() - 1).getItemType() == 1001) {
            removeList.add(items.get(items.size() - 1));
        }

        if (removeList.size() > 0) {
            items.removeAll(removeList);
        }
    }

    /**
     * Drops every image result whose taskId equals a selected record's taskId, compared
     * case-sensitively here, unlike findDetailPosition; matches are gathered first and removed
     * afterwards, so the loop indices stay valid.
     */
    private void removeSelectedDetails() {
        List<RecordListResponse.ImageResult> removeList = new ArrayList<RecordListResponse.ImageResult>();

        for (int i = 0; i < details.size(); i++) {

            for (int j = 0; j < selectedItems.size(); j++) {
                if (selectedItems.get(j).getItemType() == 1002) {

                    SingleInfoItem infoItem = (SingleInfoItem) selectedItems.get(j);
                    RecordListResponse.DayRecord dayRecord = infoItem.getValue();
                    if (TextUtils.equals(details.get(i).taskId, dayRecord.taskId)) {
                        removeList.add(details.get(i));
                    }
                }
            }
        }

        if (removeList.size() > 0) {
            details.removeAll(removeList);
        }
    }
}
