/*
 * Runs the SMS-code step of password recovery for the phone number passed in the arguments. It
 * shows a 60-second resend countdown, fills in a 4-digit code from incoming SMS when possible, and
 * checks the code with the server before opening ForgetpwdUpdatePassUIFragment. The countdown
 * lives in TimerService under the key "ForgetpwdSmsCodeUIFragment" and reports through local
 * broadcasts to timerReceiver, so it outlives this view and is picked up again in initView.
 * Requests started by loadData pass through onPreAction, onProcess, then onGet or onFail, where
 * action tag 1 means resend the code and tag 2 means verify it. Leaving goes through a
 * confirmation dialog in finish().
 */
package cn.cyvorio.rc.parent.modules.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.model.StepCounter;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.xcoms.model.MobileCodeResponse;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.services.TimerService;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;
import cn.cyvorio.rc.parent.widgets.ResizeLayout;
import cn.cyvorio.rc.parent.widgets.SmsReceiver;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ThreadUtils;

import java.util.ArrayList;

/**
 * 类的描述:忘记密码-短信验证
 */
public class ForgetpwdSmsCodeUIFragment extends MyBaseUIFragment implements ResizeLayout.OnResizeListener {
    /**
     * Read from the "key_phone_num" argument in initParams; it stays null when that key is absent,
     * and it is used both in the on-screen text and as the "mobile" request parameter.
     */
    private String phone;
    private SmsReceiver smsReceiver;
    private View nextButton;
    private View customerServiceLayout;
    private TextView customerServicePhone;
    private TextView phoneNumberText;
    private TextView remainTimeText;
    private ClearableEditText smsCodeEdit;
    /**
     * Set only when the user confirms the leave dialog, so the nested finish() call gets through
     * to super.finish().
     */
    private boolean exitConfirmed;
    private ResizeLayout resizeLayout;
    /**
     * One listener for all four tappable views. The first loadData argument is the action tag: 2
     * verifies the typed code and 1 requests a new SMS. The same tag reaches onPreAction,
     * onProcess and onGet.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the click to the GrowingIO analytics SDK before the switch handles it.
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.forgetpwd_back_btn:
                    finish();
                    break;
                case R.id.forgetpwd_next_btn:
                    UmengEvents.logEvent("me_forget_pwd_step2");
                    loadData(2, 1);
                    break;
                case R.id.remain_time_text:
                    UmengEvents.logEvent("me_forget_pwd_vcode_retry");
                    loadData(1, 1);
                    break;
                case R.id.customer_service_phone:
                    callCustomerService();
                    break;
            }
        }
    };
    /**
     * Registered in addListener for the action "ForgetpwdSmsCodeUIFragment", which is the same key
     * the StepCounter is scheduled with. Each broadcast carries the current counter in the "task"
     * extra.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (null != intent) {
                // 计时任务广播，刷新倒计时界面
                StepCounter task = (StepCounter) intent.getSerializableExtra("task");
                // Broadcasts can still arrive after the fragment is detached, and touching views
                // or resources then would fail, so the update is dropped.
                if (null == task || getActivity() == null) {
                    return;
                }

                // When the countdown has run out, the resend text becomes clickable again and
                // shows the plain send-code label. Until then it shows the remaining seconds and
                // stays disabled.
                if (task.isExhausted()) {
                    // 任务执行完成时恢复发送按钮
                    remainTimeText.setEnabled(true);
                    remainTimeText.setText(R.string.login_btn_code);
                } else {
                    showCountdown(task.getCurrent());
                    // 计数器执行中，发送按钮不可用
                    remainTimeText.setEnabled(false);
                }
            }
        }
    };

    @Override
    protected void initParams(Bundle savedInstanceState) {
        setSlideable(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_phone_num")) {
                phone = bundle.getString("key_phone_num");
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_forgetpsd_smscode;
    }

    @Override
    protected void initView() {
        // 布局大小感知
        this.resizeLayout = (ResizeLayout) findViewById(R.id.forgetpwd_sms_code_layout);
        // Layout size changes are sent to onResize, which hides the customer-service block while
        // the layout shrinks, for example when the soft keyboard opens.
        this.resizeLayout.setOnResizeListener(this);
        findViewById(R.id.forgetpwd_back_btn).setOnClickListener(clickListener);

        this.phoneNumberText = (TextView) findViewById(R.id.phone_number_text);
        this.phoneNumberText.setText("验证码已发送到手机：" + this.phone);
        this.nextButton = findViewById(R.id.forgetpwd_next_btn);
        this.nextButton.setOnClickListener(clickListener);
        this.smsCodeEdit = (ClearableEditText) findViewById(R.id.forgetpwd_sms_code_edit);
        // The 4-character limit matches the TextWatcher below, which enables the next button at
        // exactly 4 characters.
        this.smsCodeEdit.setMaxLength(4);
        this.smsCodeEdit.setHint("输入4位验证码");
        this.smsCodeEdit.setLeftIcon(R.drawable.login_vcode_icon);
        this.smsCodeEdit.setInputType(195);
        this.smsCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "123" leaves the button disabled and "1234" enables it. Deleting a
                // character disables it again.
                nextButton.setEnabled(s.length() == 4);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.remainTimeText = (TextView) findViewById(R.id.remain_time_text);
        this.remainTimeText.setOnClickListener(clickListener);
        this.customerServiceLayout = findViewById(R.id.customer_service_layout);
        this.customerServicePhone = (TextView) findViewById(R.id.customer_service_phone);
        // Draws the service number underlined.
        this.customerServicePhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.customerServicePhone.setText(R.string.about_phone);
        this.customerServicePhone.setOnClickListener(clickListener);

        // 监听收到的短信，自动填入验证码
        smsReceiver = new SmsReceiver();
        // The receiver is handed the inner EditText, so a code it writes there goes through the
        // same TextWatcher and can enable the next button without typing.
        smsReceiver.setCodeView(this.smsCodeEdit.getEditText());
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(800);
        // Registered here and unregistered in onDestroyViewImpl, so the receiver lives exactly as
        // long as this view.
        MsgCenter.registerReceiver2(smsReceiver, filter);

        // If a counter is still running from an earlier visit, the countdown resumes from its
        // current value instead of restarting. Otherwise it shows 60 at once and schedules a fresh
        // 60-step counter. No send request is made here. An SMS is requested only when the resend
        // text is tapped.
        StepCounter task = TimerService.getTask("ForgetpwdSmsCodeUIFragment");
        if (null != task) {
            showCountdown(task.getCurrent());
        } else {
            showCountdown(60);
            TimerService.schedule(new StepCounter("ForgetpwdSmsCodeUIFragment", true, 60));
        }
    }

    @Override
    protected void addListener() {
        // The action string must equal the StepCounter key used in schedule(), or no ticks arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ForgetpwdSmsCodeUIFragment");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(timerReceiver, filter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void removeListener() {
        // Only the broadcast listener is removed. The counter keeps running in TimerService, which
        // is why initView looks it up with getTask.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timerReceiver);
    }

    /**
     * Formats the seconds into the timer_form_code resource. It returns early when detached,
     * because getString needs an attached fragment.
     */
    private void showCountdown(int sec) {
        if (getActivity() == null) {
            return;
        }
        String string = String.format(getString(R.string.timer_form_code), sec);
        this.remainTimeText.setText(string);
    }

