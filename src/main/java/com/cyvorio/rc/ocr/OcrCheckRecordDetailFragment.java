/*
 * Shows check results for a list of homework photos in a swipeable pager, with a summary line of
 * total and wrong question counts for the selected photo. It loads more history pages when the
 * user nears or swipes past the end, while a side drawer with a rotating icon shows during a
 * swipe-triggered load. Tapping a marked region opens a dialog, and choosing a result there
 * adjusts the wrong count locally and sends the region back as feedback. Network work goes through
 * the base fragment's onProcess, onGet and onFail callbacks, keyed by action: 0 for feedback and 1
 * for the next history page.
 */
package com.cyvorio.rc.ocr;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIFragmentHelper;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.ocr.adapter.PhotoResultPagerAdapter;
import com.cyvorio.rc.ocr.model.EncodedRecordListResponse;
import com.cyvorio.rc.ocr.model.RecordListResponse;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;
import com.cyvorio.rc.ocr.widgets.TouchViewpager;

import java.util.ArrayList;

import org.json.JSONObject;

public class OcrCheckRecordDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    private ImageView loadingIcon;
    private TouchViewpager viewPager;
    private TextView resultText;
    private TextView errorDesc;
    private TextView positionText;
    private ImageView backButton;
    private View changeTip;

    /**
     * The pager's backing list, passed in through arguments and appended to as history pages
     * arrive.
     */
    private ArrayList<RecordListResponse.ImageResult> items;
    private int initialPosition;

    private PhotoResultPagerAdapter adapter;
    private int currentPosition;
    private DrawerLayout drawerLayout;

    private ObjectAnimator rotateAnimator;
    /**
     * Next history page number and the server's more-pages flag, where 1 means more. Both start
     * from the arguments and are replaced by each successful page load.
     */
    private int page;
    private int hasMore;

    private RecordListResponse.ImageResult currentItem;
    private boolean dialogShowing;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // The arguments are read without a null check, so this fragment must always be opened with
        // the list, position, page and has-more keys set.
        items = (ArrayList<RecordListResponse.ImageResult>) getArguments().getSerializable("OCR_CHECK_RESULT_DETAIL_LIST");
        initialPosition = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_POSITION");
        page = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_PAGE");
        hasMore = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_HAS_MORE");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_ocr_check_record_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        backButton = (ImageView) view.findViewById(R.id.iv_back);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_ocr_loading);
        viewPager = (TouchViewpager) view.findViewById(R.id.vp_record);
        resultText = (TextView) view.findViewById(R.id.tv_check_result);
        errorDesc = (TextView) view.findViewById(R.id.tv_error_desc);
        positionText = (TextView) view.findViewById(R.id.tv_position);
        changeTip = view.findViewById(R.id.id_change_tip);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.id_drawerLayout);

        // Keeps three pages on each side of the current one alive, so nearby photos are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        adapter = new PhotoResultPagerAdapter(getActivity());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int intposition) {
                currentPosition = intposition;
                currentItem = items.get(intposition);
                showResult(currentItem.totalQuestionCount, currentItem.errorQuestionCount);
                // Prefetch: with 10 items, selecting index 7 starts the next page load. The list
                // then grows, so the same index does not fire again after the items arrive.
                if (intposition == items.size() - 3 && hasMore == 1) {
                    loadData(1, 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOnViewPagerTouchEventListener(new TouchViewpager.OnSwipeListener() {
            @Override
            public void onSwipeLeft() {
                // A swipe past the last page has no page change to react to. If more exist, the
                // drawer is opened, the icon animation is restarted and the next page is
                // requested; otherwise a toast is shown.
                if (currentPosition == adapter.getCount() - 1) {
                    if (hasMore == 1) {
                        drawerLayout.openDrawer(5);
                        if (rotateAnimator != null) {
                            rotateAnimator.cancel();
                            rotateAnimator.start();
                        }
                        loadData(1, 1);
                    } else {
                        ToastUtils.showToast(getActivity(), "已经是最后一张了");
                    }
                }
            }

            @Override
            public void onSwipeRight() {
                if (currentPosition == 0) {
                    ToastUtils.showToast(getActivity(), "已经是第一张了");
                }
            }
        });

        adapter.setResults(items);
        adapter.setPointClipListener(new PhotoResultPagerAdapter.OnPointClipListener() {
            @Override
            public void onPointClip(ArrayList<SelectionState> data, int position) {
                // dialogShowing keeps a second tap from stacking another dialog. It is set after
                // show() and cleared only in the dialog's onDismiss.
                if (!dialogShowing) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OCR_QUESTION_POINT_LIST", data);
                    bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                    OcrCheckResultDialogFragment ocrCheckResultDialogFragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                    ocrCheckResultDialogFragment.setArguments(bundle);
                    ocrCheckResultDialogFragment.setResultListener(new OcrCheckResultDialogFragment.ResultListener() {
                        @Override
                        public void onDismiss() {
                            dialogShowing = false;
                        }

                        @Override
                        public void onResultSelected(ScreenRect region) {
                            // A region chosen as not visible lowers the wrong count, and a visible
                            // one raises it. For example, 2 wrong becomes 1, and reaching 0
                            // switches showResult to the all-right text and hides the hint.
                            if (!region.visible) {
                                currentItem.errorQuestionCount--;
                            } else {
                                currentItem.errorQuestionCount++;
                            }
                            adapter.setAnswerMarks(region);
                            showResult(currentItem.totalQuestionCount, currentItem.errorQuestionCount);
                            // Action 0 with the region as the first object, which onProcess reads
                            // back as objects[0].
                            loadData(0, 2, region);
                        }
                    });
                    ocrCheckResultDialogFragment.show(OcrCheckRecordDetailFragment.this);
                    dialogShowing = true;
                }
            }
        });
        // The drawable's resource id is embedded as the img src, and the ImageGetter parses it
        // back into an int to load it at 20 dp square inside the hint text.
        errorDesc.setText(Html.fromHtml("标记<img src='" + R.drawable.ocr_check_result_wrong_bg + "'/>的题目可能有错，点击红框可查看详情", new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int rid = Integer.parseInt(source);
                Drawable d = getResources().getDrawable(rid);
                d.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
                return d;
            }
        }, null));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // The same lock mode is applied again in onDrawerClosed, so the drawer can only be opened
        // from code, as in onSwipeLeft.
        drawerLayout.setDrawerLockMode(1, 5);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("RIGHT")) {
                    // For the drawer tagged RIGHT, the content slides left in step with it: a 300
                    // px drawer at offset 0.5 moves the content by -150 px.
                    ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight());
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, 1f);
                    ViewHelper.setScaleY(mContent, 1f);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(1, 5);
            }
        });

        // The item and summary are set here as well, because the pager does not report
        // onPageSelected for the initial position.
        currentItem = items.get(initialPosition);
        viewPager.setCurrentItem(initialPosition);
        showResult(currentItem.totalQuestionCount, currentItem.errorQuestionCount);

        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.setDuration(2000);
        // A repeat count of -1 repeats without end, so the rotation runs until onGet or onFail
        // cancels it.
        rotateAnimator.setRepeatCount(-1);
    }


    @Override
    public void onPreAction(int action, int what) {
        showContent();
    }

    @Override
    public NetResult onProcess(int action, int what, Object... objects) {
        NetResult result;
        if (action == 0) {
            ScreenRect region = (ScreenRect) objects[0];
            // Encodes the region as a bracketed list in left, top, right, bottom order; for
            // example, 10, 20, 110 and 80 become "[10,20,110,80]". The string is used both in the
            // URL and in the JSON body.
            String data = "[" + region.left + "," + region.top + "," + region.right + "," + region.bottom + "]";
            String url = OcrApiUrls.feedbackUrl(Integer.valueOf(currentItem.taskId), Integer.valueOf(currentItem.imageId), data);
            try {
                JSONObject jsonObject = OcrApiUrls.buildCommonJson();
                jsonObject.put("taskId", currentItem.taskId);
                jsonObject.put("imgId", currentItem.imageId);
                jsonObject.put("data", data);
                // If building or sending the request throws, the exception is ignored and control
                // falls through to the action checks below. Since the action is not 1,
                // super.onProcess supplies the result.
                return new NetRequest<NetResult>().execute(url, jsonObject.toString(), new NetResult());
            } catch (Exception ignored) {
            }
        }
        if (action == 1) {
            String url = OcrApiUrls.historyUrl(page);
            return new NetRequest<EncodedRecordListResponse>().execute(url, new EncodedRecordListResponse());
        } else {
            result = super.onProcess(action, what, objects);

        }
        return result;
    }

    @Override
    public void onGet(int action, int what, NetResult netResult, Object... objects) {
        super.onGet(action, what, netResult, objects);
        if (action == 0) {
            Logger2.log("","");
        }
        if (action == 1) {
            EncodedRecordListResponse result = (EncodedRecordListResponse) netResult;
            // Advances the paging state from the response before appending, so the next load asks
            // for the following page and obeys the new has-more flag.
            page = result.nextPageNo;
            hasMore = result.hasMore;
            // The new items are appended to the shared list and the adapter is notified; the
            // drawer and icon animation are then stopped whether the load came from a swipe or a
            // prefetch.
            items.addAll(collectItems(result));
            adapter.notifyDataSetChanged();
            drawerLayout.closeDrawer(5);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
        }
    }

    /**
     * Flattens the page's day records into one list of photos, keeping the server's order and
     * skipping null or empty days.
     */
    private ArrayList<RecordListResponse.ImageResult> collectItems(EncodedRecordListResponse result) {
        ArrayList<RecordListResponse.ImageResult> newItems = new ArrayList<>();
        ArrayList<RecordListResponse.DayRecord> dayRecords = result.tasks;
        if (dayRecords != null && dayRecords.size() > 0) {
            int size = dayRecords.size();
            for (int i = 0; i < size; i++) {
                RecordListResponse.DayRecord dayRecord = dayRecords.get(i);
                ArrayList<RecordListResponse.ImageResult> itemList = dayRecord.imageResults;
                if (itemList != null && itemList.size() > 0) {
                    int itemSize = itemList.size();
                    for (int j = 0; j < itemSize; j++) {
                        RecordListResponse.ImageResult imageResult = itemList.get(j);
                        newItems.add(imageResult);
                    }
                }
            }
        }
        return newItems;
    }

    @Override
    public void onFail(int action, int what, NetResult netResult, Object... objects) {
        super.onFail(action, what, netResult, objects);
        showContent();
        if (action == 0) {
            Logger2.log("","");
        }
        if (action == 1) {
            // A failed history load still closes the drawer and stops the icon animation, and page
            // and hasMore stay as they were, so a later swipe retries the same page.
            drawerLayout.closeDrawer(5);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
        }
    }

    /**
     * Picks the all-right string when wrong is 0 and hides the error hint; otherwise it formats
     * total and wrong into the summary string. Either string is rendered as HTML.
     */
    private void showResult(int total, int wrong) {
        String result;
        if (wrong == 0) {
            result = String.format(getContext().getString(R.string.single_photo_check_result_all_right), total);
            errorDesc.setVisibility(View.GONE);
        } else {
            result = String.format(getContext().getString(R.string.single_photo_check_result), total, wrong);
            errorDesc.setVisibility(View.VISIBLE);
        }
        resultText.setText(Html.fromHtml(result));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the fragment directly instead of going to the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
