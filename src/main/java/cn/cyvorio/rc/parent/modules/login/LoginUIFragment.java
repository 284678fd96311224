/*
 * Runs the password login screen. The phone and password fields share one TextWatcher, which
 * enables the submit button only while both values pass the ParentUtil checks. On submit, the code
 * reads a per-phone privacy-claim flag in PreferenceStore and shows PrivacyClaimDialog if it is
 * not set. Only after that does login() pass the trimmed phone and password to the LoginService
 * fetched in initData. The service answers through loginCallback, which disables the button and
 * shows loading on start, then restores both on success or failure.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginCallback;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;
import cn.cyvorio.rc.parent.widgets.ResizeLayout;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;
import java.util.Map;

public class LoginUIFragment extends MyBaseHttpFragment {

    private ClearableEditText phoneEdit;
    private ClearableEditText passwordEdit;
    private View submitBtn;

    /**
     * Set in initData, so it is null until initData has run; login() and loginCallback both use
     * it.
     */
    private LoginService loginService;
    private ResizeLayout layout;

    @Override
    protected void initData(Bundle bundle) {
        setSlideable(true);
        setEnableScroll(true);
        // The service name is a custom key, not a platform service; the cast expects the activity
        // to answer it with a LoginService.
        loginService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login;
    }

    @Override
    protected void initView() {
        findView(R.id.login_back_btn).setOnClickListener(clickListener);
        phoneEdit = (ClearableEditText) findView(R.id.login_phone_edit);
        phoneEdit.setHint("手机号码");
        phoneEdit.setMaxLength(11);
        phoneEdit.setLeftIcon(R.drawable.regist_icon_phone);
        phoneEdit.setInputType(195);
        // Both fields share this watcher, so editing either one re-checks the pair.
        phoneEdit.addTextWatcher(textWatcher);
        passwordEdit = (ClearableEditText) findView(R.id.login_password_edit);
        passwordEdit.setHint("密码");
        passwordEdit.setLeftIcon(R.drawable.regist_icon_password);
        // Only ASCII letters and digits can be typed into the password.
        passwordEdit.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setMaxLength(20);
        passwordEdit.setIsShowEye(true);
        passwordEdit.addTextWatcher(textWatcher);
        submitBtn = findView(R.id.login_submit_btn);
        submitBtn.setOnClickListener(clickListener);
        findView(R.id.login_ui_service_protocol).setOnClickListener(clickListener);
        findView(R.id.login_ui_privacy_protocol).setOnClickListener(clickListener);
        findView(R.id.login_forget_password_txt).setOnClickListener(clickListener);
        layout = (ResizeLayout) findView(R.id.login_layout);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching outside the inputs hides the soft keyboard
                DensityUtils.hideSoftInput(getActivity());
                // Returning true consumes the touch, so the layout takes no further action on it.
                return true;
            }
        });
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    protected void onRetry() {

    }

    /**
     * The submit state is worked out again on every change. It is enabled only when the phone and
     * the password are both valid, and disabled in every other case, including empty fields.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (ParentUtil.isValidPhone(phoneEdit.getText()) && ParentUtil.isValidPassword(passwordEdit.getText())) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };

    private void login() {
        // The values are read and trimmed before the delay, so edits made during the 500 ms wait
        // do not change what is sent.
        final String phone = phoneEdit.getText().trim();
        final String password = passwordEdit.getText().trim();
        DensityUtils.hideSoftInput(getActivity());
        // The request starts on the UI thread 500 ms after the keyboard is asked to hide.
        ThreadUtils.postToUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                // The third argument is always false on this path.
                loginService.loginByPassword(phone, password, false, loginCallback);
            }
        }, 500);
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {

        @Override
        public void onThrottledClick(View view) {
            switch (view.getId()) {
                // The back button finishes the fragment, then logs its event.
                case R.id.login_back_btn:
                    finish();
                    StatLogger.logEvent("jz0039", null, false);
                    break;

                case R.id.login_submit_btn:
                    UmengEvents.logEvent("me_login_submit");
                    final String phone = phoneEdit.getText().trim();
                    // The privacy claim must be agreed once per phone number before logging in
                    if (!PreferenceStore.getBoolean("PRIVACY_CLAIM_AGREED" + phone, false)) {
                        Bundle args = new Bundle();
                        PrivacyClaimDialog dialog = FrameDialog.createDialog(getActivity(), PrivacyClaimDialog.class, 0, args);
                        dialog.setListener(new PrivacyClaimDialog.ClaimListener() {
                            @Override
                            public void onAgree(FrameDialog dialog) {
                                // The flag is saved before the dialog closes and login starts, so
                                // a failed login does not bring the dialog back for this number.
                                PreferenceStore.putBoolean("PRIVACY_CLAIM_AGREED" + phone, true);
                                dialog.dismiss();
                                login();
                            }

                            @Override
                            public void onDisagree(FrameDialog dialog) {
                                // Disagreeing only shows a toast saying agreement is required; the
                                // dialog stays open and no login starts.
                                ToastUtils.showToast(getContext(), "您需要同意才能\n继续使用产品和服务");
                            }

                            @Override
                            public void onOpenProtocol(FrameDialog dialog, String agreementUrl) {
                                // A link opened from the dialog goes through the same /openBrowser
                                // route as the two agreement links on the page.
                                Map<String, String> params = new HashMap<>();
                                params.put("url", agreementUrl);
                                String url = PageRouter.buildUrl("/openBrowser", params);
                                PageRouter.getInstance().navigate(url, LoginUIFragment.this);
                            }
                        });
                        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
                        dialog.show(LoginUIFragment.this);
                    } else {
                        login();
                    }
                    // This event is logged whether or not the dialog was shown, and before any
                    // login result arrives.
                    StatLogger.logEvent("jz0040", null, false);
                    break;

                case R.id.login_forget_password_txt:
                    UmengEvents.logEvent("me_forget_pwd");
                    // Forgot-password opens ForgetpwdPhoneUIFragment on top of this fragment.
                    showFragment((ForgetpwdPhoneUIFragment) Fragment.instantiate(getActivity(), ForgetpwdPhoneUIFragment.class.getName()));
                    StatLogger.logEvent("jz0044", null, false);
                    break;

                case R.id.login_ui_service_protocol:
                    // Both agreement links put the target address in the "url" parameter of an
                    // /openBrowser route and navigate to it from this fragment.
                    Map<String, String> params = new HashMap<>();
                    params.put("url", ParentApi.getServiceAgreementUrl());
                    String url = PageRouter.buildUrl("/openBrowser", params);
                    PageRouter.getInstance().navigate(url, LoginUIFragment.this);
                    break;
                case R.id.login_ui_privacy_protocol:
                    Map<String, String> params_1 = new HashMap<>();
                    params_1.put("url", ParentApi.getPrivacyPolicyUrl());
                    String url_1 = PageRouter.buildUrl("/openBrowser", params_1);
                    PageRouter.getInstance().navigate(url_1, LoginUIFragment.this);
                    break;
            }
        }
    };

    private LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onStart() {
            // Each callback posts its view work to the UI thread, so the views are touched there
            // whatever thread the service calls from.
            ThreadUtils.postToUiThread(new Runnable() {

                @Override
                public void run() {
                    // The button stays disabled until onSuccess or onFailure enables it again, so
                    // a second submit cannot start during a request.
                    submitBtn.setEnabled(false);
                    getLoadingView().showLoading("正在登录，请稍候...");
                }
            });
        }

        @Override
        public void onSuccess(UserItem user) {
            ThreadUtils.postToUiThread(new Runnable() {

                @Override
                public void run() {
                    submitBtn.setEnabled(true);
                    showContent();
                    StatLogger.logEvent("jz0043", null, false);
                }
            });
            // This line is outside the posted block, so it runs at once. It marks the claim agreed
            // for the mobile value returned in UserItem.
            PreferenceStore.putBoolean("PRIVACY_CLAIM_AGREED" + user.mobile, true);
        }

        @Override
        public void onFailure(final String errorMsg) {
            ThreadUtils.postToUiThread(new Runnable() {

                @Override
                public void run() {
                    submitBtn.setEnabled(true);
                    showContent();
                    // The service's error text is shown unchanged.
                    ToastUtils.showShortToast(getActivity(), errorMsg);
                }
            });
        }
    };

}