    /**
     * Position 0 of the dialog places the call. The number is taken from the displayed text with
     * dashes and spaces removed, so "12-34 56" becomes "123456". ACTION_CALL dials directly and
     * needs the CALL_PHONE permission. Any choice dismisses the dialog.
     */
    private void callCustomerService() {
        DialogHelper.showMessageDialog(getActivity(), "客服电话", customerServicePhone.getText()
                .toString(), new DialogFragment.OnDialogListener() {
            @Override
            public void onItemClick(DialogFragment<?> fragmentDialog, int position) {
                if (position == 0) {
                    String phone = customerServicePhone.getText().toString().replace("-", "")
                            .replace(" ", "");
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    getActivity().startActivity(intent);
                }
                fragmentDialog.dismiss();
            }
        }).show(this);
    }

    @Override
    public void onPreAction(int actionTag, int taskType) {
        // The keyboard is hidden before the loading overlay appears. The message depends on the
        // action tag: sending for 1, verifying for 2.
        DensityUtils.hideSoftInput(getActivity());
        if (actionTag == 1) {
            getLoadingView().showLoading("正在获取短信验证码...");
        }
        if (actionTag == 2) {
            getLoadingView().showLoading("验证中请稍候...");
        }
    }

    @Override
    public NetResult onProcess(int actionTag, int taskType, Object... params) {
        // Tag 1 posts to the send-code URL with the common parameters plus mobile, actionType
        // "forgetpwd" and userType "parent", and parses the reply as a MobileCodeResponse.
        if (actionTag == 1) {
            String url = ParentApi.getSendCodeUrl();
            ArrayList<RequestParam> requestParams = ParentApi.buildCommonParams();
            requestParams.add(new RequestParam("mobile", this.phone));
            requestParams.add(new RequestParam("actionType", "forgetpwd"));
            requestParams.add(new RequestParam("userType", "parent"));
            return new NetRequest<>().post(url, null, requestParams,
                    new MobileCodeResponse());
        } else if (actionTag == 2) {
            String url = ParentApi.getVerifyCodeUrl();
            ArrayList<RequestParam> requestParams = ParentApi.buildCommonParams();
            requestParams.add(new RequestParam("mobile", this.phone));
            // The code is read from the field when the request runs. Tag 2 reuses the same action
            // and user type so the server checks the code for the same purpose.
            requestParams.add(new RequestParam("code", this.smsCodeEdit.getText()));
            requestParams.add(new RequestParam("actionType", "forgetpwd"));
            requestParams.add(new RequestParam("userType", "parent"));
            return new NetRequest<>().post(url, null, requestParams,
                    new NetResult());
        } else {
            // Any other tag is left to the base class.
            return super.onProcess(actionTag, taskType, params);
        }
    }

