/*
 * Drives phone-number login with an SMS code. A valid phone number enables the code button, which
 * starts a request; on success onGet schedules a 60-step timer task under the action
 * "com.login.code.ACTION_COUNT". smsReceiver listens for that action to show the countdown and
 * re-enable the button once the task is exhausted. The codeSending flag is shared by these paths
 * and initViews, which resumes a countdown still running when the view is rebuilt. Submit is
 * enabled only when the phone has 11 characters and the code has 4. A phone without a stored
 * privacy agreement must accept a dialog before loginByCode runs, and the LoginCallback moves its
 * UI work onto the main thread.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.model.StepCounter;
import cn.cyvorio.rc.parent.modules.DebugFragment;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginCallback;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileObserver;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileService;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.services.TimerService;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class LoginPhoneUIFragment extends MyBaseUIFragment {
    /**
     * Passed as the first argument to loadData when the code button is clicked.
     */
    private int page = 1;
    private ClearableEditText phoneClearEdit;
    /**
     * Despite the name this is the ProfileService, used only for refresh and its observer; login
     * requests go through loginManager.
     */
    @SystemService("cn.cyvorio.rc.parent_config")
    ProfileService loginService;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView submitButton;
    private View passwordLoginView;
    private View helpView;
    private LoginService loginManager;
    private TextView codeButton;
    /**
     * True while a countdown is running; updateCodeButton keeps the code button disabled as long
     * as it is set.
     */
    private boolean codeSending = false;
    /**
     * Set once a countdown has run out, so the next code click logs the resend event jz0032
     * instead of jz0030.
     */
    private boolean codeResent = false;
    private View serviceProtocolView;
    private View privacyProtocolView;

    @Override
    protected void initData(Bundle bundle) {
        // The activity must return a LoginService for this name or the cast fails.
        loginManager = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
        UmengEvents.logEvent(UmengEvents.childrenStudyRecord);
        HashMap<String, String> map = new HashMap<>();

        // mode=1 is added only for a verified login state; otherwise the event is logged with an
        // empty map.
        if (loginManager.isVerified()) {
            map.put("mode", "1");
        }
        StatLogger.logEvent("jz0029", map, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    @Override
    protected void initViews() {

        findView(R.id.layout_login_main);
        // In debug builds, adds a red label for the API host type at the top centre of the main
        // layout, and tapping it opens the debug page. Host types 0, 1 and 2 each have their own
        // text, and any other value shows the same text as 2. The label is added only when the
        // root is a RelativeLayout.
        if (Logger2.isDebug()) {
            TextView textView = new TextView(getActivity());
            int host = ParentApi.getHostType();
            switch (host) {
                case 0:
                    textView.setText("开发环境");
                    break;
                case 1:
                    textView.setText("预览环境");
                    break;
                case 2:
                    textView.setText("线上环境");
                    break;
                default:
                    textView.setText("线上环境");
                    break;
            }
            textView.setTextColor(Color.RED);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openDebugPage();
                }
            });
            ViewGroup vg = (ViewGroup) findView(R.id.layout_login_main);
            if (vg instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                textView.setLayoutParams(params);
                vg.addView(textView);
            }
        }


        phoneClearEdit = (ClearableEditText) findView(R.id.login_phone_edit);
        phoneEdit = (EditText) findView(R.id.edit_text_edt);
        helpView = findView(R.id.text_help);
        codeEdit = (EditText) findView(R.id.edit_text_edt_code);
        codeEdit.addTextChangedListener(phoneWatcher);
        // Eleven characters matches the phone length both text watchers require before enabling
        // submit.
        phoneClearEdit.setMaxLength(11);
        phoneClearEdit.setHint(getString(R.string.login_edit_phone_hint));
        phoneClearEdit.setLeftIcon(R.drawable.regist_icon_phone);
        phoneClearEdit.setInputType(195);
        // The watcher named codeWatcher is attached to the phone field, because the code button
        // depends on the phone number.
        phoneClearEdit.addTextWatcher(codeWatcher);
        codeButton = (TextView) findView(R.id.btn_code);


        // A timer task with this action name survives the fragment, so if one is still running the
        // countdown text is shown again and codeSending blocks the button.
        StepCounter taskTimer = TimerService.getTask("com.login.code.ACTION_COUNT");
        if (taskTimer != null) {
            codeSending = true;
            int current = taskTimer.getCurrent();
            showCountdown(current);
        }
        // Brings the button in line with the current phone text and the codeSending value restored
        // above.
        updateCodeButton();

        submitButton = (TextView) findView(R.id.login_submit_btn);
        passwordLoginView = findView(R.id.login_account_password_txt);
        serviceProtocolView= findView(R.id.login_phone_service_protocol);
        privacyProtocolView=findView(R.id.login_phone_privacy_protocol);

        serviceProtocolView.setOnClickListener(clickListener);
        privacyProtocolView.setOnClickListener(clickListener);
        codeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        passwordLoginView.setOnClickListener(clickListener);
        helpView.setOnClickListener(clickListener);

        loginService.refresh();
        // The observer returns on a null config and does nothing otherwise.
        loginService.getNotifier().registerObserver(new ProfileObserver() {
            @Override
            public void update(Observable observable, Object o) {
                if ((HomeConfig) o == null) {
                    return;
                }
            }
        });

    }

    @Override
    protected void registerReceivers() {
        // Same action name used for the StepCounter in onGet and for the task lookup in initViews,
        // so every countdown tick reaches smsReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.login.code.ACTION_COUNT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onPageLoad() {
        UmengEvents.logEvent("b_home_page_load");
    }

    @Override
    protected void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(smsReceiver);
    }

    /**
     * Enabled only for a phone that passes isValidPhone while no countdown is running; the result
     * is also returned, though the callers here ignore it.
     */
    private boolean updateCodeButton() {
        boolean enable = false;
        if (ClearableEditText.isValidPhone(phoneClearEdit.getText()) && !codeSending) {
            enable = true;
        }
        codeButton.setEnabled(enable);
        return enable;
    }

    @Override
    public void onPreAction(int action, int id) {
        // Hides the keyboard and shows the verify-code loading text for the code request.
        DensityUtils.hideSoftInput(getActivity());
        getLoadingView().showLoading(getString(R.string.vertify_phone_code));
    }

    @Override
    public NetResult onProcess(int action, int id, Object... params) {
        // The phone is read from the edit text at processing time, so the request uses whatever
        // the field holds then.
        String url = ParentApi.getLoginCodeUrl(phoneEdit.getText().toString());

        NetRequest netRequest = new NetRequest<>();
        return netRequest.request(url, new NetResult());
    }

    @Override
    public void onGet(int action, int id, NetResult result, Object... params) {
        super.onGet(action, id, result, params);
        // Starts a 60-step counter under the shared action name, which drives smsReceiver and is
        // found again by initViews. codeSending then keeps the button disabled until the counter
        // is exhausted. Status "0" marks a successful code request in the click event.
        TimerService.schedule(new StepCounter("com.login.code.ACTION_COUNT", true, 60));
        Map<String, String> map = new HashMap<>();
        map.put("status", "0");
        UmengEvents.logEventWithParams("b_home_page_verification_code_click", map);
        codeSending = true;
        updateCodeButton();
    }

    @Override
    public void onFail(int action, int id, NetResult result, Object... params) {
        super.onFail(action, id, result, params);
        // Restores the content view and shows an error hint from ErrorManager; codeSending is not
        // touched, so the button stays usable for a valid phone.
        showContent();
        Map<String, String> map = new HashMap<>();
        map.put("status", "1");
        UmengEvents.logEventWithParams("b_home_page_verification_code_click", map);
        showMessage(ErrorManager.getInstance().getErrorHint(result.getRawResult(), result.getErrorDescription()), false);
    }


    /**
     * Every callback posts its UI work through ThreadUtils.runOnUiThread, so the login service may
     * call them from any thread.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onStart() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Submit stays disabled while the login runs, so it cannot be started again
                    // until failure or success re-enables it.
                    submitButton.setEnabled(false);
                    getLoadingView().showLoading("正在登录，请稍候...");
                }
            });
        }

        @Override
        public void onFailure(final String message) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 点击确定按钮事件
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "1");

                    UmengEvents.logEventWithParams("b_home_page_confirm_click", map);
                    // Re-enables submit and drops the loading view so the user can correct the
                    // code and retry.
                    submitButton.setEnabled(true);
                    showContent();
                    ToastUtils.showTip(getActivity(), message);
                    StatLogger.logEvent("jz0034", null, false);
                }
            });
        }

        @Override
        public void onSuccess(final UserItem user) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 点击确定按钮事件
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "1");
                    UmengEvents.logEventWithParams("b_home_page_confirm_click", map);

                    // Removes the countdown task so a rebuilt login screen will not resume a stale
                    // countdown.
                    TimerService.removeTask("com.login.code.ACTION_COUNT");

                    submitButton.setEnabled(true);
                    showContent();


                    StatLogger.logEvent("jz0035", null, false);
                    // A null user skips setting the GrowingIO user id but still finishes the UI
                    // reset above.
                    if (user != null) {
                        GrowingIO.getInstance().setUserId(user.userKey);
                    }
                }
            });
            // Runs on the calling thread, outside the posted runnable, and is skipped for a null
            // user. The agreement flag is
            // keyed by the user key so it is only kept after a successful login.
            if (user != null) {
                PreferenceStore.putBoolean("PRIVACY_CLAIM_AGREED" + user.userKey, true); // 登录成功后再存进sp
            }
        }
    };

    /**
     * One throttled listener serves all six clickable views and branches on which view was tapped.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            if (v == codeButton) {
                // Starts the code request through the base class's loadData, which leads into
                // onPreAction, onProcess and then onGet or onFail.
                loadData(page, 1);
                if (codeResent) {
                    StatLogger.logEvent("jz0032", null, false);
                } else {
                    StatLogger.logEvent("jz0030", null, false);
                }
            } else if (v == passwordLoginView) {
                UmengEvents.logEvent("b_home_page_password_login_click");
                DensityUtils.hideSoftInput(getActivity());
                // Switches to the account/password login page after hiding the keyboard.
                BaseUIFragment fragment = BaseUIFragment.newFragment(getContext(), LoginUIFragment.class);
                showFragment(fragment);
                StatLogger.logEvent("jz0038", null, false);
            } else if (v == submitButton) {
                final String phone = phoneClearEdit.getText().trim();
                // Agreement is stored per trimmed phone text, for example phone "12345678901"
                // checks the key PRIVACY_CLAIM_AGREED12345678901; without it the privacy dialog is
                // shown first.
                if (!PreferenceStore.getBoolean("PRIVACY_CLAIM_AGREED" + phone, false)) {
                    Bundle bundle = new Bundle();
                    PrivacyClaimDialog dialog = FrameDialog.create(getActivity(), PrivacyClaimDialog.class,
                            0, bundle);
                    dialog.setListener(new PrivacyClaimDialog.ClaimListener() {
                        @Override
                        public void onAgree(FrameDialog dialog) {
                            // The agreement is saved before the login attempt, so it is kept even
                            // if this login then fails.
                            PreferenceStore.putBoolean("PRIVACY_CLAIM_AGREED" + phone, true);

                            dialog.dismiss();
                            DensityUtils.hideSoftInput(getActivity());
                            // Phone and code are read when Agree is tapped, not when submit was
                            // clicked.
                            String phoneStr = phoneEdit.getText().toString();
                            String codeStr = codeEdit.getText().toString();

                            loginManager.loginByCode(phoneStr, codeStr, false, loginCallback);
                        }

                        @Override
                        public void onDisagree(FrameDialog dialog) {
                            // Disagreeing only shows a toast; the dialog is not dismissed here and
                            // no login is attempted.
                            ToastUtils.showToast(getContext(), "您需要同意才能\n继续使用产品和服务");
                        }

                        @Override
                        public void onOpenProtocol(FrameDialog dialog,String url) {
                            Map<String, String> params = new HashMap<>();
                            params.put("url", url);
                            String openBrowserUrl = PageRouter.buildUrl("/openBrowser", params);
                            PageRouter.getInstance().navigate(openBrowserUrl, LoginPhoneUIFragment.this);
                        }
                    });
                    dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
                    dialog.show(LoginPhoneUIFragment.this);
                } else {
                    DensityUtils.hideSoftInput(getActivity());
                    String phoneStr = phoneEdit.getText().toString();
                    String codeStr = codeEdit.getText().toString();

                    loginManager.loginByCode(phoneStr, codeStr, false, loginCallback);
                }
                // Logged on every submit click, whether the dialog was shown or login started
                // directly.
                StatLogger.logEvent("jz0033", null, false);
            } else if (v == helpView) {
                UmengEvents.logEvent("b_home_page_help_click");
                // The help page is shown without a transition animation, and the keyboard is
                // hidden afterwards.
                HelpeUIFragment fragment = (HelpeUIFragment) BaseUIFragment.newFragment(getActivity(), HelpeUIFragment.class);
                fragment.setAnimationType(AnimationType.ANIM_NONE);
                showFragment(fragment);
                DensityUtils.hideSoftInput(getActivity());
                StatLogger.logEvent("jz0036", null, false);
            } else if(v==serviceProtocolView){
                Map<String, String> params = new HashMap<>();
                params.put("url", ParentApi.getServiceProtocolUrl());
                String openBrowserUrl = PageRouter.buildUrl("/openBrowser", params);
                PageRouter.getInstance().navigate(openBrowserUrl, LoginPhoneUIFragment.this);
            } else if (v == privacyProtocolView){
                Map<String, String> params = new HashMap<>();
                params.put("url", ParentApi.getPrivacyProtocolUrl());
                String openBrowserUrl = PageRouter.buildUrl("/openBrowser", params);
                PageRouter.getInstance().navigate(openBrowserUrl, LoginPhoneUIFragment.this);
            }
        }
    };

    private void openDebugPage() {
        DebugFragment fragment = (DebugFragment) BaseUIFragment.newFragment(getActivity(), DebugFragment.class);
        showFragment(fragment);
    }

    /**
     * Attached to the code field despite its name; it checks only text lengths, not whether the
     * characters are digits.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit is enabled only for exactly 4 code characters and exactly 11 phone
            // characters; a 3- or 5-character code disables it.
            if (codeEdit.getText().toString().length() == 4 && phoneEdit.getText().toString().length() == 11) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on phone edits, so the code button follows phone validity before the same
            // submit check as phoneWatcher.
            updateCodeButton();
            if (codeEdit.getText().toString().length() == 4 && phoneEdit.getText().toString().length() == 11) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // As on the introduction page, back closes the activity instead of popping the
                // fragment.
                getActivity().finish();
                return true;
        }
        return false;
    }

    private void showCountdown(int total) {
        // Fills the remaining count into the text_form_code_time string resource.
        codeButton.setText(String.format(getString(R.string.text_form_code_time), total));
    }

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Ticks can arrive after the fragment is detached, so they are ignored when there is
            // no activity or no intent.
            if (intent == null || LoginPhoneUIFragment.this.getActivity() == null) {
                return;
            }
            // Each tick carries the StepCounter as the serializable extra "task"; a tick without
            // it is ignored.
            StepCounter taskTimer = (StepCounter) intent.getSerializableExtra("task");
            if (taskTimer == null) {
                return;
            }
            // When the counter is exhausted the button is re-enabled regardless of phone validity,
            // shows the resend text and logs jz0031. Otherwise each tick shows the remaining count
            // and keeps the button disabled.
            if (taskTimer.isExhausted()) {
                codeSending = false;
                codeButton.setEnabled(true);
                codeButton.setText(R.string.login_btn_recode);
                codeResent = true;
                StatLogger.logEvent("jz0031", null, false);
            } else {
                codeSending = true;
                showCountdown(taskTimer.getCurrent());
                codeButton.setEnabled(false);
            }
        }
    };
}
