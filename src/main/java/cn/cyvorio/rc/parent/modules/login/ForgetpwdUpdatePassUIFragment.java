/*
 * Final step of password recovery: takes the phone number and SMS code from the arguments,
 * collects the new password twice, and submits it to the forget-password URL. The next button is
 * enabled only while both fields pass ParentUtil.isValidPassword. Equality is checked only on
 * click. On success every fragment is removed, which ends the flow.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 类的描述:重新配置密码
 */
public class ForgetpwdUpdatePassUIFragment extends MyBaseUIFragment {
    private String phone;
    /**
     * Filled from "key_sms_code", which ForgetpwdSmsCodeUIFragment puts into the Bundle after
     * verifying the code. It is sent as "passwordCode".
     */
    private String smsCode;
    private View nextButton;
    private ClearableEditText passwordEdit;
    private ClearableEditText passwordAgainEdit;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.forgetpwd_back_btn:
                    finish();
                    break;
                case R.id.forgetpwd_next_btn:
                    UmengEvents.logEvent("me_forget_pwd_reset_submit");
                    // Both fields can be valid and still differ, for example "abc123" and
                    // "abc124": the button is enabled, but this check shows a toast instead of
                    // submitting.
                    if (passwordEdit.getText().equals(passwordAgainEdit.getText())) {
                        // Only one request type exists here, so onProcess ignores the tag.
                        loadDefaultData(1);
                    } else {
                        showToast(R.string.two_password_not_same);
                    }
                    break;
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
            if (bundle.containsKey("key_sms_code")) {
                smsCode = bundle.getString("key_sms_code");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_forgetpsd_updatepsd;
    }

    @Override
    protected void initView() {
        findViewById(R.id.forgetpwd_back_btn).setOnClickListener(clickListener);

        this.nextButton = findViewById(R.id.forgetpwd_next_btn);
        this.nextButton.setOnClickListener(clickListener);
        this.passwordEdit = (ClearableEditText) findViewById(R.id.forgetpwd_pass_edit);
        this.passwordEdit.setHint("填写6-20位字符组成的密码");
        styleEditText(passwordEdit);
        this.passwordAgainEdit = (ClearableEditText) findViewById(R.id.forgetpwd_pass_again_edit);
        this.passwordAgainEdit.setHint("再次输入新密码");
        styleEditText(passwordAgainEdit);
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void removeListener() {
    }

    private void styleEditText(ClearableEditText edit) {
        edit.setLeftIcon(R.drawable.regist_icon_password);
        edit.setIsShowEye(true);
        edit.setMaxLength(20);
        // Password input type masks the text, and the eye icon enabled above can reveal it.
        edit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Restricts input to ASCII digits and letters, so symbols cannot be typed.
        edit.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        // The same kind of watcher is attached to both fields, and each one checks both fields, so
        // editing either one updates the button.
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nextButton.setEnabled(ParentUtil.isValidPassword(passwordEdit.getText()) &&
                        ParentUtil.isValidPassword(passwordAgainEdit.getText()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onPreAction(int actionTag, int taskType) {
        DensityUtils.hideSoftInput(getActivity());
        getLoadingView().showLoading("正在验证手机号码...");
    }

    @Override
    public NetResult onProcess(int actionTag, int taskType, Object... params) {
        String url = ParentApi.getForgetPasswordUrl();
        ArrayList<RequestParam> requestParams = ParentApi.buildCommonParams();
        requestParams.add(new RequestParam("mobile", this.phone));
        requestParams.add(new RequestParam("passwordCode", this.smsCode));
        // The second field is sent as newPassword. The click handler has already required it to
        // equal the first.
        requestParams.add(new RequestParam("newPassword", this.passwordAgainEdit.getText()));
        return new NetRequest<>().post(url, null, requestParams,
                new NetResult());
    }

    @Override
    public void onGet(int actionTag, int taskType, NetResult result, Object... params) {
        super.onGet(actionTag, taskType, result, params);
        // Success clears all fragments instead of returning to the SMS-code screen.
        removeAllFragment();
    }

    @Override
    public void onFail(int actionTag, int taskType, NetResult result, Object... params) {
        super.onFail(actionTag, taskType, result, params);
        // Restores the content view and shows the server's error hint.
        showContent();
        showMessage(ErrorManager.getInstance().getErrorHint(result.getRawResult(),result.getErrorDescription()));
    }
}
