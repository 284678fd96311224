/*
 * Runs one payment through the Ping++ SDK. When the view is created, it posts the order and
 * shipping address to create a charge, then opens the SDK's PaymentActivity with that charge.
 * After the user confirms in a question dialog, it polls a verify endpoint until the server
 * reports 99999 or the retries run out. The action code passed to loadData picks the branch in
 * onProcess (the request) and in onGet or onFail (the handling). Success and failure both end in
 * handlePayResult, and key presses are swallowed until allowBack is set.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.payment.model.OrderAddress;
import cn.cyvorio.rc.parent.modules.payment.result.PayStatusData;
import cn.cyvorio.rc.parent.modules.payment.result.PayStatusResult;
import cn.cyvorio.rc.parent.modules.payment.dialog.PaymentAfterPayQuestionDailog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmDoPayFragment extends UIFragment {

    /**
     * Optional listener told of the final outcome by notifyPaySuccess or notifyPayFailure; both
     * skip it when it is null.
     */
    private PaymentFragment.ResultListener payCallback;
    private String payChannel;
    private String productId;
    private int comeFrom;
    private OrderAddress paymentAddress;
    /**
     * Response of the create-charge request (action 1). Its data is passed to PaymentActivity as
     * the charge and is sent back to the verify endpoint in action 2.
     */
    private PayStatusData chargeResult;
    /**
     * Response of the verify request (action 2); onProcess passes it to NetRequest.post as the
     * object to fill.
     */
    private PayStatusResult payQueryResult;
    private String productPayUrl;
    private String productPayVerify;
    private String orderId;
    /**
     * Set when the user answers the question dialog, from SystemClock.currentThreadTimeMillis.
     * retryQueryPay stops acting once 60 000 ms have passed since it. It is 0 until the dialog is
     * answered.
     */
    private long payStartTime;
    /**
     * Starts at 1 and is never reset, so retryQueryPay sends at most two more verify requests
     * (1→2, 2→3). The next call reports failure instead.
     */
    private int retryCount = 1;
    // 数据来源类型
    private String userSource;

    private String lastWebId;
    private String paySuccessUrl;

    /**
     * Kept false while a payment is in progress so onKeyDown swallows back. Set true on a terminal
     * error or when the retry limit is reached.
     */
    private boolean allowBack = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        // The stored preference overrides ParentApi's default. Modes 0 and 1 turn Ping++ logging
        // on and mode 2 turns it off; any other value leaves the SDK flag unchanged.
        int integer = AppPrefs.getIntOrDefault("debug_env_mode", ParentApi.getDebugEnvMode());
        switch (integer) {
            case 0:
                com.pingplusplus.android.PingppLog.DEBUG = true;
                break;
            case 1:
                com.pingplusplus.android.PingppLog.DEBUG = true;
                break;
            case 2:
                com.pingplusplus.android.PingppLog.DEBUG = false;
                break;
        }

        setSlideable(false);
        setTitleStyle(1);

        // Arguments are required: a null bundle throws on the next line.
        Bundle bundle = getArguments();
        payChannel = bundle.getString("payment_channel");
        productId = bundle.getString("productID");
        comeFrom = bundle.getInt("payment_come_from");

        productPayUrl = bundle.getString("product_pay_url");
        productPayVerify = bundle.getString("product_pay_verify");
        orderId = bundle.getString("bundle_params_order_id");
        userSource = bundle.getString("bundle_params_user_source");
        lastWebId = bundle.getString("LAST_WEB_ID");

        paySuccessUrl = bundle.getString("pay_success_url");

        // The address is optional; anything that is not an OrderAddress leaves it null, so the
        // create-charge request sends empty address strings.
        Object o = bundle.getSerializable("payment_address");
        if (o instanceof OrderAddress) {
            paymentAddress = (OrderAddress) o;
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_payment, null);
        view.setBackgroundColor(0);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fresh holders are created before the first request because onProcess hands them to
        // NetRequest.post to be filled.
        chargeResult = new PayStatusData();
        payQueryResult = new PayStatusResult();

        // Action 1 is the create-charge request; onGet handles its result.
        loadData(1, 1);// 1调用 创建支付对象api
        getLoadingView().show();
    }

    @Override
    public NetResult onProcess(int action, int totalPage, Object... datas) {
        // Builds and posts the request for the action code given to loadData and returns the
        // parsed result; other codes fall through to the superclass.
        if (action == 1) {
            String url = ParentApi.getOrderAddPayObjUrl();

            String uname1 = "";
            String address1 = "";
            String telephone = "";

            String uname2 = "";
            String address2 = "";
            String address3 = "";
            String address4 = "";

            // The fields stay empty strings when there is no address. The region is used only if
            // it splits into at least three parts: "A,B,C" gives uname2=A, address2=B, address3=C,
            // and any fourth part is dropped.
            if (paymentAddress != null) {
                uname1 = paymentAddress.id;
                address1 = paymentAddress.name;
                telephone = paymentAddress.phone;
                if (paymentAddress.region != null) {
                    // area holds three comma-separated parts
                    String[] str = paymentAddress.region.split(",");
                    if (str.length >= 3) {
                        uname2 = str[0];
                        address2 = str[1];
                        address3 = str[2];
                    }
                }
                address4 = paymentAddress.detail;
            }
            ArrayList params = ParentApi.buildAddressParams(
                    uname1, orderId, address1, telephone,
                    uname2, address2, address3, address4,
                    "pingxx", payChannel);
            NetRequest reuqest = new NetRequest();
            chargeResult = (PayStatusData) reuqest.post(url, params, chargeResult);

            return chargeResult;
        } else if (action == 2) {
            String url = ParentApi.getOrderVerifyUrl();
            ArrayList params = ParentApi.buildProductPayParams(productId,
                    chargeResult == null ? null : chargeResult.data, "pingxx");
            NetRequest reuqest = new NetRequest();
            payQueryResult = (PayStatusResult) reuqest.post(url, params, payQueryResult);

            return payQueryResult;
        }
        return super.onProcess(action, totalPage, datas);
    }

    @Override
    public void onGet(int action, int totalPage, NetResult result, Object... datas) {
        // Hides the loader before any branch, including the error path.
        getLoadingView().setVisibility(View.GONE);
        try {

            if (action == 1) {
                PayStatusData chargeResult = (PayStatusData) result;
                // Raw result 80004 skips the payment screen and goes to the polling path, so
                // retryQueryPay issues a verify request.
                if (chargeResult.getRawResult().equals("80004")) {
                    retryQueryPay();
                } else {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeResult.data);
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(intent, 1);

                    super.onGet(action, totalPage, result, datas);
                }
            } else if (action == 2) {

                PayStatusResult payStatusResult = (PayStatusResult) result;
                // Success needs both a raw result of 99999 and a status that is null or 99999.
                // Anything else is polled again through retryQueryPay.
                if (payStatusResult.getRawResult().equals("99999")
                        && (payStatusResult.status == null || payStatusResult.status.equals("99999"))) {
                    super.onGet(action, totalPage, result, datas);
                    // Builds a status JSON so server-confirmed success goes through the same
                    // handlePayResult path as the SDK outcomes.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("status", "99999");
                        handlePayResult(json.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    retryQueryPay();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a result of the wrong type or a null raw result, ends the
            // flow with a server-error message and unlocks back.
            e.printStackTrace();
            super.onGet(action, totalPage, result, datas);
            allowBack = true;
            getEmptyView().showEmptyMessage("", "服务器错误,获取数据失败");
        }
    }

    @Override
    public void onFail(int action, int totalPage, NetResult result, Object... datas) {
        // A failed verify request is retried like an unconfirmed one. A failed create-charge
        // request is final and unlocks back.
        if (action == 2) {
            retryQueryPay();
        } else {
            allowBack = true;
            super.onFail(action, totalPage, result, datas);
        }
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Delivering a new intent reopens the question dialog, whose button starts verification.
        showPayQuestionDialog();
    }

    private void showPayQuestionDialog() {
        getContentView().setBackgroundColor(0);
        PaymentAfterPayQuestionDailog dialog = FrameDialog.createDialog(getActivity(),
                PaymentAfterPayQuestionDailog.class, 35, null);
        dialog.setAlign(RelativeLayout.CENTER_IN_PARENT);
        // Touching outside does not dismiss the dialog, so verification starts only through its
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();

                // Marks the start of the 60-second polling window just before the first verify
                // request.
                payStartTime = SystemClock.currentThreadTimeMillis();
                loadData(2, 2);
            }
        });
        dialog.show(this);
    }

    private void retryQueryPay() {
        // Each call schedules one check after 2000 ms. Within 60 000 ms of payStartTime, it sends
        // another verify request, or, once retryCount has reached 3, reports failure with status
        // 20000. Past the window it does nothing and the screen stays as it is.
        ThreadUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (SystemClock.currentThreadTimeMillis() - payStartTime < 60 * 1000) {
                    if (retryCount < 3) {
                        retryCount++;
                        loadData(2, 2);
                        getLoadingView().show();
                    } else {
                        allowBack = true;
                        showContent();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("status", "20000");
                            handlePayResult(json.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }, 2 * 1000);
    }

    /**
     * Only status 99999 counts as success; any other or missing status is a failure. Both branches
     * call the listener, finish the fragment and send payConfirmStatusAction with payStatus and
     * LAST_WEB_ID. A string that is not JSON is only logged.
     */
    private void handlePayResult(String strResult) {
        try {
            if ("99999".equals(new JSONObject(strResult).optString("status"))) {
                notifyPaySuccess();
                finish();
                Intent successIntent = new Intent(BroadcastActions.payConfirmStatusAction);
                successIntent.putExtra("payStatus", true);
                successIntent.putExtra("LAST_WEB_ID", lastWebId);
                MsgCenter.sendLocalBroadcast(successIntent);
            } else {
                notifyPayFailure();
                finish();
                Intent successIntent = new Intent(BroadcastActions.payConfirmStatusAction);
                successIntent.putExtra("payStatus", false);
                successIntent.putExtra("LAST_WEB_ID", lastWebId);
                MsgCenter.sendLocalBroadcast(successIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, success and in_process both lead to server verification through the
        // question dialog. cancel, fail, invalid and any other value report failure (status 20000)
        // carrying the SDK's error_msg. RESULT_CANCELED and RESULT_FIRST_USER only finish the
        // fragment, with no broadcast.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Assumes the result intent carries extras; a null intent or null extras
                    // throws here.
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    // in_process is not a final answer, so it is confirmed with the server like
                    // success.
                    if ("success".equals(result) || "in_process".equals(result)) {
                        showPayQuestionDialog();
                    } else if ("cancel".equals(result)) {
                        ToastUtils.showToast(getActivity(), "取消支付");

                        JSONObject json = new JSONObject();
                        try {
                            json.put("status", "20000");
                            json.put("message", errorMsg);
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("fail".equals(result)) {
                        // wx_app_not_support gets a toast asking the user to start WeChat first.
                        // Other failures get a generic retry message.
                        if ("wx_app_not_support".equals(errorMsg)) {
                            ToastUtils.showToast(getActivity(), "请先启动微信,然后再尝试");
                        } else {
                            ToastUtils.showToast(getActivity(), "支付失败,请重新支付");
                        }

                        JSONObject json = new JSONObject();
                        try {
                            json.put("status", "20000");
                            json.put("message", errorMsg);
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("invalid".equals(result)) {
                        ToastUtils.showToast(getActivity(), "未安装微信客户端");

                        JSONObject json = new JSONObject();
                        try {
                            json.put("status", "20000");
                            json.put("message", errorMsg);
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("status", "20000");
                            json.put("message", errorMsg);
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case Activity.RESULT_CANCELED:
                case Activity.RESULT_FIRST_USER:
                    // Ends the fragment without calling handlePayResult, so no broadcast or
                    // callback is sent.
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key other than back, and back as well until allowBack is set, so the user
        // cannot leave mid-payment.
        if (keyCode == KeyEvent.KEYCODE_BACK && allowBack) {
            return super.onKeyDown(keyCode, event);
        } else
            return true;
    }

    /**
     * Called only from handlePayResult on status 99999.
     */
    private void notifyPaySuccess() {
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }

    /**
     * Called from handlePayResult for every status other than 99999.
     */
    private void notifyPayFailure() {
        if (payCallback != null) {
            payCallback.onFailure();
        }
    }
}
