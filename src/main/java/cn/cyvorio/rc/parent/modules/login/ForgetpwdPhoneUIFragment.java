/*
 * First step of password recovery: the parent enters a phone number, and the page requests an SMS
 * code for it. The next button is enabled only while the text, with hyphens removed, passes
 * ParentUtil.isValidPhone. Tapping next runs loadDefaultData(1), and onProcess posts the phone
 * with actionType forgetpwd and userType parent to the send-SMS URL. On success
 * ForgetpwdSmsCodeUIFragment opens with the phone under key_phone_num. On failure ErrorManager
 * builds the message shown from the server's code and description.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.ArrayList;

/**
 * 忘记密码页面-输入手机号
 */
public class ForgetpwdPhoneUIFragment extends MyBaseUIFragment {

    private ClearableEditText phoneEdit;
    private View nextButton;

    @Override
    protected void initData(Bundle paramBundle) {
        setSlideable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_forgetpsd_phone;
    }
    
    @Override
    protected void initViews() {
        // The phone hint comes from a string resource, and the field is capped at 11 characters.
        phoneEdit = (ClearableEditText) findView(R.id.forgetpwd_phone_edit);
        phoneEdit.setHint(getString(R.string.hint_write_your_parent_phone));
        phoneEdit.setMaxLength(11);
        phoneEdit.setLeftIcon(R.drawable.login_phone_icon);
        phoneEdit.setInputType(195);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        

        nextButton = findView(R.id.forgetpwd_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                UmengEvents.logEvent("me_forget_pwd_step1");
                // Action 1 is the only action this page starts, and onProcess does not branch on
                // it.
                loadDefaultData(1);
                // The statistic is logged right after the request is started.
                StatLogger.logEvent("jz0045", null, false);
            }
        });

        findView(R.id.forgetpwd_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    protected void onPostLoad() {
    }

    @Override
    protected void onPostResume() {
    }
    
    
    private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// Hyphens are stripped only for this check; onProcess and onGet use the field text as
			// typed, hyphens included.
			String phoneNum = phoneEdit.getText().replace("-", "");
            if (ParentUtil.isValidPhone(phoneNum)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
		}
	};
    

    @Override
    public void onPreAction(int actionType, int showProgress) {
        // onPreAction is fully overridden without calling super: it hides the keyboard and shows a
        // loading view with the verify-phone-code text.
        DensityUtils.hideSoftInput(getActivity());
        getLoadingView().showLoading(getString(R.string.vertify_phone_code));
    }

    @Override
    public NetResult onProcess(int actionType, int showProgress, Object... values) {
        // The action id is ignored, so every action sends this SMS request.
        String url = ParentApi.getSendSmsCodeUrl();
        ArrayList<RequestParam> params = ParentApi.buildCommonParams();
        params.add(new RequestParam("mobile", phoneEdit.getText()));
        params.add(new RequestParam("actionType", "forgetpwd"));
        params.add(new RequestParam("userType", "parent"));
        // The response is parsed as a plain NetResult; onGet needs only its success, not any
        // payload.
        return new NetRequest<>().sendRequest(url, null, params, new NetResult());
    }

    @Override
    public void onGet(int actionType, int showProgress, NetResult netResult, Object... values) {
        super.onGet(actionType, showProgress, netResult, values);
        Bundle bundle = new Bundle();
        bundle.putString("key_phone_num", phoneEdit.getText());
        // The phone is passed as the new page's arguments, and this page is not finished.
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(getActivity(), ForgetpwdSmsCodeUIFragment.class.getName(), bundle);
        showFragment(fragment);
    }

    @Override
    public void onFail(int actionType, int showProgress, NetResult netResult, Object... values) {
        super.onFail(actionType, showProgress, netResult, values);
        showContent();
        // The error hint is built from the raw result code and the error description.
        showErrorMessage(ErrorManager.getInstance().getErrorHint(netResult.getRawResult(), netResult.getErrorDescription()));
    }
    
    
}
