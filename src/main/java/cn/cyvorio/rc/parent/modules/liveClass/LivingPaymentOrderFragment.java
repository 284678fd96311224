/*
 * Runs the order-confirmation screen for buying a live class and carries the purchase through a
 * chain of requests whose type numbers match the branches of onProcess and onGet. On view creation
 * it reads the launch arguments and requests the saved address (type 1); that result requests the
 * class info (type 2), which fills the order card and the price breakdown. Submitting sends
 * contact details (type 3), then the order (type 4), then goToPayment, which either opens
 * PaymentFragment or, at price zero, places a free order (type 5). The type 5 result is broadcast
 * and handled in onFriendsDataChange, which opens the result page. The fields courseInfo,
 * addressInfo, payChannel and protocolAgreed are shared between the click handlers and these
 * callbacks.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.model.TextSize;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingCourseListFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingMyCourseListFragment;
import cn.cyvorio.rc.parent.modules.liveClass.bean.AddressInfo;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveCourseInfo;
import cn.cyvorio.rc.parent.modules.liveClass.switchcity.LivingWriteLocationFragment;
import cn.cyvorio.rc.parent.modules.liveClass.switchcity.ResizeRelativeLayout;
import cn.cyvorio.rc.parent.modules.payment.PaymentFragment;
import cn.cyvorio.rc.parent.modules.payment.PaymentStyleSelectFragment;
import cn.cyvorio.rc.parent.modules.payment.dialog.PayBackDialog;
import cn.cyvorio.rc.parent.modules.payment.dialog.PaymentProtocolDialog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.DiscountItemView;
import cn.cyvorio.rc.parent.widgets.MutiLineTextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that shows one live class order, collects a phone number or a postal address, lets the
 * user pick a payment channel and agree to the purchase protocol, then drives the order requests.
 */
public class LivingPaymentOrderFragment extends BaseUIFragment<WebFragmentHelper> implements OnClickListener {

    private static final String TAG = LivingPaymentOrderFragment.class.getName();

    /**
     * Fields marked with AttachViewId are used from onViewCreatedImpl onward and carry the view
     * ids of the inflated living_order layout.
     */
    @AttachViewId(R.id.view_parent)
    public ResizeRelativeLayout viewParent;

    @AttachViewId(R.id.ll_bottom)
    public LinearLayout bottomLayout;

    @AttachViewId(R.id.tv_question_phone)
    TextView questionPhoneText;

    @AttachViewId(R.id.ll_only_number)
    LinearLayout onlyNumberLayout;

    @AttachViewId(R.id.tv_hint_phone_text)
    TextView hintPhoneText;

    @AttachViewId(R.id.tv_phone_number)
    EditText phoneNumberEdit;

    @AttachViewId(R.id.rl_address_unfinish)
    RelativeLayout addressUnfinishLayout;

    @AttachViewId(R.id.rl_address_finish)
    RelativeLayout addressFinishLayout;

    @AttachViewId(R.id.tv_user_name)
    TextView userNameText;

    @AttachViewId(R.id.tv_user_phone_number)
    TextView userPhoneText;

    @AttachViewId(R.id.tv_user_address)
    TextView userAddressText;

    @AttachViewId(R.id.tv_course_name)
    TextView courseNameText;

    @AttachViewId(R.id.tv_course_time)
    MutiLineTextView courseTimeText;

    @AttachViewId(R.id.tv_price)
    TextView priceText;

    @AttachViewId(R.id.tv_ok)
    TextView okText;

    @AttachViewId(R.id.layout_payment_select)
    private View paymentSelectLayout;

    @AttachViewId(R.id.rl_result_price)
    private View resultPriceLayout;

    @AttachViewId(R.id.tv_result_price)
    private TextView resultPriceText;

    @AttachViewId(R.id.discountItemView)
    private DiscountItemView discountItemView;

    @AttachViewId(R.id.layout_payment_zfb)
    private View alipayLayout;

    @AttachViewId(R.id.layout_payment_wx)
    private View wxLayout;

    @AttachViewId(R.id.iv_zfb_payment_checkbox)
    private ImageView alipayCheckbox;

    @AttachViewId(R.id.iv_wx_payment_checkbox)
    private ImageView wxCheckbox;

    @AttachViewId(R.id.iv_protocol_icon)
    private ImageView protocolIcon;

