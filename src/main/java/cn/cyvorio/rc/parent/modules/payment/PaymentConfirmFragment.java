/*
 * Shows the order confirmation screen: it loads one order from the server, shows its products,
 * total price and an optional delivery address, and lets the user pick a payment channel and
 * accept the purchase agreement before paying. onResumeImpl reloads with action 0, onProcess
 * fetches an OrderDetail, and onGet stores it in orderInfo. refreshPayInfo then redraws the
 * address block, confirm button, product rows and price, and starts the payment countdown.
 * Agreement toggles and address updates from other screens change that shared state and call
 * refreshPayInfo again. Confirm goes through submitPayment, which opens
 * PaymentConfirmDoPayFragment with the chosen channel. Two local receivers close the screen, one
 * on a successful payment status and one when the countdown runs out.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.model.StepCounter;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.address.AddressesManagerFragment;
import cn.cyvorio.rc.parent.modules.liveClass.bean.AddressInfo;
import cn.cyvorio.rc.parent.modules.payment.adapter.PaymentChannelAdapter;
import cn.cyvorio.rc.parent.modules.payment.dialog.PayBackDialog;
import cn.cyvorio.rc.parent.modules.payment.dialog.PaymentProtocolDialog;
import cn.cyvorio.rc.parent.modules.payment.model.OrderAddress;
import cn.cyvorio.rc.parent.modules.payment.model.OrderDetail;
import cn.cyvorio.rc.parent.modules.payment.model.OrderInfo;
import cn.cyvorio.rc.parent.modules.payment.model.PaymentChannel;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileService;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.services.TimerService;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.action.TitleBarAction;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单确认
 */
public class PaymentConfirmFragment extends UIFragment {

    private String productName;
    private String productDesc;
    private int comeFrom;
    /**
     * Copied into each payment-cancelled broadcast, both from the back dialog and on countdown
     * expiry, and into the pay screen's arguments when non-empty.
     */
    private String lastWebId;

    @SystemService("cn.cyvorio.rc.parent_config")
    private ProfileService configService;

    /**
     * Order returned by the action-0 request. It is null until onGet succeeds, and every reader
     * checks for null first. onFriendsDataChange edits its address in place.
     */
    private OrderDetail orderInfo;
    private HomeConfig configData;

    /**
     * Sent with the p07b event on each submit attempt; a missing argument gives null, which is
     * passed on as is.
     */
    private HashMap<String, String> analyticsParams;
    private PaymentChannelAdapter channelAdapter;
    @AttachViewId(R.id.payment_confirm_time_count_cancel)
    private View countCancelLayout;
    @AttachViewId(R.id.payment_confirm_time_count_cancel_tv)
    private TextView countCancelText;
    @AttachViewId(R.id.payment_confirm_loc_layout)
    private View locLayout;
    @AttachViewId(R.id.payment_confirm_loc_name)
    private TextView locName;
    @AttachViewId(R.id.payment_confirm_loc_name_default)
    private TextView locNameDefault;
    @AttachViewId(R.id.payment_confirm_loc_detail)
    private TextView locDetail;

    private LinearLayout productInfoLayout;
    private CalculateHeightListView channelListView;
    private TextView payNumText;
    private View confirmBuyButton;
    private ImageView protocolIcon;
    private TextView protocolTitle;
    private TextView protocolContent;

    /**
     * Fixed channel entries: id 0 maps to "wx" and id 1 to "alipay" in submitPayment. channelItems
     * holds them in that order, so a list position equals the channel id.
     */
    private PaymentChannel wxChannelItem;
    private PaymentChannel aliChannelItem;
    private List<PaymentChannel> channelItems = new ArrayList<>();

    private boolean itemClickEnabled = false;
    // 是否勾选协议
    private boolean protocolChecked = true;
    // 是否处于倒计时中
    private boolean orderTimedOut = false;
    /**
     * Together these build the order-info URL in onProcess; orderId is also logged with the
     * page-open and confirm events.
     */
    private String productId;
    private String orderId;
    private String paySuccessUrl;

