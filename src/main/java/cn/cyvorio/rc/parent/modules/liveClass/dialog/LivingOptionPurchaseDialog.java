/*
 * Shows a purchase sheet for one live course: once the product info for courseId loads, it offers
 * a course-type choice (two buttons mapped to product type 1 and type 0), a row of day tags and a
 * row of time tags, and narrows each row to what the other choices still allow. onProcess fetches
 * the data, and onGet checks it and hands it to bindCourseInfo, which builds the tags and
 * preselects a type. Each later choice tap updates the shared flags typeSelected, weekSelected and
 * timeSelected and calls refreshSelection, which enables or disables options and then calls
 * updateSelectedInfo to find the matching time slot. Once a slot is found, the summary shows its
 * price and date, and the buy button passes the slot's ids and prices to the payment-order page.
 * courseId, defaultPriceText and fromSource come in through the setters; courseId must be set
 * before the data request runs.
 */
package cn.cyvorio.rc.parent.modules.liveClass.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.LivingCoursePlanFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveProductList;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.widgets.tag.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the shared FrameDialog, whose onProcess, onGet and onFail hooks carry the data load; the
 * dialog itself is the click listener for the type buttons, the close targets, the schedule row
 * and the buy button.
 */
public class LivingOptionPurchaseDialog extends FrameDialog implements View.OnClickListener {

    public static final String TAG = LivingOptionPurchaseDialog.class.getName();

    @AttachViewId(R.id.rl_parent_view)
    private View rlParentView;
    @AttachViewId(R.id.iv_close)
    private View ivClose;
    @AttachViewId(R.id.tv_first_title)
    private TextView tvFirstTitle;
    @AttachViewId(R.id.tv_first_desc)
    private TextView tvFirstDesc;
    @AttachViewId(R.id.tv_first_number)
    private TextView tvFirstNumber;
    @AttachViewId(R.id.rl_course_time)
    private View rlCourseTime;
    @AttachViewId(R.id.iv_arrows)
    private View ivArrows;
    @AttachViewId(R.id.tv_course_time)
    private TextView tvCourseTime;
    @AttachViewId(R.id.line_course_type_top)
    private View lineCourseTypeTop;
    @AttachViewId(R.id.rl_course_type_parent)
    private RelativeLayout rlCourseTypeParent;
    @AttachViewId(R.id.tv_type_experience)
    private TextView tvTypeExperience;
    @AttachViewId(R.id.tv_type_price)
    private TextView tvTypePrice;

    @AttachViewId(R.id.tv_switch_day)
    private TextView tvSwitchDay;

    @AttachViewId(R.id.group_week)
    private TagListView groupWeek;
    @AttachViewId(R.id.group_time)
    private TagListView groupTime;

    @AttachViewId(R.id.tv_money_number)
    private TextView tvMoneyNumber;
    @AttachViewId(R.id.tv_qi)
    private TextView tvQi;
    @AttachViewId(R.id.tv_switch_time2)
    private TextView tvSwitchTime2;
    @AttachViewId(R.id.tv_start_buy)
    private TextView tvStartBuy;

    @AttachViewId(R.id.tv_reward_price_layout)
    private View tvRewardPriceLayout;
    @AttachViewId(R.id.tv_reward_price_text)
    private TextView tvRewardPriceText;

    @AttachViewId(R.id.text_free_profile)
    private TextView tvFreeProfile;


    /**
     * Starts as an empty instance and is replaced by the parsed response in onGet; all option
     * matching below reads productList from it, where each product carries its own day list and
     * each day its own time slots.
     */
    private LiveProductList info = new LiveProductList();
    private String courseId;

    /**
     * These mirror the selected state of the type buttons and of the chosen day and time tags;
     * refreshSelection turns them into one of eight cases, so each flag must be updated before
     * that call.
     */
    private boolean typeSelected;
    private boolean weekSelected;
    private boolean timeSelected;
    /**
     * Set to true in bindCourseInfo as soon as any day entry has a date, which switches the
     * day-row label and all hint and toast texts to the period wording; nothing in this class sets
     * it back to false.
     */
    private boolean timeQuantum;