    @AttachViewId(R.id.tv_protocol_content)
    private View protocolContent;

    /**
     * Starts true and is only ever set to false, on the first keyboard rise seen by
     * resizeListener, so that first rise leaves the bottom bar alone and later rises hide it.
     */
    private boolean bottomLayoutShown = true;
    /**
     * Starts agreed; while false, the submit click opens the protocol dialog instead of sending
     * anything.
     */
    private boolean protocolAgreed = true;
    /**
     * Null until the class info request returns; the submit branches and onGet for type 3 test it
     * for null before use.
     */
    private LiveCourseInfo courseInfo;

    /**
     * These amounts start from the launch arguments and are overwritten from courseInfo when the
     * class info arrives; numberDiscount, couponDiscount and awardDiscount come only from
     * courseInfo.
     */
    private String classId;
    private String courseId;
    /**
     * Kept as text, so bindOrderInfo and goToPayment handle null, "null" and non-numeric values
     * themselves.
     */
    private String price;
    private int originPrice;
    private int timeLimitDiscount;
    private int jointDiscount;
    private int numberDiscount;
    private int couponDiscount;
    private int awardDiscount;
    private String dateText;
    private String productId;
    private String fromSource;
    /**
     * Holds "alipay" or "wx"; it is set together with the two checkbox images so that the selected
     * icon always matches the stored value.
     */
    private String payChannel;

    /**
     * Set from the address request; it is read by bindOrderInfo, the submit click, the type 3
     * callback and the address editor launch.
     */
    private AddressInfo addressInfo;

    /**
     * Rows for discountItemView, appended in order by buildPriceItems.
     */
    private List<TextSize> priceItems = new ArrayList<TextSize>();

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // The title bar is set up before the layout is inflated, and its back button uses
        // backClickListener, so the title back button and the hardware back key both end in the
        // abandon-payment dialog.
        getUIFragmentHelper().getTitleBar().setTitle("订单确认");
        getUIFragmentHelper().getTitleBar().setTitleColor(0xff405d74);
        getUIFragmentHelper().getTitleBar().setTitleBgColor(0xfff8f8f8);
        getUIFragmentHelper().getTitleBar().setBackButton(R.drawable.graded_course_back, 0, backClickListener);
        View view = View.inflate(getActivity(), R.layout.living_order, null);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen stays open until PayBackDialog
        // reports that the payment is abandoned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UmengEvents.logEvent("b_liveclass_confirm_quit_click");
            showPayBackDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Without arguments, the ids and texts stay null and the amounts stay 0 until the class
        // info arrives.
        if (getArguments() != null) {
            classId = getArguments().getString("params_class_id");
            originPrice = getArguments().getInt("params_originPrice");
            timeLimitDiscount = getArguments().getInt("params_timeLimitDiscount");
            jointDiscount = getArguments().getInt("params_jointDiscount");
            price = getArguments().getString("params_price");
            dateText = getArguments().getString("params_classdatetxt");
            productId = getArguments().getString("params_product_id");
            fromSource = getArguments().getString("params_from");
            courseId = getArguments().getString("params_course_id");
        }

        // The defaults set here are an agreed protocol and the alipay channel, with its checkbox
        // shown as selected and the other shown unselected.
        protocolIcon.setImageResource(protocolAgreed ? R.drawable.checkbox_tapped : R.drawable.checkbox_normal);
        alipayCheckbox.setImageResource(R.drawable.icon_payment_channel_selected);
        wxCheckbox.setImageResource(R.drawable.bg_corner_stroke_10_e6e6e6);
        payChannel = "alipay";

        addressFinishLayout.setOnClickListener(this);
        addressUnfinishLayout.setOnClickListener(this);
        okText.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        phoneNumberEdit.addTextChangedListener(phoneTextWatcher);
        viewParent.setOnResizeRelativeListener(resizeListener);
        viewParent.setOnClickListener(this);

        alipayLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        protocolIcon.setOnClickListener(this);
        protocolContent.setOnClickListener(this);

