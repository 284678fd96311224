/*
 * Lets a logged-in parent pick one of seven roles and sends the choice to the server. Tapping a
 * role view stores its index in selectedRole and marks only that view as selected. The next button
 * then opens a confirm dialog whose first button calls loadDefaultData(1); onProcess posts the
 * role code, and onGet or onFail handles the reply. Whether arguments were passed picks one of two
 * modes. Without arguments the screen can be skipped and reports to an activity that is a
 * BooleanCallback; with arguments it updates the stored user and notifies the friend fragments.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.BooleanCallback;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.profile.MainProfileFragment;
import cn.cyvorio.rc.parent.modules.profile.SettingsUIFragment;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.dialog.MessageDialog;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.widgets.SelectRoleView;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;

public class SelectRoleUIFragment extends MyBaseUIFragment {

    private Bundle arguments;
    private LoginService loginService;
    private View backBtn;
    private TextView nextBtn;
    private View skipBtn;
    /**
     * The array index is the role index: initView sets tags 0 to 6 from it, and the click listener
     * reads them back.
     */
    private SelectRoleView[] roleViews = new SelectRoleView[7];
    /**
     * -1 means no role has been picked yet; the next button does nothing while it holds this
     * value.
     */
    private int selectedRole = -1;
    /**
     * Kept so that a second tap on next can close the earlier dialog before opening a new one.
     */
    private MessageDialog roleDialog;

    @Override
    protected void initData(Bundle bundle) {
        arguments = getArguments();
        loginService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_role;
    }

    @Override
    protected void initView() {
        UserItem user = loginService.getUser();
        // Fills the R.string.lable_role_iam format with the parent's display name for the current
        // user.
        String label1 = String.format(getString(R.string.lable_role_iam), ParentUtil.getParentName(getContext(), user));
        TextView roleLablel1 = (TextView) findView(R.id.text_select_role);
        roleLablel1.setText(label1);
        roleViews[0] = (SelectRoleView) findView(R.id.text_select_role_11);
        roleViews[1] = (SelectRoleView) findView(R.id.text_select_role_12);
        roleViews[2] = (SelectRoleView) findView(R.id.text_select_role_13);
        roleViews[3] = (SelectRoleView) findView(R.id.text_select_role_21);
        roleViews[4] = (SelectRoleView) findView(R.id.text_select_role_22);
        roleViews[5] = (SelectRoleView) findView(R.id.text_select_role_23);
        roleViews[6] = (SelectRoleView) findView(R.id.text_select_role_31);
        backBtn = findView(R.id.back_btn);
        backBtn.setOnClickListener(clickListener);
        nextBtn = (TextView) findView(R.id.btn_next);
        nextBtn.setOnClickListener(clickListener);
        skipBtn = findView(R.id.text_skip);
        skipBtn.setOnClickListener(clickListener);
        for (int i = 0; i < roleViews.length; i++) {
            View view = roleViews[i];
            view.setTag(i);
            view.setOnClickListener(clickListener);
        }
        // No arguments means the skip button is shown and the button reads next step. Any
        // arguments, even an empty Bundle, hide skip and show the finish label.
        if (arguments == null) {
            skipBtn.setVisibility(View.VISIBLE);
            nextBtn.setText(R.string.next_step);
        } else {
            skipBtn.setVisibility(View.INVISIBLE);
            nextBtn.setText(R.string.btn_finish);
        }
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

    private ThrottledClickListener clickListener = new ThrottledClickListener() {

        @Override
        public void onThrottledClick(View view) {
            if (backBtn == view) {
                finish();
            } else if (nextBtn == view) {
                if (selectedRole != -1) {
                    showConfirmDialog();
                }
            } else if (view == skipBtn) {
                finish();
                // Skipping reports false to the activity, while a successful save in onGet reports
                // true.
                if (getActivity() instanceof BooleanCallback) {
                    ((BooleanCallback) getActivity()).onToggle(false);
                }
            } else {
                // Any other view is one of the role views, whose tag is its Integer index.
                Integer roleIndex = (Integer) view.getTag();
                // The next button is enabled at the first role pick, and nothing here disables it
                // again.
                nextBtn.setEnabled(true);
                selectRole(roleIndex);
            }
        }
    };

    private void selectRole(int index) {
        // Selection is exclusive: the loop clears every other view, so exactly one role shows as
        // selected.
        selectedRole = index;
        for (int i = 0; i < roleViews.length; i++) {
            if (i == index) {
                roleViews[i].setSelected(true);
            } else {
                roleViews[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPreAction(int action, int flag) {
        DensityUtils.hideSoftInput(getActivity());
        getLoadingView().showLoading(getString(R.string.loading_tag_select_role));
    }

    @Override
    public NetResult onProcess(int action, int flag, Object... params) {
        String url = ParentApi.getSelectRoleUrl();
        ArrayList<RequestParam> parms = ParentApi.buildCommonParams();
        // Role codes are 1-based; the last option maps to code 20
        int roleIndex = 1 + selectedRole;
        // For example, the seventh view (index 6) gives 7, which becomes 20, while index 2 gives
        // 3.
        if (roleIndex == 7) {
            roleIndex = 20;
        }
        parms.add(new RequestParam("roleCode", roleIndex + ""));
        // Only roleCode is added to the common parameters, and the reply is read into a plain
        // NetResult.
        return new NetRequest<NetResult>().request(url, null, parms, new NetResult());
    }

    @Override
    public void onGet(int action, int flag, NetResult result, Object... params) {
        super.onGet(action, flag, result, params);
        if (arguments != null) {
            // Uses the same index-to-code mapping as onProcess, so the two must change together.
            int roleIndex = 1 + selectedRole;
            if (roleIndex == 7) {
                roleIndex = 20;
            }
            UserItem user = loginService.getUser();
            user.role = roleIndex;
            loginService.setUser(user);
            // The new role is saved in LoginService, and the user's row is then removed through
            // UserDao.
            DatabaseManager.getInstance().getDao(UserDao.class).deleteUser(user);
            ToastUtils.showShortToast(getActivity(), "关联成功");
            // Two separate notifications go out: one asks the friends to refresh, the other
            // carries the new role code under "roleIndex".
            notifyAttachRefresh();
            Bundle args = new Bundle();
            args.putInt("roleIndex", roleIndex);
            notifyFriendsDataChange(args);
            finish();
        } else {
            finish();
            if (getActivity() instanceof BooleanCallback) {
                ((BooleanCallback) getActivity()).onToggle(true);
            }
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
        // Returns the friend fragment classes for this fragment's data-change notifications, which
        // are sent from onGet.
        return new Class[]{SettingsUIFragment.class, MainProfileFragment.class, MainStudyCenterFragment.class};
    }

    @Override
    public void onFail(int action, int flag, NetResult result, Object... params) {
        super.onFail(action, flag, result, params);
        // Hides the loading view shown in onPreAction before the error appears.
        showContent();
        // ErrorManager builds the hint from the raw reply and its error description.
        String errorMsg = ErrorManager.getInstance().getErrorHint(result.getRawResult(), result.getErrorDescription());
        showErrorToast(errorMsg);
    }

    private void notifyAttachRefresh() {
        Bundle args = new Bundle();
        args.putString("friend_action", "refresh_attach");
        notifyFriendsDataChange(args);
    }

    private DialogFragment.OnDialogClickListener dialogListener = new DialogFragment.OnDialogClickListener() {
        @Override
        public void onItemClick(DialogFragment<?> dialog, int which) {
            dialog.dismiss();
            // Only which == 0 starts the request; any other choice just closes the dialog.
            if (which == 0) {
                loadDefaultData(1);
            }
        }
    };

    private void showConfirmDialog() {
        // A dialog that is still showing is finished first, so no more than one confirm dialog is
        // on screen.
        if (roleDialog != null && roleDialog.isShown()) {
            roleDialog.finish();
        }
        roleDialog = DialogHelper.showConfirmDialog(getActivity(), "", "家长身份选择后不可更改，确定选择",
                "确定", "取消", dialogListener);
        roleDialog.show(this);
    }
}