    /**
     * Rebuilt on each bindCourseInfo call and handed to the tag groups through setViews; the
     * listeners and refreshSelection then walk the groups' own views lists instead.
     */
    private List<View> weekViews = new ArrayList<View>();
    private List<View> timeViews = new ArrayList<View>();
    /**
     * Gives the day row a single choice that can be undone: tapping the chosen tag clears it, and
     * tapping another tag first clears every tag in the row and then selects the tapped one.
     */
    TagListView.OnTextViewClickListener weekClickListener = new TagListView.OnTextViewClickListener() {

        @Override
        public void onTextViewClick(TextView textview, int position) {

            UmengEvents.logEvent("b_liveclass_selection_week_click");
            Logger2.log(TAG, "onTextViewClick   mGroupDay.mViews.size(): " + groupWeek.views.size() + " daykey:" + textview.getTag(R.id.day_key));
            if (textview.isSelected()) {
                textview.setSelected(false);
            } else {
                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setSelected(false);
                }
                textview.setSelected(true);
            }
            // Both the flag and the remembered view come from the tag's final state, so a
            // deselecting tap leaves weekSelected false and selectedWeekView null before the
            // refresh.
            weekSelected = textview.isSelected();
            selectedWeekView = textview.isSelected() ? textview : null;
            refreshSelection(selectedWeekView, selectedTimeView);
        }
    };
    /**
     * Applies the same toggle-and-exclusive rule as weekClickListener to the time row, updating
     * timeSelected and selectedTimeView.
     */
    TagListView.OnTextViewClickListener timeClickListener = new TagListView.OnTextViewClickListener() {

        @Override
        public void onTextViewClick(TextView textview, int position) {

            UmengEvents.logEvent("b_liveclass_selection_day_click");
            Logger2.log(TAG, "onTextViewClick   mGroupTime.mViews.size(): " + groupTime.views.size() + " timeKey" + textview.getTag(R.id.time_key));
            if (textview.isSelected()) {
                textview.setSelected(false);
            } else {
                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setSelected(false);
                }
                textview.setSelected(true);
            }
            timeSelected = textview.isSelected();
            selectedTimeView = textview.isSelected() ? textview : null;
            refreshSelection(selectedWeekView, selectedTimeView);
        }
    };

    @Override
    public View onCreateView(Bundle bundle) {
        View view = View.inflate(getActivityIn(), R.layout.layout_popover_option_purchase, null);
        return view;
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Starts on a different background colour from the one onGet switches to once the data has
        // arrived.
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_100));
        rlParentView.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvTypeExperience.setOnClickListener(this);
        tvTypePrice.setOnClickListener(this);
        tvStartBuy.setOnClickListener(this);
        // defaultPriceText must be set before the view is created to show here; updateSelectedInfo
        // puts the same text back whenever the selection becomes incomplete.
        tvMoneyNumber.setText(defaultPriceText);
        // The product title, description and lesson count stay hidden until bindCourseInfo or
        // updateSelectedInfo has data to fill them.
        tvFirstTitle.setVisibility(View.INVISIBLE);
        tvFirstDesc.setVisibility(View.INVISIBLE);
        tvFirstNumber.setVisibility(View.INVISIBLE);
        rlCourseTime.setOnClickListener(this);
        // Runs before any data is loaded, so timeQuantum is still false and the hint uses the
        // weekly wording.
        updateHintTitle();
        loadDefaultData(2);


    }

    @Override
    public void onPreAction(int action, int flag) {
        // Hides the content here; only onGet makes it visible again, and onFail dismisses the
        // dialog instead.
        getContentView().setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // This value never changes, so the ternaries below reduce to a plain toggle of the tapped
        // type button.
        boolean selected = true;
        VdsAgent.onClick(this, v);
        int i = v.getId();
        // Opening the class schedule needs all three choices plus a resolved slot, whose classId
        // goes to the plan page; otherwise the tap does nothing.
        if (i == R.id.rl_course_time) {
            if (typeSelected && weekSelected && timeSelected && selectedTimeSlot != null) {
                UmengEvents.logEvent("b_liveclass_selection_schedule_click");
                Bundle bundle = new Bundle();
                bundle.putString("params_class_id", selectedTimeSlot.classId);
                LivingCoursePlanFragment fragument = (LivingCoursePlanFragment) newFragment(getActivity(), LivingCoursePlanFragment.class);
                fragument.setArguments(bundle);
                showFragment(fragument);
            }
        } else if (i == R.id.tv_type_experience) {
            // The two type buttons exclude each other: the other button is cleared first, then the
            // tapped one flips, so tapping an already selected button leaves neither selected and
            // typeSelected false.
            tvTypePrice.setSelected(false);
            tvTypeExperience.setSelected(tvTypeExperience.isSelected() ? false : selected);
            typeSelected = tvTypeExperience.isSelected();
            refreshSelection(selectedWeekView, selectedTimeView);

        } else if (i == R.id.tv_type_price) {
            tvTypeExperience.setSelected(false);
            // Mirror of the tvTypeExperience branch, with the roles of the two buttons swapped.
            tvTypePrice.setSelected(tvTypePrice.isSelected() ? false : selected);
            typeSelected = tvTypePrice.isSelected();
            refreshSelection(selectedWeekView, selectedTimeView);


        } else if (i == R.id.tv_start_buy) {
            // The order of checks decides which message appears. Example: with a type chosen but
            // no day and no time, the combined day-and-time message shows, not the type message;
            // with day and time chosen but no type, the type message shows.
            if (!weekSelected && !timeSelected) {
                if (timeQuantum) {
                    ToastUtils.showToast(App.getAppContext(), "请选择上课时段 每天上课时间");
                } else {
                    ToastUtils.showToast(App.getAppContext(), "请选择每周上课时间 每天上课时间");
                }
                return;
            }
            if (!typeSelected) {
                ToastUtils.showToast(App.getAppContext(), "请选择课程类型");
                return;
            } else if (!weekSelected) {
                if (timeQuantum) {
                    ToastUtils.showToast(App.getAppContext(), "请选择上课时段");
                } else {
                    ToastUtils.showToast(App.getAppContext(), "请选择每周上课时间");
                }

                return;
            } else if (!timeSelected) {
                ToastUtils.showToast(App.getAppContext(), "请选择每天上课时间");
                return;
            }
            // All three flags can be true while updateSelectedInfo matched no slot; in that case
            // both fields are null and the tap does nothing.
            if (selectedProduct != null && selectedTimeSlot != null) {
                if ("from_course_detail".equals(fromSource)) {
                    UmengEvents.logEvent("b_liveclass_intro_select_submit");
                }
                // The same courseID map feeds both analytics calls.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("courseID", courseId);
                StatLogger.logEvent("p04b", paramsMap, false);
                UmengEvents.logEventWithParams(UmengEvents.liveClassClickConfirmChooseCourse, paramsMap);
                // The prices travel as three ints plus the display price as a string, matching the
                // field types on the slot.
                Bundle bundle = new Bundle();
                bundle.putString("params_course_id", courseId);
                bundle.putString("params_class_id", selectedTimeSlot.classId);
                bundle.putInt("params_originPrice", selectedTimeSlot.originPrice);
                bundle.putInt("params_timeLimitDiscount", selectedTimeSlot.timeLimitDiscount);
                bundle.putInt("params_jointDiscount", selectedTimeSlot.jointDiscount);
                bundle.putString("params_price", selectedTimeSlot.price);
                bundle.putString("params_classdatetxt", selectedTimeSlot.classDateTxt);
                bundle.putString("params_product_id", selectedProduct.productId);
                // String concatenation turns a null fromSource into the text null rather than
                // leaving the extra out.
                bundle.putString("params_from", fromSource + "");
                LivingPaymentOrderFragment fragument = (LivingPaymentOrderFragment) newFragment(getActivity(), LivingPaymentOrderFragment.class);
                fragument.setArguments(bundle);
                showFragment(fragument);
                // The sheet closes once the payment page has been shown.
                finish();
            }

        } else if (i == R.id.iv_close || i == R.id.rl_parent_view) {
            // Both the close icon and a tap on the outer parent view close the sheet.
            UmengEvents.logEvent("b_liveclass_selection_quit_click");
            finish();

        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Only the dialog's own references are cleared; the tag groups were given these listeners
        // in bindCourseInfo.
        if (weekClickListener != null) {
            weekClickListener = null;
        }
        if (timeClickListener != null) {
            timeClickListener = null;
        }
    }

    @Override
    public NetResult onProcess(int type, int flag, Object... params) {
        super.onProcess(type, flag, params);
        NetResult netResult = null;
        // The product-info URL is built from courseId, so setCourseId must be called before the
        // request; the parsed LiveProductList is returned for onGet.
        String url = ParentApi.getProductInfoUrl(courseId);
        netResult = new NetRequest<LiveProductList>().request(url, new LiveProductList());
        return netResult;
    }

    @Override
    public void onGet(int type, int flag, NetResult result, Object... params) {
        UmengEvents.logEvent("b_liveclass_selection_load");
        // The result is cast without a check, so onProcess must keep returning a LiveProductList.
        info = (LiveProductList) result;
        // A sold-out course shows a message and closes the sheet before any option is built.
        if (info.sellOut) {
            ToastUtils.showMessage(App.getAppContext(), "本期课程报名已满, 敬请期待下期课程");
            finish();
            return;
        }
        // Undoes the hiding done in onPreAction and switches to the second background colour.
        getContentView().setVisibility(View.VISIBLE);
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_60));
        showContent();
        // The reward line shows only for a positive awardDiscount, which %s formats into the text;
        // zero or less hides the line.
        if (info.awardDiscount > 0) {
            tvRewardPriceLayout.setVisibility(View.VISIBLE);
            tvRewardPriceText.setText(String.format("已使用奖学金抵现%s", info.awardDiscount));
        } else {
            tvRewardPriceLayout.setVisibility(View.GONE);
        }
        bindCourseInfo();
    }

    @Override
    public void onFail(int type, int flag, NetResult response, Object... params) {
        super.onFail(type, flag, response, params);
        // Any failed load closes the sheet, so the content hidden in onPreAction is not shown.
        dismiss();
    }

    /**
     * Builds every option from info: the lesson length, the type buttons that exist, one day tag
     * per dayList entry and one time tag per timeList entry, then preselects a type. It does not
     * call refreshSelection, so no option is narrowed yet when it returns.
     */
    private void bindCourseInfo() {
        if (info != null) {
            tvSwitchTime2.setText("(课时" + info.onClassTime + "分钟)");
            // Resets both type buttons to unselected and enables one for each product type found;
            // the visibility pass below then hides both buttons and shows again only the types
            // that exist.
            resetTypeStatus();
            tvTypeExperience.setVisibility(View.GONE);
            tvTypePrice.setVisibility(View.GONE);
            // bindProduct runs for each product, so the last product's title and description
            // remain until a selection binds a specific one. Example: a type 1 product followed by
            // a type 0 product leaves the type 0 text showing.
            for (int x = 0; x < info.productList.size(); x++) {
                tvFirstTitle.setVisibility(View.VISIBLE);
                bindProduct(info.productList.get(x));

                if (info.productList.get(x).type == 0) {
                    tvTypePrice.setVisibility(View.VISIBLE);
                    // The description becomes visible only when some product has type 0; a list
                    // holding only type 1 products keeps it hidden.
                    tvFirstDesc.setVisibility(View.VISIBLE);
                }
                if (info.productList.get(x).type == 1) {
                    tvTypeExperience.setVisibility(View.VISIBLE);
                }
            }


            //处理周几上课
            weekViews.clear();
            // Both lists are emptied before refilling, so a second load does not duplicate tags.
            timeViews.clear();
            for (int x = 0; x < info.dayList.size(); x++) {
                // Each day tag keeps its dayKey under day_key; all later matching compares that
                // tag, not the shown text.
                TextView textView = (TextView) View.inflate(App.getAppContext(), R.layout.item_popover_textview, null);
                // An entry without a date shows its day label; an entry with a date shows the date
                // instead and switches the whole sheet to period mode.
                if (TextUtils.isEmpty(info.dayList.get(x).date)) {
                    textView.setText(info.dayList.get(x).day);
                } else {
                    timeQuantum = true;
                    tvSwitchDay.setText("上课时段");
                    textView.setText(info.dayList.get(x).date);
                }
                //用来区分
                textView.setTag(R.id.day_key, info.dayList.get(x).dayKey);
                weekViews.add(textView);

            }


            groupWeek.setExpenseTounch(false);
            groupWeek.setViews(weekViews);
            groupWeek.setOnTextViewClickListener(weekClickListener);


            //准备上课时间
            for (int x = 0; x < info.timeList.size(); x++) {
                // Each time tag keeps its timeKey under time_key, and slot matching later goes
                // through this tag.
                TextView textView = (TextView) View.inflate(App.getAppContext(), R.layout.item_popover_textview, null);
                textView.setText(info.timeList.get(x).time);
                //用来区分
                textView.setTag(R.id.time_key, info.timeList.get(x).timeKey);
                timeViews.add(textView);

            }
            groupTime.setExpenseTounch(false);
            groupTime.setViews(timeViews);
            groupTime.setOnTextViewClickListener(timeClickListener);

            Logger2.log(TAG, " list_week:" + weekViews.size());
            Logger2.log(TAG, " mGroupWeek.mChildViews.size():" + groupWeek.childViews.size());
            Logger2.log(TAG, " list_time:" + timeViews.size());
            Logger2.log(TAG, " mGroupWeek.mChildViews.size()" + groupWeek.childViews.size());

            // Type preselection: with a single type present, that type is selected and the type
            // row and its divider are hidden; with both present, tvTypeExperience is preselected
            // and the row is shown. With neither present, typeSelected is left as it was.
            if (tvTypeExperience.getVisibility() == View.VISIBLE && tvTypePrice.getVisibility() == View.GONE) {
                tvTypePrice.setSelected(false);
                tvTypeExperience.setSelected(true);
                typeSelected = true;
                rlCourseTypeParent.setVisibility(View.GONE);
                lineCourseTypeTop.setVisibility(View.GONE);
            }
            if (tvTypeExperience.getVisibility() == View.GONE && tvTypePrice.getVisibility() == View.VISIBLE) {
                tvTypeExperience.setSelected(false);
                tvTypePrice.setSelected(true);
                typeSelected = true;
                rlCourseTypeParent.setVisibility(View.GONE);
                lineCourseTypeTop.setVisibility(View.GONE);
            }
            if (tvTypeExperience.getVisibility() == View.VISIBLE && tvTypePrice.getVisibility() == View.VISIBLE) {
                tvTypePrice.setSelected(false);
                tvTypeExperience.setSelected(true);
                typeSelected = true;
                rlCourseTypeParent.setVisibility(View.VISIBLE);
                lineCourseTypeTop.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The remembered tag views for the current day and time choices, or null when that row has no
     * selection; refreshSelection and updateSelectedInfo read the keys from their tags.
     */
    private TextView selectedWeekView;
    private TextView selectedTimeView;
    /**
     * The slot matched by updateSelectedInfo for the current choice; it is cleared at the start of
     * every refreshSelection and read by the schedule and buy taps.
     */
    private LiveProductList.SlotDetail selectedTimeSlot;

    /**
     * Encodes the three flags as a case number, then keeps enabled only the options still
     * compatible with the choice: each case first disables or clears whole rows, then enables the
     * entries found in products that match what is chosen. The mapping is: nothing 0, type 1, day
     * 2, time 3, type and day 4, type and time 5, day and time 6, all three 7. Example:
     * typeSelected true, weekSelected true and timeSelected false give 4.
     */
    private void refreshSelection(TextView dayView, TextView timeView) {
        int type = 0;
        if (typeSelected) {
            if (weekSelected) {
                if (timeSelected) {
                    type = 7;
                } else {
                    type = 4;
                }
            } else {
                if (timeSelected) {
                    type = 5;
                } else {
                    type = 1;
                }
            }
        } else {
            if (weekSelected) {
                if (timeSelected) {
                    type = 6;
                } else {
                    type = 2;
                }
            } else {
                if (timeSelected) {
                    type = 3;
                } else {
                    type = 0;
                }
            }
        }
        // Any previous match is dropped here, and only updateSelectedInfo at the end can set these
        // again; the early returns below skip that call, leaving both null and the summary as it
        // was.
        selectedProduct = null;
        selectedTimeSlot = null;
        Logger2.log(TAG, " type:" + type);
        switch (type) {
            // Nothing chosen: resetTypeStatus enables a button for each type present, and every
            // day and time tag is enabled and cleared.
            case 0: //全部
                resetTypeStatus();
                for (int i = 1; i < info.productList.size(); i++) {
                    updateTypeStatus(info.productList.get(i));
                }

                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(true);
                    groupWeek.views.get(i).setSelected(false);
                }
                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(true);
                    groupTime.views.get(i).setSelected(false);

                }
                break;
            // Type only: both tag rows are disabled and cleared, then each product of the selected
            // type binds its text and enables each of its days and times. If tvTypeExperience is
            // selected the case matches type 1, otherwise type 0; for example, with tvTypePrice
            // selected only type 0 products count.
            case 1: //选择课程类型
                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(false);
                    groupWeek.views.get(i).setSelected(false);
                }
                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(false);
                    groupTime.views.get(i).setSelected(false);
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                        bindProduct(info.productList.get(x));
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            updateWeekItemStatus(info.productList.get(x).dayList.get(y));
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                updateTimeItemStatus(info.productList.get(x).dayList.get(y).timeList.get(k));
                            }
                        }

                    }
                }

                break;
            // Day only: both type buttons and all time tags are disabled and cleared, then every
            // product that offers the chosen dayKey enables its type button and the times of that
            // day. All day tags are enabled again at the end so another day can be picked.
            case 2: //选择上课日

                if (dayView == null) {
                    return;
                }
                tvTypeExperience.setEnabled(false);
                tvTypeExperience.setSelected(false);
                tvTypePrice.setEnabled(false);
                tvTypePrice.setSelected(false);
                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(false);
                    groupTime.views.get(i).setSelected(false);

                }
                for (int x = 0; x < info.productList.size(); x++) {
                    for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                        // Matching is by dayKey, so a day that appears in several products enables
                        // the union of their times.
                        if (info.productList.get(x).dayList.get(y).dayKey.equals(dayView.getTag(R.id.day_key))) {
                            updateTypeStatus(info.productList.get(x));
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间
                                updateTimeItemStatus(info.productList.get(x).dayList.get(y).timeList.get(k));
                            }
                        }
                    }
                }
                for (int i = 0; i < groupWeek.views.size(); i++) {

                    groupWeek.views.get(i).setEnabled(true);

                }

                break;
            // Time only, the mirror of case 2: products offering the chosen timeKey on any day
            // enable their type button and that day, and all time tags are enabled again at the
            // end.
            case 3: //上课时间
                if (timeView == null) {
                    return;
                }

                tvTypeExperience.setEnabled(false);
                tvTypeExperience.setSelected(false);
                tvTypePrice.setEnabled(false);
                tvTypePrice.setSelected(false);
                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(false);
                    groupWeek.views.get(i).setSelected(false);

                }

                for (int x = 0; x < info.productList.size(); x++) {
                    for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                        for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                            // Every day of every product that holds the chosen timeKey is enabled,
                            // so a time offered on several days opens all of those days.
                            if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(timeView.getTag(R.id.time_key))) {
                                //上课日
                                updateTypeStatus(info.productList.get(x));
                                updateWeekItemStatus(info.productList.get(x).dayList.get(y));
                            }
                        }
                    }
                }
                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(true);
                }
                break;
            // Type and day: times are limited to the chosen day within products of the selected
            // type, and days to those where the selected type has at least one time.
            case 4: //选择课程类型  上课日

                if (dayView == null) {
                    return;
                }
                // The day tags are only disabled here and keep their selection, while the time row
                // is both disabled and cleared.
                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(false);
                }
                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(false);
                    groupTime.views.get(i).setSelected(false);
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            if (info.productList.get(x).dayList.get(y).dayKey.equals(dayView.getTag(R.id.day_key))) {
                                for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                    //上课时间

                                    updateTimeItemStatus(info.productList.get(x).dayList.get(y).timeList.get(k));
                                }
                            }
                        }
                    } else {
                        //关闭另外一个课程类型
                        if (tvTypeExperience.isSelected()) {
                            tvTypePrice.setSelected(false);
                            tvTypePrice.setEnabled(false);
                        } else {
                            tvTypeExperience.setSelected(false);
                            tvTypeExperience.setEnabled(false);
                        }
                        // After the unselected type button is cleared and disabled, this loop
                        // turns it back on only when the other-type product offers the chosen day
                        // with at least one time, because updateTypeStatus sits inside the time
                        // loop.
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            if (info.productList.get(x).dayList.get(y).dayKey.equals(dayView.getTag(R.id.day_key))) {
                                for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                    //上课时间

                                    updateTypeStatus(info.productList.get(x));
                                }
                            }
                        }
                    }
                }

                // The day row is disabled again and then enabled day by day; a day of the selected
                // type with an empty time list stays disabled because the enabling call is inside
                // the time loop.
                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(false);
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间
                                updateWeekItemStatus(info.productList.get(x).dayList.get(y));
                            }
                        }
                    }
                }
                break;
            // Type and time: days are limited to those where a product of the selected type has
            // the chosen time, and times to every time of the selected type; the other type button
            // stays enabled only if a product of that type offers the chosen time.
            case 5: //课程类型  上课时间

                if (timeView == null) {
                    return;
                }
                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(false);
                    groupWeek.views.get(i).setSelected(false);
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间
                                if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(timeView.getTag(R.id.time_key))) {
                                    updateWeekItemStatus(info.productList.get(x).dayList.get(y));
                                }
                            }
                        }
                    } else {
                        if (tvTypeExperience.isSelected()) {
                            tvTypePrice.setSelected(false);
                            tvTypePrice.setEnabled(false);
                        } else {
                            tvTypeExperience.setSelected(false);
                            tvTypeExperience.setEnabled(false);
                        }

                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间
                                if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(timeView.getTag(R.id.time_key))) {
                                    updateTypeStatus(info.productList.get(x));
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(false);
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间
                                updateTimeItemStatus(info.productList.get(x).dayList.get(y).timeList.get(k));
                            }
                        }
                    }
                }
                break;
            // Day and time without a type: the type buttons are cleared, and each type is enabled
            // only when one of its products has the chosen time on the chosen day. Days narrow to
            // those holding the chosen time and times to those of the chosen day, across all
            // products.
            case 6: //上课日 上课时间

                if (dayView == null) {
                    return;
                }
                if (timeView == null) {
                    return;
                }

                tvTypeExperience.setEnabled(false);
                tvTypeExperience.setSelected(false);
                tvTypePrice.setEnabled(false);
                tvTypePrice.setSelected(false);
                for (int x = 0; x < info.productList.size(); x++) {
                    for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                        if (info.productList.get(x).dayList.get(y).dayKey.equals(dayView.getTag(R.id.day_key))) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间
                                if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(timeView.getTag(R.id.time_key))) {
                                    updateTypeStatus(info.productList.get(x));
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(false);
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                        for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                            //上课时间
                            if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(timeView.getTag(R.id.time_key))) {
                                updateWeekItemStatus(info.productList.get(x).dayList.get(y));
                            }
                        }
                    }
                }


                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(false);
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                        if (info.productList.get(x).dayList.get(y).dayKey.equals(dayView.getTag(R.id.day_key))) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间

                                updateTimeItemStatus(info.productList.get(x).dayList.get(y).timeList.get(k));
                            }
                        }
                    }
                }


                break;
            // All three chosen: the selected type keeps its button, and the other type button is
            // disabled and enabled again only if a product of that type has the chosen time on the
            // chosen day. Days and times then narrow as in case 6, but only within the selected
            // type.
            case 7: //全部

                if (dayView == null) {
                    return;
                }
                if (timeView == null) {
                    return;
                }
                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {

                    } else {
                        if (tvTypeExperience.isSelected()) {
                            tvTypePrice.setSelected(false);
                            tvTypePrice.setEnabled(false);
                        } else {
                            tvTypeExperience.setSelected(false);
                            tvTypeExperience.setEnabled(false);
                        }

                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            if (info.productList.get(x).dayList.get(y).dayKey.equals(dayView.getTag(R.id.day_key))) {
                                for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                    //上课时间
                                    if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(timeView.getTag(R.id.time_key))) {
                                        updateTypeStatus(info.productList.get(x));
                                    }
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < groupWeek.views.size(); i++) {
                    groupWeek.views.get(i).setEnabled(false);
                }


                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                //上课时间
                                if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(timeView.getTag(R.id.time_key))) {
                                    updateWeekItemStatus(info.productList.get(x).dayList.get(y));
                                }
                            }
                        }
                    }
                }
                for (int i = 0; i < groupTime.views.size(); i++) {
                    groupTime.views.get(i).setEnabled(false);

                }


                for (int x = 0; x < info.productList.size(); x++) {
                    if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                        for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                            if (info.productList.get(x).dayList.get(y).dayKey.equals(dayView.getTag(R.id.day_key))) {
                                for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                    //上课时间

                                    updateTimeItemStatus(info.productList.get(x).dayList.get(y).timeList.get(k));
                                }
                            }
                        }
                    }

                }
                break;
        }

        // Runs after every case that did not return early, to resolve the slot and refresh the
        // summary.
        updateSelectedInfo();
    }

    /**
     * Picks the prompt for the first missing choice, using the period wording when timeQuantum is
     * set; when both day and time are chosen no branch matches and the text is left as it is.
     */
    private void updateHintTitle() {
        Logger2.log(TAG, "switchHintTitle isSelectWeek:" + weekSelected + " isSelectTime:" + timeSelected + " isTimeQuantum:" + timeQuantum);
        if (!weekSelected && !timeSelected) {
            if (timeQuantum) {
                tvCourseTime.setText("请选择上课时段 每天上课时间");
            } else {
                tvCourseTime.setText("请选择每周上课时间 每天上课时间");

            }

        } else if (!weekSelected) {
            if (timeQuantum) {
                tvCourseTime.setText("请选择上课时段");
            } else {
                tvCourseTime.setText("请选择每周上课时间");
            }

        } else if (!timeSelected) {

            tvCourseTime.setText("请选择每天上课时间");
        }
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    private String defaultPriceText;

    /**
     * Read when the view is created and again whenever the selection becomes incomplete.
     */
    public void setDefaultPriceText(String defaultPriceText) {
        this.defaultPriceText = defaultPriceText;
    }

    /**
     * Passed on to the payment page and compared with from_course_detail to decide whether an
     * extra analytics event is logged.
     */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    private String fromSource;

    /**
     * The product that holds selectedTimeSlot; it is set and cleared together with that field.
     */
    private LiveProductList.ProductDetail selectedProduct;

    /**
     * Looks up the slot that matches the selected type, the chosen day tag's dayKey and the chosen
     * time tag's timeKey, then shows its lesson count, price and date and stores it with its
     * product. If several slots match, the last one wins; if none match, both fields stay null and
     * no view changes.
     */
    private void updateSelectedInfo() {
        if (typeSelected && weekSelected && timeSelected && selectedWeekView != null && selectedTimeView != null && (tvTypeExperience.isSelected() || tvTypePrice.isSelected())) {
            for (int x = 0; x < info.productList.size(); x++) {
                if (info.productList.get(x).type == (tvTypeExperience.isSelected() ? 1 : 0)) {
                    for (int y = 0; y < info.productList.get(x).dayList.size(); y++) {
                        if (info.productList.get(x).dayList.get(y).dayKey.equals(selectedWeekView.getTag(R.id.day_key))) {
                            for (int k = 0; k < info.productList.get(x).dayList.get(y).timeList.size(); k++) {
                                if (info.productList.get(x).dayList.get(y).timeList.get(k).timeKey.equals(selectedTimeView.getTag(R.id.time_key))) {
                                    bindProduct(info.productList.get(x));
                                    tvFirstNumber.setVisibility(View.VISIBLE);
                                    LiveProductList.SlotDetail detail = info.productList.get(x).dayList.get(y).timeList.get(k);
                                    // The free-profile view is touched only when price equals
                                    // originPrice written as text. Example: price "0" with
                                    // originPrice 0 shows it, price "199" with originPrice 199
                                    // hides it, and price "99" with originPrice 199 leaves it as
                                    // it was.
                                    if (TextUtils.equals(detail.price, detail.originPrice + "")) {
                                        //特殊处理原价的特殊处理
                                        if (TextUtils.equals(detail.price, "0")) {
                                            // 纯体验课状态
                                            tvFreeProfile.setVisibility(View.VISIBLE);
                                        } else {
                                            tvFreeProfile.setVisibility(View.GONE);
                                        }
                                    }
                                    tvFirstNumber.setText(info.productList.get(x).dayList.get(y).timeList.get(k).totalClass);
                                    tvMoneyNumber.setText(info.productList.get(x).dayList.get(y).timeList.get(k).price);
                                    tvQi.setVisibility(View.GONE);
                                    ivArrows.setVisibility(View.VISIBLE);
                                    tvCourseTime.setTextColor(Color.parseColor("#FF845D"));
                                    tvCourseTime.setText(info.productList.get(x).dayList.get(y).timeList.get(k).classDateTxt);

                                    selectedTimeSlot = info.productList.get(x).dayList.get(y).timeList.get(k);
                                    selectedProduct = info.productList.get(x);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // For an incomplete choice, the summary goes back to the hint, the default price text
            // and the pre-selection styling.
            updateHintTitle();
            tvMoneyNumber.setText(defaultPriceText);
            ivArrows.setVisibility(View.INVISIBLE);
            tvCourseTime.setTextColor(Color.parseColor("#728CA3"));
            tvQi.setVisibility(View.VISIBLE);
            tvFirstNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears both type buttons and enables one per product type found; it does not touch
     * typeSelected, so callers set that flag themselves.
     */
    private void resetTypeStatus() {
        if (info != null) {
            tvTypeExperience.setEnabled(false);
            tvTypeExperience.setSelected(false);
            tvTypePrice.setEnabled(false);
            tvTypePrice.setSelected(false);
            for (int i = 0; i < info.productList.size(); i++) {
                updateTypeStatus(info.productList.get(i));
            }
        }
    }

    /**
     * Only ever enables: type 0 enables tvTypePrice, type 1 enables tvTypeExperience, and any
     * other type changes nothing. Callers disable the buttons first, so calling it for several
     * products enables each type found.
     */
    private void updateTypeStatus(LiveProductList.ProductDetail item) {
        Logger2.log(TAG, "switchTypeStatus  重置课程类型  product.type:" + item.type);
        if (item.type == 0) {
            tvTypePrice.setEnabled(true);
        } else if (item.type == 1) {
            tvTypeExperience.setEnabled(true);
        }
    }

    /**
     * Enables every day tag whose day_key tag equals dayItem.dayKey; it never disables, so callers
     * disable the row first when they want narrowing.
     */
    private void updateWeekItemStatus(LiveProductList.DayDetail dayItem) {
        Logger2.log(TAG, "switchGroupWeekItemStatus  重置周几上课");
        for (int i = 0; i < groupWeek.views.size(); i++) {
            if (((TextView) groupWeek.views.get(i)).getTag(R.id.day_key).equals(dayItem.dayKey)) {

                groupWeek.views.get(i).setEnabled(true);
            }
        }
    }

    /**
     * Enables every time tag whose time_key tag equals slotItem.timeKey; like the day version, it
     * never disables anything.
     */
    private void updateTimeItemStatus(LiveProductList.SlotDetail slotItem) {
        Logger2.log(TAG, "switchGroupTimeItemStatus  重置每天上课时间");
        for (int i = 0; i < groupTime.views.size(); i++) {
            if (((TextView) groupTime.views.get(i)).getTag(R.id.time_key).equals(slotItem.timeKey)) {

                groupTime.views.get(i).setEnabled(true);
            }
        }
    }


    /**
     * Fills in the product title and description: type 1 gets a fixed note and every other type
     * gets the join-count sentence. It is called for each product by bindCourseInfo, for the
     * selected type in case 1 of refreshSelection, and for the matched product in
     * updateSelectedInfo.
     */
    public void bindProduct(LiveProductList.ProductDetail productDetail) {
        tvFirstTitle.setText(productDetail.title);
        if (productDetail.type == 1) {
            tvFirstDesc.setText("所有体验课每人只有一次报名机会");

        } else {
            // The first span colours exactly the count digits. Example: joinNum "120" colours
            // characters 0 to 3 pink and the rest grey. A null joinNum would throw.
            String descText = productDetail.joinNum + "位小朋友加入学堂";
            //粉红#fb4d28 灰色 #728ca3
            SpannableStringBuilder spanDesc = new SpannableStringBuilder(descText);
            spanDesc.setSpan(new ForegroundColorSpan(Color.parseColor("#fb4d28")), 0, productDetail.joinNum.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanDesc.setSpan(new ForegroundColorSpan(Color.parseColor("#728ca3")), productDetail.joinNum.length(), descText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvFirstDesc.setText(spanDesc);

        }

    }
}