    @Override
    public void onGet(int actionTag, int taskType, NetResult result, Object... params) {
        super.onGet(actionTag, taskType, result, params);
        if (actionTag == 1) {
            showToast(R.string.sms_code_sended);
            // After the server accepts a resend, a new 60-step counter is scheduled, which
            // restarts the countdown and disables the resend text on the next tick.
            TimerService.schedule(new StepCounter("ForgetpwdSmsCodeUIFragment", true, 60));
        } else if (actionTag == 2) {
            // The fragment's own arguments Bundle already holds "key_phone_num". Adding
            // "key_sms_code" lets the next screen receive both values in one Bundle.
            Bundle bundle = getArguments();
            bundle.putString("key_sms_code", this.smsCodeEdit.getText());
            BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(getActivity(), ForgetpwdUpdatePassUIFragment.class.getName(), bundle);
            showFragment(fragment);
        }
    }

    @Override
    public void onFail(int actionTag, int taskType, NetResult result, Object... params) {
        super.onFail(actionTag, taskType, result, params);
        // Goes back to the content view, then shows the error hint built from the raw result and
        // its description. Both resend and verify failures end here.
        showContent();
        showMessage(ErrorManager.getInstance().getErrorHint(result.getRawResult(),result.getErrorDescription()));
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (smsReceiver != null) {
            // Pairs with the registration in initView.
            MsgCenter.unregisterReceiver2(smsReceiver);
        }
    }

    @Override
    public void finish() {
        DensityUtils.hideSoftInput(getActivity());
        // The first call only shows the dialog. Confirming sets exitConfirmed and calls finish()
        // again, which now reaches super.finish(). Cancelling leaves the flag false, so the next
        // back press asks again.
        if (exitConfirmed) {
            super.finish();
        } else {
            String message = "验证码短信可能略有延迟，确定返回并重新开始吗？";
            DialogHelper.showMessageDialog(getActivity(), "", message, new DialogFragment.OnDialogListener() {
                @Override
                public void onItemClick(DialogFragment<?> dialog, int position) {
                    if (position == 0) {
                        exitConfirmed = true;
                        finish();
                    }
                    dialog.dismiss();
                }
            }).show(this);
        }
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        // A shrinking height hides the service block at once. Equal or growing heights show it
        // again after a 200 ms delay.
        if (h < oldh) {
            customerServiceLayout.setVisibility(View.GONE);
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    customerServiceLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }
}
