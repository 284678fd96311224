/*
 * Screen for changing the logged-in user's password from the old password, a new one and its
 * confirmation. One shared text watcher grays out the confirm button and removes its listener
 * whenever any field is empty, and attaches the submit listener once all three hold text.
 * Submitting checks the new and confirm fields, then calls loadDefaultData(2). onProcess posts the
 * old and new passwords with the login user id as token. onGet writes the new password and the
 * returned token into the logged-in user record and the local user table, then closes the screen.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.model.DetailResponse;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.ArrayList;

public class ModifyPwdFragment extends UIFragment {
    private ClearableEditText sourcePassword;
    private ClearableEditText newPassword;
    private ClearableEditText confirmPassword;
    private TextView confirmButton;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_changepwd, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // The button starts gray with no listener, so tapping it does nothing until the text
        // watcher sees all three fields filled.
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setTextColor(getResources().getColor(R.color.color_b3b8b3));
        confirmButton.setOnClickListener(null);

        sourcePassword = (ClearableEditText) view.findViewById(R.id.source_password);
        newPassword = (ClearableEditText) view.findViewById(R.id.new_password);
        confirmPassword = (ClearableEditText) view.findViewById(R.id.secondary_password);
        // Ten dp converted to pixels gives each field the same left inset.
        sourcePassword.setPadding(DensityUtils.dip2px(10.0F), 0, 0, 0);
        newPassword.setPadding(DensityUtils.dip2px(10.0F), 0, 0, 0);
        confirmPassword.setPadding(DensityUtils.dip2px(10.0F), 0, 0, 0);

        // setDigist is given only ASCII digits and letters, so these are the only characters each
        // field accepts.
        sourcePassword.setDigist(
                "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        sourcePassword.addTextWatcher(textWatcher);
        sourcePassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        sourcePassword.setHint("输入原密码");


        newPassword.addTextWatcher(textWatcher);
        newPassword.setDigist(
                "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassword.setHint("输入6位以上新密码");
        // The new and confirm fields are capped at 20 characters; no cap is set on the
        // old-password field.
        newPassword.setMaxLength(20);


        confirmPassword.addTextWatcher(textWatcher);
        confirmPassword.setDigist(
                "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPassword.setHint("确认新密码");
        confirmPassword.setMaxLength(20);
    }

    /**
     * One watcher is registered on all three fields, so an edit in any of them re-evaluates the
     * button state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All three fields are read here, not just s, because s is only the field that
            // changed; the local names shadow the fields, which is why the next two lines qualify
            // them with the outer this.
            String oldPassword = sourcePassword.getText().toString();
            String newPassword = cn.cyvorio.rc.parent.modules.profile.ModifyPwdFragment.this.newPassword.getText().toString();
            String confirmPassword = cn.cyvorio.rc.parent.modules.profile.ModifyPwdFragment.this.confirmPassword.getText().toString();
            // Clearing any one field, for example deleting the last character of the confirmation,
            // grays the button and removes the submit listener again.
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                confirmButton.setTextColor(getResources().getColor(R.color.color_b3b8b3));
                confirmButton.setOnClickListener(null);
                return;
            }
            confirmButton.setTextColor(getResources().getColor(R.color.color_27b8f4));
            confirmButton.setOnClickListener(submitListener);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The old password is not rechecked here because this listener is attached only while
            // all three fields hold text.
            if (TextUtils.isEmpty(newPassword.getText())) {
                ToastUtils.showToast(getActivity(), "请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(confirmPassword.getText())) {
                ToastUtils.showToast(getActivity(), "请再次输入密码");
                return;
            }

            if (!newPassword.getText().equals(confirmPassword.getText())) {
                ToastUtils.showToast(getActivity(), "密码输入不一致");
                return;
            }
            // Once validation passes, an analytics event is logged, the soft keyboard is hidden,
            // and loadDefaultData(2) starts the password-change request.
            UmengEvents.logEvent("me_setting_change_pwd_submit");
            DensityUtils.hideSoftInput(getActivity());
            loadDefaultData(2);
            StatLogger.logEvent("jz0058",null,false);
        }
    };

    @Override
    public NetResult onProcess(int id, int pageNum, Object... objects) {
        // The request carries three parameters: password holds the old password, newPassword the
        // new one, and token the login user id.
        String url = ParentApi.getModifyPasswordUrl();
        ArrayList<RequestParam> codeParams = new ArrayList<>();
        RequestParam userIdParam = new RequestParam("token", AppUtils.getLoginUserId());
        RequestParam telParam = new RequestParam("password", sourcePassword.getText().toString());
        RequestParam passwordParam = new RequestParam("newPassword", newPassword.getText().toString());
        codeParams.add(telParam);
        codeParams.add(passwordParam);
        codeParams.add(userIdParam);
        return new NetRequest<>().sendRequest(url, codeParams, new DetailResponse());
    }

    @Override
    public void onGet(int id, int pageNum, NetResult netResult, Object... objects) {
        super.onGet(id, pageNum, netResult, objects);
        DetailResponse dr = (DetailResponse) netResult;
        // The logged-in user comes from a login service fetched through getSystemService under a
        // custom name.
        LoginService loginSev = (LoginService) getActivity()
                .getSystemService("cn.cyvorio.rc.parent_login");
        UserItem userItem = loginSev.getUser();
        // The in-memory user keeps the trimmed new password and the token returned in the
        // response's detail, so later code reads the token issued after the change.
        userItem.password = newPassword.getText().toString().trim();
        userItem.token = dr.detail.token;
        // The row whose USER_ID matches the user's userKey is rewritten; a result of -1 counts as
        // failure, so no toast is shown and the screen stays open.
        int res = DatabaseManager.getInstance().getTable(UserDao.class)
                .update(userItem, "USER_ID = ?", new String[]{userItem.userKey});
        if(res != -1){
            // The success toast is posted to the UI thread, and finish() runs right after posting.
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            });
            finish();
        }

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The keyboard is hidden again when the view is torn down, so it does not stay open after
        // the screen closes.
        DensityUtils.hideSoftInput(getActivity());
    }
}
