/*
 * Runs one payment from order creation to result. It requests an encrypted order, hands the
 * decrypted charge to the Ping++ PaymentActivity, and after the user confirms in a dialog it
 * queries the payment status. onProcess performs the network calls for action 1 (the order) and
 * action 2 (the status), while onGet and onFail route their results. pollPayResult repeats the
 * status query every two seconds within a retry limit. Each outcome ends in handlePayResult, which
 * either notifies a listener and finishes or pushes PaymentResultFragment; key presses are
 * consumed until payFinished is set.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.payment.result.EncryptedOrderResult;
import cn.cyvorio.rc.parent.modules.payment.result.EncryptedPayStatus;
import cn.cyvorio.rc.parent.modules.payment.dialog.PaymentAfterPayQuestionDailog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends UIFragment {

    public interface ResultListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Request parameters copied from the fragment arguments in onCreateImpl and passed unchanged
     * to the ParentApi request builders.
     */
    private String payChannel;
    private String productId;
    private String payUrl;
    private String verifyUrl;
    private String userSource; // 用户来源
    private String orderId;
    private int comeFrom;
    /**
     * Starts at 1, so pollPayResult issues at most two more status queries (1 to 2, 2 to 3) before
     * it forces the local result.
     */
    private int retryCount = 1;
    /**
     * Set when the user confirms the after-pay dialog; pollPayResult only keeps querying while
     * less than 60 000 ms have passed since this value.
     */
    private long payStartTime;
    private boolean payFinished = false; // 为true时才允许返回键退出

    /**
     * Created in onViewCreatedImpl and replaced by whatever NetRequest returns; the status request
     * reads orderModel.id, so action 2 depends on action 1 having filled it.
     */
    private EncryptedOrderResult orderModel;
    private EncryptedPayStatus chargeModel;
    /**
     * Only called through notifySuccess and notifyFailure, which null-check it, so the flow works
     * without a listener.
     */
    private ResultListener resultListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Modes 0 and 1 turn Ping++ debug logging on and mode 2 turns it off; any other value
        // leaves the flag as it was.
        int env = AppPrefs.getIntOrDefault("debug_env_mode",
                ParentApi.getDefaultEnvMode());
        switch (env) {
            case 0:
            case 1:
                com.pingplusplus.android.PingppLog.DEBUG = true;
                break;
            case 2:
                com.pingplusplus.android.PingppLog.DEBUG = false;
                break;
        }

        setSlideable(false);
        setTitleStyle(1);
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments bundle.
        payChannel = getArguments().getString("payment_channel");
        productId = getArguments().getString("productID");
        comeFrom = getArguments().getInt("payment_come_from");
        payUrl = getArguments().getString("product_pay_url");
        verifyUrl = getArguments().getString("product_pay_verify");
        orderId = getArguments().getString("bundle_params_order_id");
        userSource = getArguments().getString("bundle_params_user_source");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.layout_payment, null);
        // A colour of 0 is fully transparent, so the layout underneath the fragment shows through.
        rootView.setBackgroundColor(0);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The models must exist before loadData, because onProcess writes key and iv onto them
        // before sending.
        orderModel = new EncryptedOrderResult();
        chargeModel = new EncryptedPayStatus();
        loadData(1, 1);
    }

    @Override
    public NetResult onProcess(int action, int id, Object... objects) {
        if (action == 1) {
            // The first two entries go to NetRequest.request, and the third and fourth are stored
            // as key and iv on the model handed to that request.
            String[] paramsList = ParentApi.encryptPaymentRequest(productId, payChannel, payUrl, userSource, orderId);
            orderModel.key = paramsList[2];
            orderModel.iv = paramsList[3];
            orderModel = new NetRequest<EncryptedOrderResult>().request(paramsList[0], paramsList[1], orderModel);
            return orderModel;
        } else if (action == 2) {
            // Uses the order id from the action 1 result, so this status request only makes sense
            // after an order has been returned.
            String[] paramsList = ParentApi.encryptChargeRequest(orderModel.id, "", "pingxx", verifyUrl);
            chargeModel.key = paramsList[2];
            chargeModel.iv = paramsList[3];
            chargeModel = new NetRequest<EncryptedPayStatus>().request(paramsList[0], paramsList[1], chargeModel);
            return chargeModel;
        } else {
            return super.onProcess(action, id, objects);
        }
    }

    @Override
    public void onGet(int action, int id, NetResult bestResult, Object... objects) {
        try {
            if (action == 1) {
                // This local shadows the field; the field already holds the same result, assigned
                // in onProcess.
                final EncryptedOrderResult orderModel = (EncryptedOrderResult) bestResult;
                // Status "80004" skips the payment screen and goes straight to status polling,
                // without calling super.onGet.
                if (orderModel.status.equals("80004")) {
                    pollPayResult();
                } else { // 调起付款界面
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    // The decrypted order payload is passed as the charge extra; request code 1 is
                    // matched again in onActivityResult.
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", orderModel.decrypted);
                    startActivityForResult(intent, 1);
                    super.onGet(action, id, bestResult, objects);
                }
            } else if (action == 2) {
                final EncryptedPayStatus paymentStatusModel = (EncryptedPayStatus) bestResult;
                // Status "80003" schedules another poll; any other status is passed to
                // handlePayResult as the decrypted JSON.
                if (paymentStatusModel.status.equals("80003")) {
                    pollPayResult();
                } else {
                    super.onGet(action, id, bestResult, objects);
                    handlePayResult(paymentStatusModel.decrypted);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null status or a failed cast, ends in the error empty
            // view instead of crashing.
            e.printStackTrace();
            super.onGet(action, id, bestResult, objects);
            getEmptyView().showEmpty("", "服务器错误,获取数据失败");
        }
    }

    @Override
    public void onFail(int action, int id, NetResult result, Object... objects) {
        // 2 时失败则继续轮询状态
        if (action == 2) {
            pollPayResult();
        } else {
            // Any failure other than action 2 ends the flow, so back is allowed again from here
            // on.
            payFinished = true;
            super.onFail(action, id, result, objects);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returning to this fragment by a new intent also asks the user to confirm before the
        // status is queried.
        showAfterPayDialog();
    }

    private void showAfterPayDialog() {
        getContentView().setBackgroundColor(0);
        final PaymentAfterPayQuestionDailog dialog = FrameDialog.createDialog(getActivity(),
                PaymentAfterPayQuestionDailog.class, 35, null);
        dialog.setAlign(RelativeLayout.CENTER_IN_PARENT);
        // Only the button closes the dialog, so the status query always starts from the user's
        // confirmation.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Restarts the 60-second polling window at the moment of confirmation.
                payStartTime = SystemClock.currentThreadTimeMillis();
                loadData(2, 2);
            }
        });
        dialog.show(this);
    }

    /**
     * Each call posts one delayed check; repeated calls from onGet and onFail build a chain of one
     * query every two seconds. Once 60 seconds have passed the runnable does nothing, so no
     * further query or result follows from it.
     */
    private void pollPayResult() {
        // 两秒钟后再次获取支付状态
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.currentThreadTimeMillis();
                long deltaTime = current - payStartTime;
                if (deltaTime < 60 * 1000) {
                    if (retryCount < 3) {
                        retryCount ++;
                        loadData(2, 2);
                    } else { // 3次以上则强制本地成功
                        payFinished = true;
                        showContent();
                        // A synthetic "99999" status is built here and treated by handlePayResult
                        // as success.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("status", "99999");
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 2000);
    }

    /**
     * Expects a JSON string with a "status" field; only "99999" counts as success, and every other
     * status, including a missing one, counts as failure.
     */
    private void handlePayResult(String result) {
        // When comeFrom is 3 the caller only hears success or failure and the fragment always
        // finishes, even if the JSON cannot be parsed.
        if (comeFrom == 3) {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.optString("status");
                if ("99999".equals(status)) {
                    notifySuccess();
                } else {
                    notifyFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            // Copies the original arguments so the result screen gets the same order parameters
            // plus the raw result string.
            Bundle bundle = new Bundle(getArguments());
            bundle.putString("payment_result", result);
            final PaymentResultFragment fragment = (PaymentResultFragment)
                    Fragment.instantiate(getActivity(), PaymentResultFragment.class.getName(), bundle);
            fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override
                public void onPanelOpened(View panel) {
                    // Opening the result panel removes this fragment without animation, leaving
                    // only the result screen.
                    finishWithOutAnim();
                }

                @Override
                public void onPanelClosed(View panel) {

                }
            });
            showPushFragment(fragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // data and its extras are dereferenced directly, so a RESULT_OK without extras
                    // would throw here.
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg");

                    if ("success".equals(result)) {
                        // Both "success" and "in_process" wait for the user's confirmation and
                        // then the server status query, rather than trusting the client result.
                        showAfterPayDialog();
                    } else if ("in_process".equals(result)) {
                        showAfterPayDialog();
                    } else if ("cancel".equals(result)) {
                        ToastUtils.showToast(getActivity(), "取消支付");
                        try {
                            JSONObject json = new JSONObject();
                            // Cancel, fail, invalid and any other value are turned into a JSON
                            // result with status "20000" plus the error message, which
                            // handlePayResult treats as failure.
                            json.put("status", "20000");
                            json.put("message", errorMsg);
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("fail".equals(result)) {
                        if ("wx_app_not_support".equals(errorMsg)) {
                            ToastUtils.showToast(getActivity(), "请先启动微信,然后再尝试");
                        } else {
                            ToastUtils.showToast(getActivity(), "支付失败,请重新支付");
                        }
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", "20000");
                            json.put("message", errorMsg);
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("invalid".equals(result)) {
                        ToastUtils.showToast(getActivity(), "未安装微信客户端");
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", "20000");
                            json.put("message", errorMsg);
                            handlePayResult(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject json = new JSONObject();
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
                    // When the payment screen is cancelled or returns RESULT_FIRST_USER, the
                    // fragment closes without building any result.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every other case, so all keys are consumed, and back only reaches super
        // once payFinished is true.
        if (keyCode == KeyEvent.KEYCODE_BACK && payFinished) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void notifySuccess() {
        if (resultListener != null) {
            resultListener.onSuccess();
        }
    }

    private void notifyFailure() {
        if (resultListener != null) {
            resultListener.onFailure();
        }
    }

}