    /**
     * The identifiers are read here, before onResumeImpl starts the request that needs orderId and
     * productId.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);

        productId = getArguments().getString("productID");
        orderId = getArguments().getString("bundle_params_order_id");
        lastWebId = getArguments().getString("LAST_WEB_ID");
        paySuccessUrl = getArguments().getString("pay_success_url");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        configData = configService.getProfile();

        comeFrom = getArguments().getInt("payment_come_from");
        productName = getArguments().getString("product_name");
        productDesc = getArguments().getString("product_desc");
        // Unchecked cast of a serializable argument; no type check is made on the map's contents.
        analyticsParams = (HashMap<String, String>) getArguments().getSerializable("payment_analytics_params");

        return View.inflate(getActivity(), R.layout.layout_payment_confirm, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // 初始UI状态
        getUIFragmentHelper().getTitleBar().setTitle("结算中心");
        // Title bar back goes through titleBarListener, which shows the same cancel dialog as the
        // hardware back key and also logs jz0352.
        getUIFragmentHelper().getTitleBar().setTitleBarListener(titleBarListener);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        // Registered for two actions, but payStatusReceiver only acts on payConfirmStatusAction;
        // onDestroyImpl unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PaymentConfirmFragment.class.getSimpleName());
        intentFilter.addAction(BroadcastActions.payConfirmStatusAction);
        MsgCenter.registerLocalReceiver(payStatusReceiver, intentFilter);

        // Turns the current order address into an AddressInfo and opens the address manager with
        // it. With no order or no address, an empty AddressInfo is sent. onFriendsDataChange is
        // where an AddressInfo is folded back into the order.
        locLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AddressInfo info = new AddressInfo();
                if (orderInfo != null && orderInfo.address != null) {
                    info.recipientName = orderInfo.address.name;
                    info.mobile = orderInfo.address.phone;
                    info.address = orderInfo.address.detail;
                    if (orderInfo.address.region != null) {
                        // region is kept as "province,city,district", the form onFriendsDataChange
                        // writes; "A,B,C" splits into three parts. With fewer than three parts,
                        // all three region fields stay unset rather than partly filled.
                        String[] regions = orderInfo.address.region.split(",");
                        if (regions.length >= 3) {
                            info.province = regions[0];
                            info.city = regions[1];
                            info.district = regions[2];
                        }
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("living_write_location_userinfo", info);
                AddressesManagerFragment fragment = (AddressesManagerFragment) newFragment(getActivity(), AddressesManagerFragment.class);
                fragment.setArguments(bundle);
                fragment.setAnimationType(AnimationType.ANIM_NONE);
                showFragment(fragment);
            }
        });

        productInfoLayout = (LinearLayout) view.findViewById(R.id.payment_confirm_product_info_layout);

        // The agreement text, icon and title share one listener that switches on the view id.
        protocolContent = (TextView) view.findViewById(R.id.tv_protocol_content);
        protocolContent.setOnClickListener(protocolClickListener);
        protocolContent.getPaint().setAntiAlias(true);
        protocolIcon = (ImageView) view.findViewById(R.id.iv_protocol_icon);
        protocolIcon.setOnClickListener(protocolClickListener);
        protocolTitle = (TextView) view.findViewById(R.id.tv_protocol_title);
        protocolTitle.setOnClickListener(protocolClickListener);

        payNumText = (TextView) view.findViewById(R.id.text_pay_num);
        confirmBuyButton = view.findViewById(R.id.tv_confirm_buy);
        // The confirm button shares protocolClickListener as well; its case calls submitPayment.
        confirmBuyButton.setOnClickListener(protocolClickListener);

        // 初始支付渠道
        wxChannelItem = new PaymentChannel(0, getString(R.string.pay_item_wx), R.drawable.payment_wx_icon, true);
        aliChannelItem = new PaymentChannel(1, getString(R.string.pay_item_ali), R.drawable.payment_ali_icon, false);
        wxChannelItem.selected = true;
        channelItems.add(wxChannelItem);
        channelItems.add(aliChannelItem);
        String lastSuccessChannel = AppPrefs.getString("last_success_payment_channel" + AppUtils.getLoginUserId());
        if ("alipay".equals(lastSuccessChannel)) { // 上次成功支付渠道，默认渠道高亮
            aliChannelItem.selected = true;
            wxChannelItem.selected = false;
        } else {
            aliChannelItem.selected = false;
            wxChannelItem.selected = true;
        }

        // The flag is set to false just before the check, so the item listener is always attached.
        itemClickEnabled = false;
        channelListView = (CalculateHeightListView) view.findViewById(R.id.lv_payment_channel);
        if (!itemClickEnabled) {
            channelListView.setOnItemClickListener(channelItemClickListener);
        }
        channelAdapter = new PaymentChannelAdapter(getActivity());
        channelAdapter.setItems(channelItems);
        channelListView.setAdapter(channelAdapter);
        channelAdapter.notifyDataSetChanged();
        channelListView.setListViewHeightBasedOnChildren(channelListView);
        // The icon starts from the initial protocolChecked value of true; the click handler keeps
        // it in step afterward.
        protocolIcon.setImageResource(protocolChecked ?
                R.drawable.payment_protocol_selected_icon
                : R.drawable.payment_protocol_unselect_icon);

        // Countdown ticks arrive on this action. refreshPayInfo schedules the task under the same
        // name, and onDestroyImpl removes it.
        IntentFilter countFilter = new IntentFilter();
        countFilter.addAction("com.payment.confirm.code.ACTION_COUNT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(timeoutReceiver, countFilter);
        HashMap<String, String> options = new HashMap<>();
        options.put("orderID", orderId);
        StatLogger.logEvent("jz0350", options, true);
    }

    /**
     * Reacts only to the location-update friend action carrying an AddressInfo. It copies the
     * fields into orderInfo.address, creating the address if it is missing, and joins region as
     * "province,city,district", which the address click splits again. If orderInfo is still null,
     * the address is dropped and refreshPayInfo does nothing.
     */
    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        if (data != null) {
            String action = data.getStringExtra(BroadcastActions.friendAction);
            if (action != null && TextUtils.equals("action_updata_location", action)) {
                Serializable serializable = data.getSerializableExtra("INFO");
                if (serializable instanceof AddressInfo) {
                    AddressInfo info = (AddressInfo) serializable;
                    if (orderInfo != null) {
                        if (orderInfo.address == null) {
                            orderInfo.address = new OrderAddress();
                        }
                        orderInfo.address.name = info.recipientName;
                        orderInfo.address.phone = info.mobile;
                        orderInfo.address.region = info.province + "," + info.city + "," + info.district;
                        orderInfo.address.detail = info.address;
                    }
                    refreshPayInfo();
                }
            }
        }
    }

    /**
     * Runs on every resume, so coming back from the address or pay screens reloads the order and
     * redraws everything, including scheduling the countdown again. Action 0 is the only action
     * onProcess and onGet handle.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        loadDefaultData(0);
        // onGet and onFail both hide this loading view again.
        getLoadingView().showLoading();
    }

    /**
     * Undoes what onViewCreatedImpl and refreshPayInfo set up: both receivers and the countdown
     * task.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timeoutReceiver);
        MsgCenter.unregisterLocalReceiver(payStatusReceiver);
        TimerService.removeTask("com.payment.confirm.code.ACTION_COUNT");
    }

    /**
     * Hardware back is consumed and opens the cancel dialog; other keys fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPayBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private TitleBar.TitleBarListener titleBarListener = new TitleBar.TitleBarListener() {
        @Override
        public void onBackClick(View view) {
            showPayBackDialog();
            StatLogger.logEvent("jz0352", null, true);
        }

        @Override
        public void onTitleBarAction(TitleBarAction action) {
        }
    };

    /**
     * Single-select: the tapped position is marked selected and every other entry is cleared, so
     * submitPayment finds exactly one selected channel.
     */
    private AdapterView.OnItemClickListener channelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            for (int i = 0; i < channelItems.size(); i++) {
                if (i == position) {
                    channelItems.get(i).selected = true;
                } else {
                    channelItems.get(i).selected = false;
                }
            }
            channelAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 显示取消支付对话框
     */
    private void showPayBackDialog() {
        PayBackDialog dialog = (PayBackDialog) newFragment(getActivity(), PayBackDialog.class);
        dialog.setListener(payBackListener);
        dialog.setAnimationType(AnimationType.ANIM_NONE);
        showFragment(dialog);
    }

    /**
     * When isCancelClick is true, the screen closes and a payment-cancelled broadcast carries
     * lastWebId. Otherwise the screen stays open and only jz0353 is logged.
     */
    private PayBackDialog.PayBackListener payBackListener = new PayBackDialog.PayBackListener() {
        @Override
        public void onResult(boolean isCancelClick) {
            if (isCancelClick) {
                finish();
                Intent intent = new Intent(BroadcastActions.payCancelledAction);
                intent.putExtra("LAST_WEB_ID", lastWebId);
                MsgCenter.sendLocalBroadcast(intent);
            } else {
                StatLogger.logEvent("jz0353", null, true);
            }
        }
    };

    /**
     * A false or missing payStatus is ignored and leaves the screen open. On success the screen
     * closes and, if a success URL was given, it is opened through the /openBrowser page route
     * with the URL as the url parameter.
     */
    private BroadcastReceiver payStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (BroadcastActions.payConfirmStatusAction.equals(intent.getAction())) {
                if (intent.getBooleanExtra("payStatus", false)) {
                    finishWithOutAnim();
                    if (!TextUtils.isEmpty(paySuccessUrl)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("url", paySuccessUrl);
                        String url = PageRouter.buildUrl("/openBrowser", params);
                        PageRouter.getInstance().navigate(url, PaymentConfirmFragment.this);
                        // Cleared so that a second success broadcast closes the screen without
                        // opening the page again.
                        paySuccessUrl = null;
                    }
                }
            }
        }
    };


    /**
     * Logs the click first. If the agreement is checked, it opens the pay screen with the chosen
     * channel; otherwise it shows the agreement dialog instead.
     */
    private void submitPayment() {

        StatLogger.logEvent("p07b", analyticsParams, false);
        UmengEvents.logEvent("p_pay_button_click");
        if (protocolChecked) {
            // 执行支付
            int type = 0;
            // The type defaults to 0 (WeChat) when nothing is selected; the first selected entry
            // wins.
            for (int i = 0; i < channelItems.size(); i++) {
                PaymentChannel detail = channelItems.get(i);
                if (detail.selected) {
                    type = detail.id;
                    break;
                }
            }

            String paymentChannel = "";
            // A channel id other than 0 or 1 would leave paymentChannel as an empty string.
            switch (type) {
                case 0:
                    paymentChannel = "wx";
                    break;
                case 1:
                    // Alipay is used only if its client package is installed. If it is not, the
                    // catch shows a toast and submitPayment returns without opening the pay screen
                    // or any dialog.
                    boolean isAliPayAvailable = true;
                    PackageInfo packageInfo;
                    try {
                        packageInfo = getActivity().getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        packageInfo = null;
                        ToastUtils.showToast(getActivity(), "未安装支付宝客户端");
                    }
                    if (packageInfo == null) {
                        isAliPayAvailable = false;
                    }
                    if (isAliPayAvailable) {
                        paymentChannel = "alipay";
                    } else {
                        return;
                    }
                    break;
            }
            // Starts from a copy of this screen's arguments, so keys such as productID keep their
            // received value unless overwritten below.
            Bundle bundle = new Bundle(getArguments());
            bundle.putString("payment_channel", paymentChannel);
            // Replaces productID with the ids of all non-null products, joined by commas: products
            // A, null, B give "A,B", and an empty list gives "".
            if (orderInfo != null && orderInfo.products != null) {
                String productIds = "";
                int n = 0;
                for (OrderInfo product : orderInfo.products) {
                    if (product != null) {
                        if (n > 0) {
                            productIds += ",";
                        }
                        productIds += product.productId;
                        n++;
                    }
                }
                bundle.putString("productID", productIds);
            }
            // The address is passed only when the order needs one (needAddress == 1) and an
            // address exists.
            if (orderInfo != null && orderInfo.needAddress == 1 && orderInfo.address != null) {
                bundle.putSerializable("payment_address", orderInfo.address);
            }
            // Put again only when non-empty; the copied arguments already hold whatever the caller
            // passed under this key.
            if (!TextUtils.isEmpty(lastWebId)) {
                bundle.putSerializable("LAST_WEB_ID", lastWebId);
            }
            PaymentConfirmDoPayFragment fragment = (PaymentConfirmDoPayFragment) newFragment(getActivity(), PaymentConfirmDoPayFragment.class);
            fragment.setArguments(bundle);
            fragment.setAnimationType(AnimationType.ANIM_NONE);
            showFragment(fragment);
        } else {
            // With the agreement unchecked, no payment starts and the agreement dialog is shown
            // instead.
            FrameDialog dialog = FrameDialog.create(getActivity(), PaymentProtocolDialog.class, 35, null);
            dialog.show(this);
        }
    }

    /**
     * Dispatches by view id: the icon and title toggle the agreement, the agreement text opens the
     * purchase terms page, and the confirm button submits.
     */
    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.iv_protocol_icon:
                case R.id.tv_protocol_title:
                    // After a toggle the icon is redrawn and refreshPayInfo runs; once an order is
                    // loaded, it recomputes the confirm button from the agreement and the address.
                    protocolChecked = !protocolChecked;
                    protocolIcon.setImageResource(protocolChecked ?
                            R.drawable.payment_protocol_selected_icon
                            : R.drawable.payment_protocol_unselect_icon);
                    refreshPayInfo();
                    break;
                case R.id.tv_protocol_content:
                    Bundle bundle = new Bundle();
                    UmengEvents.logEvent("study_termsheet_2");
                    bundle.putString("title", "会员购买协议");
                    bundle.putString("weburl", ParentApi.getWebUrl("protocol/purchase_vip.html"));
                    WebFragment webFragment = (WebFragment) newFragment(getActivity(), WebFragment.class);
                    webFragment.setArguments(bundle);
                    showFragment(webFragment);
                    break;
                case R.id.tv_confirm_buy:
                    // jz0351 is logged after submitPayment even when it returned early, for
                    // example with Alipay missing or the agreement unchecked.
                    submitPayment();
                    HashMap<String, String> options = new HashMap<>();
                    options.put("orderID", orderId);
                    StatLogger.logEvent("jz0351", options, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示课程列表
     */
    private void showCourseItems(List<OrderInfo> productList) {

        // The product area is rebuilt from scratch on every refresh. Old rows are removed, then
        // one full-width PaymentCourseItemView is added per non-null product; null or empty input
        // leaves the area empty.
        productInfoLayout.removeAllViews();
        if (productList != null && productList.size() > 0) {
            int index = 0;
            for (OrderInfo item : productList) {
                if (item != null) {
                    PaymentCourseItemView itemView = new PaymentCourseItemView(getContext());
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemView.setLayoutParams(itemParams);
                    productInfoLayout.addView(itemView);
                    itemView.setData(item);

                    index += 1;
                }
            }
        }
    }

    /**
     * Only action 0 is handled: it builds the order-info URL from orderId and productId and
     * requests an OrderDetail. Other actions return null.
     */
    @Override
    public NetResult onProcess(int action, int taskId, Object... params) {
        NetResult result = null;
        if (action == 0) {
            String orderInfoUrl = ParentApi.getLiveOrderInfoUrl(orderId, productId);
            result = new NetRequest<OrderDetail>().request(orderInfoUrl, new OrderDetail());
        }
        return result;
    }

    /**
     * The loading view is hidden for any result. Only an OrderDetail for action 0 replaces
     * orderInfo and triggers a redraw, so any other result leaves the previous order on screen.
     */
    @Override
    public void onGet(int action, int taskId, NetResult result, Object... params) {
        super.onGet(action, taskId, result, params);
        getLoadingView().setVisibility(View.GONE);
        if (action == 0 && (result instanceof OrderDetail)) {
            orderInfo = (OrderDetail) result;
            refreshPayInfo();
        }
    }

    /**
     * Hides the loading view. A tip is shown only when the raw result equals "30002"; any other
     * failure leaves the screen without a message.
     */
    @Override
    public void onFail(int action, int taskId, NetResult result, Object... params) {
        super.onFail(action, taskId, result, params);
        getLoadingView().setVisibility(View.GONE);
        if (action == 0) {
            if (result != null && "30002".equals(result.getRawResult())) {
                ToastUtils.showTip(getActivity(), "查询订单失败");
            }
        }
    }

    /**
     * 刷新支付单价栏数据
     */
    private void refreshPayInfo() {
        // Does nothing until orderInfo exists. Confirm is enabled only when the agreement is
        // checked, and for orders whose needAddress is not 0 also only when the address has a
        // non-empty name.
        if (orderInfo != null) {
            if (orderInfo.needAddress == 0) {
                locLayout.setVisibility(View.GONE);
                if (protocolChecked) {
                    setConfirmButtonEnabled(true);
                } else {
                    setConfirmButtonEnabled(false);
                }
            } else {
                locLayout.setVisibility(View.VISIBLE);
                // Without a recipient name, the placeholder shows in place of the name and confirm
                // stays disabled whatever the agreement state.
                if (orderInfo.address == null || TextUtils.isEmpty(orderInfo.address.name)) {
                    setConfirmButtonEnabled(false);
                    locName.setVisibility(View.INVISIBLE);
                    locNameDefault.setVisibility(View.VISIBLE);
                } else {
                    if (protocolChecked) {
                        setConfirmButtonEnabled(true);
                    } else {
                        setConfirmButtonEnabled(false);
                    }
                    locName.setVisibility(View.VISIBLE);
                    locNameDefault.setVisibility(View.INVISIBLE);
                    locName.setText(orderInfo.address.name);
                    // The detail line needs both region and detail: region "A,B,C" with detail "X"
                    // shows as "A,B,C X". Otherwise the line is hidden.
                    if (!TextUtils.isEmpty(orderInfo.address.region) && !TextUtils.isEmpty(orderInfo.address.detail)) {
                        locDetail.setVisibility(View.VISIBLE);
                        locDetail.setText(orderInfo.address.region + " " + orderInfo.address.detail);
                    } else {
                        locDetail.setVisibility(View.GONE);
                    }
                }
            }
            // Products and the total price are drawn whatever the address state.
            showCourseItems(orderInfo.products);
            payNumText.setText("¥" + ParentUtil.formatGrade(orderInfo.totalPrice));
            // A positive expired value is passed to a StepCounter scheduled under the action
            // timeoutReceiver listens to. A value of zero or less shows the timed-out text and
            // disables confirm, overriding any enabling done above.
            if (orderInfo.expired > 0) {
                TimerService.schedule(new StepCounter("com.payment.confirm.code.ACTION_COUNT", true, orderInfo.expired));
            } else {
                showCountdown(0);
                setConfirmButtonEnabled(false);
            }
        }
    }


    /**
     * The enabled flag and the background colour are always set together, one colour for each
     * state.
     */
    private void setConfirmButtonEnabled(boolean isEnable) {
        if (isEnable) {
            confirmBuyButton.setEnabled(true);
            confirmBuyButton.setBackgroundColor(Color.parseColor("#f5833d"));
        } else {
            confirmBuyButton.setEnabled(false);
            confirmBuyButton.setBackgroundColor(Color.parseColor("#cccdd7"));
        }
    }

    /**
     * Each tick carries the StepCounter in the "task" extra. A tick that is not exhausted sets
     * orderTimedOut and shows the remaining time. An exhausted counter closes the screen, shows
     * the timed-out text and removes the task. The cancelled broadcast and toast are sent only if
     * a live tick came first, so an already-exhausted first tick closes silently; the flag is then
     * reset.
     */
    private BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Ticks are ignored once the fragment has no activity, since the handling touches
            // views and the context.
            if (intent != null && getActivity() != null) {
                StepCounter counter = (StepCounter) intent.getSerializableExtra("task");
                if (counter != null) {
                    if (counter.isExhausted()) {
                        finishWithOutAnim();
                        showCountdown(0);
                        TimerService.removeTask("com.payment.confirm.code.ACTION_COUNT");
                        if (orderTimedOut) {
                            Intent timeoutIntent = new Intent(BroadcastActions.payCancelledAction);
                            timeoutIntent.putExtra("LAST_WEB_ID", lastWebId);
                            MsgCenter.sendLocalBroadcast(timeoutIntent);
                            ToastUtils.showToast(getContext(), "订单超时，请重新下单");
                        }
                        orderTimedOut = false;
                    } else {
                        orderTimedOut = true;
                        showCountdown(counter.getCurrent());
                    }
                }
            }
        }
    };

    /**
     * Treats s as seconds and shows minutes:seconds, with seconds padded to two digits and minutes
     * left unpadded: 125 gives "2:05" and 59 gives "0:59". The text fills the
     * payment_confirm_time_count format. Zero or less shows the timed-out message, and the layout
     * is made visible in both cases.
     */
    private void showCountdown(int s) {
        countCancelLayout.setVisibility(View.VISIBLE);
        if (s > 0) {
            String seconds = String.valueOf(s % 60).length() == 1 ? "0" + String.valueOf(s % 60) :
                    String.valueOf(s % 60);
            String text = s / 60 + ":" + seconds;
            countCancelText.setText(String.format(getString(R.string.payment_confirm_time_count), text));
        } else {
            countCancelText.setText("该订单超时未支付");
        }
    }
}