        // Both span ranges come from the length of the prefix text: the first span colours the
        // prefix and the second colours everything after it, including the leading space before
        // the number.
        SpannableStringBuilder questionBuilder = new SpannableStringBuilder("・遇到问题请拨打客服电话 (010)5550 0100");
        questionBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#728CA3")), 0, "・遇到问题请拨打客服电话".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        questionBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fa6d3a")), "・遇到问题请拨打客服电话".length(), "・遇到问题请拨打客服电话 (010)5550 0100".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        questionPhoneText.setText(questionBuilder);

        // The ranges follow the string lengths of 3, 8 and 19 characters, giving spans [0,3),
        // [3,8) and [8,19), so only the middle phrase about a correct phone number gets the red
        // colour.
        SpannableStringBuilder tipsBuilder = new SpannableStringBuilder("请填写正确手机号，我们会联系你进行分班");
        tipsBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#728CA3")), 0, "请填写".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc575c")), "请填写".length(), "请填写正确手机号".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#728ca3")), "请填写正确手机号".length(), "请填写正确手机号，我们会联系你进行分班".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hintPhoneText.setText(tipsBuilder);

        // Only the address request starts here; the class info request is issued from onGet once
        // the address result arrives.
        loadData(1, 2);
    }

    /**
     * Builds the breakdown rows in a fixed order: the original price, then the coupon, then the
     * joint, time-limit and scholarship discounts. Each TextSize uses title as the row label,
     * width as the amount, height as a row kind (1 for the original price, 3 for an empty coupon,
     * 4 for a row with an amount and subtitle) and subtitle as the detail.
     */
    private void buildPriceItems(LiveCourseInfo courseInfo) {
        TextSize textSize = new TextSize();
        textSize.title = "原价";
        textSize.width = originPrice;
        textSize.height = 1;
        priceItems.add(textSize);

        // A zero coupon still gets a row, with amount 0 and kind 3, so the coupon line always
        // appears.
        if (couponDiscount == 0) {
            //没有优惠券
            TextSize coupon = new TextSize();
            coupon.width = 0;
            coupon.title = "优惠券";
            coupon.height = 3;
            priceItems.add(coupon);
        } else {
            TextSize coupon = new TextSize();
            coupon.width = couponDiscount;
            coupon.height = 4;
            // The coupon's subtitle text comes from courseInfo.couponName.
            coupon.subtitle = courseInfo.couponName;
            coupon.title = "优惠券";
            priceItems.add(coupon);
        }

        // Zero discounts are left out, and only the first row added gets the label "其他优惠", so the
        // label shows once. For example, with joint 0, time-limit 20 and number 10, the time-limit
        // row carries the label and the number row has none.
        List<TextSize> subSizeDiscountList = new ArrayList<TextSize>();
        if (jointDiscount != 0) {
            TextSize jointSize = new TextSize();
            jointSize.width = jointDiscount;
            jointSize.height = 4;
            jointSize.subtitle = "联报折扣";
            jointSize.title = "其他优惠";
            subSizeDiscountList.add(jointSize);
        }
        if (timeLimitDiscount != 0) {
            TextSize timeLimitSize = new TextSize();
            timeLimitSize.width = timeLimitDiscount;
            timeLimitSize.height = 4;
            timeLimitSize.subtitle = "限时折扣";
            if (subSizeDiscountList.size() == 0) {
                timeLimitSize.title = "其他优惠";
            }
            subSizeDiscountList.add(timeLimitSize);
        }
        if (numberDiscount != 0) {
            TextSize numberSize = new TextSize();
            numberSize.width = numberDiscount;
            numberSize.height = 4;
            numberSize.subtitle = "奖学金";
            if (subSizeDiscountList.size() == 0) {
                numberSize.title = "其他优惠";
            }
            subSizeDiscountList.add(numberSize);
        }
        priceItems.addAll(subSizeDiscountList);
        discountItemView.setDataList(priceItems);
        // The total shown is the server's price text with a yuan sign, not a sum of the rows
        // above.
        resultPriceLayout.setVisibility(View.VISIBLE);
        resultPriceText.setText("¥" + price);
    }

    /**
     * 输入数字变化监听
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        // Reformats the phone field into groups of 3, 4 and 4 digits, for example "138 1234 5678".
        // Spaces are kept only at input positions 3 and 8; whenever the rebuilt text reaches
        // length 4 or 9 without a trailing space, a space is inserted before its last character.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null || s.length() == 0)
                return;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }

            // setText calls this watcher again, but on that pass the rebuilt text equals the
            // input, which stops the repetition.
            if (!sb.toString().equals(s.toString())) {
                // Cursor placement example: typing a fourth digit gives "1381" with start 3 and
                // before 0, which is rebuilt as "138 1". Position 3 now holds a space and nothing
                // was deleted, so the index becomes 3+1+1=5, just after the new digit. A
                // one-character deletion where start does not hold a space moves the index back to
                // start.
                int index = start + 1;

                Logger2.debug(TAG," sb: "+sb.toString().length()+" start:"+start);

                if (sb.toString().length() > start && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                }else{
                    if(before == 1){
                        index--;
                    }
                }
                phoneNumberEdit.setText(sb.toString());
                phoneNumberEdit.setSelection(index);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private OnClickListener backClickListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            // The click is passed to VdsAgent before it is handled.
            VdsAgent.onClick(this, v);
            // The soft keyboard is closed only while the phone field is visible, that is, in the
            // phone-only form.
            if (phoneNumberEdit.getVisibility() == View.VISIBLE) {
                UIUtils.hideInputMethod(getActivity());
            }
            UmengEvents.logEvent("b_liveclass_confirm_quit_click");
            showPayBackDialog();
        }
    };

    private PayBackDialog.PayBackListener payBackListener = new PayBackDialog.PayBackListener() {
        @Override
        public void onResult(boolean isAbandonPay) {
            // Any result other than abandoning the payment leaves the order screen open.
            if (isAbandonPay) {
                finish();
            }
        }
    };

    private ResizeRelativeLayout.OnResizeRelativeListener resizeListener = new ResizeRelativeLayout.OnResizeRelativeListener() {
        @Override
        public void onResizeChange(int w, int h, int oldw, int oldh) {
            // 表示软键盘弹出
            int keyboardHeight = 0;
            // keyboardHeight is local and restarts at 0 on each call, so in effect softKeyPad is
            // true exactly when the new height is smaller than the old one.
            if (h < oldh && oldh > 0) {
                keyboardHeight = h;
            }

            boolean softKeyPad;

            if (h < oldh) {
                softKeyPad = true;
            } else if (h <= keyboardHeight && keyboardHeight != 0) {
                softKeyPad = true;
            } else {
                softKeyPad = false;
            }

            // Changes under 50 dp are ignored, so small layout shifts do not toggle the bottom
            // bar.
            if (Math.abs(h - oldh) >= UIUtils.dip2px(50.0F)) {
                if (!softKeyPad) {
                    // Visibility changes are posted through bottomHandler with a 10 ms delay
                    // rather than applied inside the resize callback.
                    bottomHandler.sendEmptyMessageDelayed(1,10);
                } else if (softKeyPad) {
                    if (!bottomLayoutShown) {
                        bottomHandler.sendEmptyMessageDelayed(0,10);
                    }
                    bottomLayoutShown = false;
                }
            }
        }
    };

    private Handler bottomHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 hides the bottom bar and message 1 shows it, matching the two messages
            // sent from resizeListener.
            switch (msg.what) {
                case 0:
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    bottomLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The handler and the two listeners are dropped together with the view.
        if(bottomHandler!= null){
            bottomHandler.removeCallbacks(null);
            bottomHandler = null;
        }
        if(phoneTextWatcher != null){
            phoneTextWatcher = null;
        }
        if(resizeListener != null){
            resizeListener = null;
        }
    }

    @Override
    public NetResult onProcess(int type, int flag, Object... params) {
        NetResult result;
        // Each request type builds its own request; unknown types go to the base class.
        if (type == 1) { // 获取地址
            String url = ParentApi.getAddressInfoUrl();
            // For types 1 and 2 the result object passed in is filled from the response and cast
            // to NetResult, which onGet casts back to AddressInfo or LiveCourseInfo.
            result = (NetResult) new NetRequest<AddressInfo>().get(url, new AddressInfo(), -1L);
        } else if (type == 2) {
            String url = ParentApi.getLiveClassInfoUrl(classId);
            result = (NetResult) new NetRequest<LiveCourseInfo>().get(url, new LiveCourseInfo(), -1L);
        } else if (type == 3) { // 提交联系信息
            List<RequestParam> requestParamList = new ArrayList<RequestParam>();

            // courseInfo.isOnlyNeedMobile selects the phone-only form. In that case params holds just the mobile
            // number; otherwise it holds six strings, name through address, in the order passed
            // from onClick.
            if (courseInfo.isOnlyNeedMobile) { // 纯手机号
                // In the phone-only form, params holds just the mobile number that onClick has
                // already stripped of spaces.
                String mobile = (String) params[0];
                RequestParam param_mobile = new RequestParam("mobile", mobile);
                RequestParam param_classId = new RequestParam("classId", classId);
                requestParamList.add(param_mobile);
                requestParamList.add(param_classId);
            } else { // 添加物理地址
                String name = (String) params[0];
                String mobile = (String) params[1];
                String province = (String) params[2];
                String city = (String) params[3];
                String distinct = (String) params[4];
                String address = (String) params[5];

                // Appending an empty string turns a null field into the text "null" before it is
                // sent.
                RequestParam param_name = new RequestParam("name", name + "");
                RequestParam param_mobile = new RequestParam("mobile", mobile + "");
                RequestParam param_province = new RequestParam("province", province + "");
                RequestParam param_city = new RequestParam("city", city + "");
                RequestParam param_distinct = new RequestParam("distinct", distinct + "");
                RequestParam param_address = new RequestParam("address", address + "");
                RequestParam param_classId = new RequestParam("classId", classId + "");
                requestParamList.add(param_name);
                requestParamList.add(param_mobile);
                requestParamList.add(param_province);
                requestParamList.add(param_city);
                requestParamList.add(param_distinct);
                requestParamList.add(param_address);
                requestParamList.add(param_classId);
            }

            String url = ParentApi.getSubmitAddressUrl();
            result = new NetRequest<NetResult>().post(url, requestParamList, new NetResult());
        } else if (type == 4) {
            List<RequestParam> requestParamList = new ArrayList<RequestParam>();

            String url = ParentApi.getLivingOrderUrl();
            // Despite the local's name, params[0] is the value onGet passes after request 3, which
            // is the mobile number; it is sent as mobile together with classId and the common
            // parameters.
            String payChannel = (String) params[0];
            RequestParam param_classId = new RequestParam("classId", classId);
            RequestParam param_chanel = new RequestParam("mobile", payChannel);
            requestParamList.add(param_classId);
            requestParamList.add(param_chanel);
            requestParamList.addAll(ParentApi.buildCommonParams());

            result = new NetRequest<NetResult>().post(url, requestParamList, new NetResult());
        } else if (type == 5) {
            List<RequestParam> params2 = new ArrayList<RequestParam>();

            // The free order passes both ids in the URL and again as form fields.
            String url = ParentApi.getFreeCourseOrderUrl(courseId,classId);
            RequestParam param_classId = new RequestParam("classId", classId);
            RequestParam param_chanel = new RequestParam("courseId", courseId);
            params2.add(param_classId);
            params2.add(param_chanel);

            result = new NetRequest<NetResult>().post(url, params2, new NetResult());
        } else {
            result = super.onProcess(type, flag, params);
        }
        return result;
    }

    @Override
    public void onPreAction(int type, int flag) {
        super.onPreAction(type, flag);
        // Every request shows the loading view before it runs.
        getLoadingView().showLoading();
    }

    @Override
    public void onGet(int type, int flag, final NetResult result, Object... params) {
        super.onGet(type, flag, result, params);
        if (type == 1) {
            // The address is stored before the class info is requested, so bindOrderInfo sees it;
            // if the address request fails, the shown code issues no class info request.
            addressInfo = (AddressInfo) result;
            loadData(2, 2);
        } else if (type == 2) {
            HashMap<String,String> payMap = new HashMap<>();
            payMap.put("courseID",courseId);
            // isContinue is "0" only when the screen was opened with source "from_course_detail",
            // and "1" for any other or missing source.
            payMap.put("isContinue","from_course_detail".equals(fromSource)?"0":"1");
            StatLogger.logEvent("p05a",payMap,false);

            courseInfo = (LiveCourseInfo) result;
            originPrice = courseInfo.originPrice;
            price = courseInfo.price;
            timeLimitDiscount = courseInfo.timeLimitDiscount;
            jointDiscount = courseInfo.jointDiscount;
            numberDiscount = courseInfo.numberDiscount;
            // awardDiscount and couponDiscount are both taken from courseInfo.awardDiscount.
            awardDiscount = courseInfo.awardDiscount;
            couponDiscount = courseInfo.awardDiscount;
            // bindOrderInfo runs before buildPriceItems; both read the amounts copied just above.
            bindOrderInfo();
            buildPriceItems(courseInfo);
        } else if (type == 3) {
            if (courseInfo != null && courseInfo.isOnlyNeedMobile) {
                // The phone-only form orders with the edited number without spaces, and the
                // address form orders with the saved address's mobile; if courseInfo is null, no
                // order is placed.
                loadData(4, 2, phoneNumberEdit.getText().toString().trim().replace(" ", ""));
            } else if (courseInfo != null && !courseInfo.isOnlyNeedMobile && addressInfo != null) {
                loadData(4, 2, addressInfo.mobile);
            }
        } else if (type == 4) {
            goToPayment();
        } else if (type == 5) {
            Bundle bundle = new Bundle();
            // This fragment lists its own class among its friends, and onFriendsDataChange handles
            // this same action by opening the result page.
            bundle.putString(BroadcastActions.friendAction, "com.cyvorio.rc.action_living_pay_success");
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public void onFail(int type, int flag, NetResult result, Object... params) {
        super.onFail(type, flag, result, params);
        // Only order-request failures are inspected, and only error code 10002 gets its own
        // message, the already-purchased toast.
        if (type == 4 && result != null && result instanceof NetResult) {
            NetResult result1 = result;
            if (result1.getErrorCode() == 10002) {
                ToastUtils.showToast(getActivity(), "课程已购买");
            }
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        // Classes passed to the base framework as friends of this fragment for
        // notifyFriendsDataChange broadcasts.
        return new Class[]{
            WebFragment.class,
            PaymentStyleSelectFragment.class,
            MainFragment.class,
            LivingPaymentOrderFragment.class,
            LivingCourseListFragment.class,
            LivingMyCourseListFragment.class,
            MainLearnParkUIFragment.class
        };
    }

    private void goToPayment() {
        // The course id is stored under both "courseID" and "courseId" in the analytics map passed
        // to the payment screen.
        HashMap<String,String> payMap = new HashMap<>();
        payMap.put("courseID",courseId);
        payMap.put("courseId", courseId);
        payMap.put("isContinue","from_course_detail".equals(fromSource)?"0":"1");

        // A numeric price of exactly zero, such as "0", takes the free-order request; any other
        // value, including null or non-numeric text, opens the payment screen.
        if (AppUtils.isNumeric(price) && Integer.valueOf(price) == 0) {
            loadData(5, 1);
        } else {
            // The payment bundle copies all launch arguments and adds the product, price, chosen
            // channel and analytics map, so PaymentFragment receives the same class ids this
            // screen received.
            Bundle paymentparams = new Bundle(getArguments());
            paymentparams.putInt("payment_come_from", 25);
            paymentparams.putString("payment_channel", payChannel);
            paymentparams.putString("productID", productId);
            paymentparams.putString("product_name", courseInfo.courseName + "");
            paymentparams.putString("product_price", price);
            paymentparams.putString("vip_price", "");
            paymentparams.putBoolean("is_vip", false);
            paymentparams.putString("payment_tips", "*该项目为自愿开通使用\\n不影响练习功能免费使用~");
            paymentparams.putString("product_pay_url", "ss/parse-package/unlock");
            paymentparams.putString("product_pay_verify", "ss/parse-package/pay-verify");
            paymentparams.putSerializable("payment_analytics_params",payMap);
            PaymentFragment fragment = (PaymentFragment) Fragment.instantiate(getActivity(), PaymentFragment.class.getName());
            fragment.setArguments(paymentparams);
            showFragment(fragment);
        }
    }

    private void bindOrderInfo() {
        // Exactly one of the three contact layouts is made visible: the phone field, the filled
        // address card, or the empty address prompt.
        if (courseInfo.isOnlyNeedMobile) { // 纯手机号
            onlyNumberLayout.setVisibility(View.VISIBLE);
            addressUnfinishLayout.setVisibility(View.GONE);
            addressFinishLayout.setVisibility(View.GONE);
            // Setting the saved number runs phoneTextWatcher, which formats it into the spaced
            // groups.
            phoneNumberEdit.setText(addressInfo.mobile);
        } else { // 添加物理地址
            // The filled address card is shown only when a saved address exists and its street
            // address is non-empty.
            if ((addressInfo != null && !TextUtils.isEmpty(addressInfo.address))) {
                onlyNumberLayout.setVisibility(View.GONE);
                addressUnfinishLayout.setVisibility(View.GONE);
                addressFinishLayout.setVisibility(View.VISIBLE);
                userNameText.setText("" + addressInfo.recipientName);
                userPhoneText.setText("" + addressInfo.mobile);
                fillAddressText(addressInfo);
            } else {
                onlyNumberLayout.setVisibility(View.GONE);
                addressUnfinishLayout.setVisibility(View.VISIBLE);
                addressFinishLayout.setVisibility(View.GONE);
            }
        }
        courseNameText.setText("" + courseInfo.courseName);
        // The course line reads as the date text, " | " and the lesson count, passed to
        // setCollapsibleText with 2.
        StringBuffer sp = new StringBuffer(courseInfo.dateText).append(" | ")
                .append(courseInfo.lessonCount);
        courseTimeText.setCollapsibleText(2, sp.toString());
        // An empty price or the text "null" is shown as "0", and a shown "0" hides the payment
        // channel selector; for example, a null price leaves no channel choice on screen.
        if (!TextUtils.isEmpty(price) && !price.equals("null")) {
            priceText.setText(price + "");
        } else {
            priceText.setText("0");
        }
        if (TextUtils.equals(priceText.getText().toString(), "0")) {
            paymentSelectLayout.setVisibility(View.GONE);
        } else {
            paymentSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPayBackDialog() {
        // A new dialog is created on each call, with the abandon listener attached and no
        // animation.
        PayBackDialog payBackDialog = (PayBackDialog) newFragment(getActivity(), PayBackDialog.class);
        payBackDialog.setListener(payBackListener);
        payBackDialog.setAnimationType(AnimationType.ANIM_NONE);
        showFragment(payBackDialog);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (phoneNumberEdit.getVisibility() == View.VISIBLE) {
            UIUtils.hideInputMethod(getActivity());
        }
        // The bottom bar and the OK text share one submit path.
        switch (v.getId()) {
            case R.id.tv_ok:
            case R.id.ll_bottom: {
                // With the protocol unchecked, only the protocol dialog opens; nothing is sent and
                // nothing is logged.
                if (!protocolAgreed) {
                    FrameDialog.newFragment(getActivity(), PaymentProtocolDialog.class, 35, null).show(LivingPaymentOrderFragment.this);
                } else {
                    if (courseInfo != null && courseInfo.isOnlyNeedMobile) {
                        if (TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())) {
                            ToastUtils.showToast(getActivity(), "请填写手机号");
                            // These breaks leave the switch early, so p05b and the submit event
                            // are logged only when validation passes or courseInfo is still null.
                            break;
                        } else if (!ParentUtil.isValidPhone(phoneNumberEdit.getText().toString().trim().replace(" ", ""))) {
                            ToastUtils.showToast(getActivity(), "请输入正确的手机号");
                            break;
                        } else {
                            // Validation and the request both use the field text trimmed and
                            // without spaces, so "138 1234 5678" is checked and sent as
                            // "13812345678".
                            loadData(3, 2, phoneNumberEdit.getText().toString().trim().replace(" ", ""));
                        }
                    } else if (courseInfo != null && !courseInfo.isOnlyNeedMobile) {
                        // addressInfo.address is read here before the null check on the next lines.
                        if (TextUtils.isEmpty(addressInfo.address)) {
                            ToastUtils.showToast(getActivity(), "请填写收货地址");
                            break;
                        } else {
                            if (addressInfo != null) {
                                loadData(3, 2,
                                        addressInfo.recipientName, addressInfo.mobile, addressInfo.province, addressInfo.city, addressInfo.district, addressInfo.address);
                            }
                        }
                    }
                    HashMap<String,String> payMap = new HashMap<>();
                    payMap.put("courseID",courseId);
                    payMap.put("isContinue","from_course_detail".equals(fromSource)?"0":"1");
                    StatLogger.logEvent("p05b",payMap,false);
                    UmengEvents.logEventWithParams(UmengEvents.liveClassClickSubmitOrderForGoods, payMap);
                }
                break;
            }
            case R.id.layout_payment_zfb: {
                alipayCheckbox.setImageResource(R.drawable.icon_payment_channel_selected);
                wxCheckbox.setImageResource(R.drawable.bg_corner_stroke_10_e6e6e6);
                payChannel = "alipay";
                break;
            }
            case R.id.layout_payment_wx: {
                alipayCheckbox.setImageResource(R.drawable.bg_corner_stroke_10_e6e6e6);
                wxCheckbox.setImageResource(R.drawable.icon_payment_channel_selected);
                payChannel = "wx";
                break;
            }
            case R.id.iv_protocol_icon: {
                // Toggling updates the flag and the icon together, so the icon always shows the
                // stored state.
                protocolAgreed = !protocolAgreed;
                protocolIcon.setImageResource(protocolAgreed ? R.drawable.checkbox_tapped : R.drawable.checkbox_normal);
                break;
            }
            case R.id.tv_protocol_content: {
                openProtocolPage();
                break;
            }
            case R.id.rl_address_unfinish:
            case R.id.rl_address_finish: {
                // The editor receives the current address, which may be null; its changes come
                // back through the "action_updata_location" action in onFriendsDataChange.
                Bundle bundle = new Bundle();
                bundle.putSerializable("living_write_location_userinfo", addressInfo);
                LivingWriteLocationFragment livingWriteLocationFragment = (LivingWriteLocationFragment) newFragment(getActivity(), LivingWriteLocationFragment.class);
                livingWriteLocationFragment.setArguments(bundle);
                livingWriteLocationFragment.setAnimationType(AnimationType.ANIM_NONE);
                showFragment(livingWriteLocationFragment);
            }
        }
    }

    private void openProtocolPage() {
        Bundle bundle = new Bundle();
        UmengEvents.logEvent("study_termsheet_2");
        // Opens the purchase agreement page, titled with the membership purchase agreement name,
        // in a WebFragment.
        bundle.putString("title", "会员购买协议");
        bundle.putString("weburl", ParentApi.getWebUrl("protocol/purchase_vip.html"));
        WebFragment fragment = (WebFragment) newFragment(getActivity(), WebFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void fillAddressText(AddressInfo info) {
        // Builds province, city, district, then a space and the street. The province is skipped
        // when it equals the city, is "无" or is empty. For example, province "北京" and city "北京"
        // give "北京市…", while "浙江" and "杭州" give "浙江省杭州市…". city must be non-null, since equals is
        // called on it.
        if (info != null) {
            String userAddress = "";
            if (!info.city.equals(info.province) && !"无".equals(info.province) && !TextUtils.isEmpty(info.province)) {
                userAddress += info.province + "省";
            }
            if (!"无".equals(info.city)) {
                userAddress += info.city + "市";
            }
            if (!"无".equals(info.district)) {
                userAddress += info.district;
            }
            userAddress += " " + info.address;
            userAddressText.setText("" + userAddress);
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(BroadcastActions.friendAction);
        // On payment success, the result page gets a copy of the launch arguments with class and
        // course ids as text, so a null id becomes "null"; this screen then closes.
        if ("com.cyvorio.rc.action_living_pay_success".equals(action)) {

            Bundle bundle = new Bundle(getArguments());
            bundle.putString("params_class_id", classId + "");
            bundle.putString("params_course_id", courseId + "");

            LivingOrderResultFragment livingOrderResultFragment = (LivingOrderResultFragment) newFragment(getActivity(), LivingOrderResultFragment.class);
            livingOrderResultFragment.setArguments(bundle);
            showFragment(livingOrderResultFragment);
            finish();
        } else if ("action_updata_location".equals(action)) {
            AddressInfo info = (AddressInfo) intent.getSerializableExtra("INFO");
            // A location update switches to the filled address card and shows the returned name,
            // phone and address; an update without info changes nothing.
            if (info != null) {
                onlyNumberLayout.setVisibility(View.GONE);
                addressUnfinishLayout.setVisibility(View.GONE);
                addressFinishLayout.setVisibility(View.VISIBLE);
                fillAddressText(info);
                userNameText.setText(info.recipientName);
                userPhoneText.setText(info.mobile);
            }
        }
    }
}
