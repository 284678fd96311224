/*
 * Offers two ways to link a student account: the yes button links directly through the server, and
 * the other button opens CorrelateAccountFragment to link with a student's phone and password. The
 * direct path is a chain of two actions. Action 1 posts the link request; on success it saves the
 * returned user to the UserDao table, hands the user to the login service and starts action 2.
 * Action 2 fetches user info for the stored push user id, then shows success, tells friend pages
 * to refresh and opens SelectRoleUIFragment, whether it succeeds or fails. The arguments bundle
 * decides how each next page is opened.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.model.DetailResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 关联页面两种方式的页面切换
 */
public class CorrelateAccountBootUIFragment extends MyBaseUIFragment {
    /**
     * Bundle this page was opened with. It is passed on to every next page, and when it is null
     * navigation uses plain showFragment instead of showFragmentForResult with request code 100.
     */
    private Bundle arguments;

    @Override
    protected void initData(Bundle paramBundle) {
        // Sliding is disabled on this choice page, while CorrelateAccountFragment enables it.
        setSlideable(false);
        arguments = getArguments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_correlate_account_boot;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_correlate_yes).setOnClickListener(clickListener);
        findView(R.id.tv_correlate_other).setOnClickListener(clickListener);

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

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View paramView) {
            // Both buttons share this listener and are told apart by view id.
            switch (paramView.getId()) {
                case R.id.tv_correlate_yes:
                    UmengEvents.logEvent("me_register_connect ");
                    // Starts action 1 of the direct link chain; onProcess sends it, and onGet or
                    // onFail handle the result.
                    loadData(1, 1);
                    break;
                case R.id.tv_correlate_other:
                    UmengEvents.logEvent("me_register_unconnect");
                    CorrelateAccountFragment fragment = (CorrelateAccountFragment) BaseUIFragment.newFragment(
                            getActivity(), CorrelateAccountFragment.class);
                    // Forwarding the same arguments makes the phone page follow the same rule as
                    // this one: result request when a bundle exists, plain show otherwise.
                    fragment.setArguments(arguments);
                    fragment.setAnimationType(AnimationType.ANIM_NONE);
                    // In both branches this page stays open; only the role-selection step below
                    // finishes it.
                    if (arguments != null) {
                        showFragmentForResult(fragment, 100);
                    } else {
                        CorrelateAccountBootUIFragment.this.showFragment(fragment);
                    }
                    break;
            }
        }
    };

    @Override
    public NetResult onProcess(int paramInt1, int paramInt2, Object... paramVarArgs) {
        // Stays null for any action id other than 1 or 2.
        NetResult localNetResult = null;
        if (paramInt1 == 1) {
            String url = ParentApi.getCorrelateAccountUrl();
            ArrayList<RequestParam> list = ParentApi.buildCommonParams();
            // Only the common params plus type 1 are sent, whereas CorrelateAccountFragment sends
            // type 0 together with mobile and password.
            list.add(new RequestParam("type", "1"));
            // The response is parsed into a DetailResponse, which onGet casts back and reads
            // detail from.
            localNetResult = new NetRequest<>().sendRequest(url, null, list, new DetailResponse());
        } else if (paramInt1 == 2) {
            // The user id is read from the app prefs key prefs_push_userId, so the info request
            // depends on that value having been stored.
            String url = ParentApi.getUserInfoUrl(AppPrefs.getString("prefs_push_userId"));
            localNetResult = new NetRequest<>().get(url, new NetResult());
        }
        return localNetResult;
    }

    @Override
    public void onGet(int paramInt1, int paramInt2, NetResult paramNetResult,
                      Object... paramVarArgs) {
        super.onGet(paramInt1, paramInt2, paramNetResult, paramVarArgs);
        if (1 == paramInt1) {
            // Action 2 is requested first; the save and setUser below still run within this same
            // callback.
            loadData(2, 1);
            // The cast holds because action 1 parsed its response into a DetailResponse.
            DetailResponse model = (DetailResponse) paramNetResult;
            DatabaseManager.getInstance().getTable(UserDao.class).save(model.detail);
            // Fetched by the "cn.cyvorio.rc.parent_login" service name; a null result would throw
            // on the next line.
            LoginService localLoginService = (LoginService) getActivity()
                    .getSystemService("cn.cyvorio.rc.parent_login");
            localLoginService.setUser(model.detail);
        } else if (paramInt1 == 2) {
            // Reached only after action 1 succeeded, so the link itself is already done.
            ToastUtils.showToast(getActivity(), "关联成功");

            notifyFriendsRefresh();
            BaseUIFragment localBaseUIFragment = BaseUIFragment.newFragment(getActivity(),
                    SelectRoleUIFragment.class);
            localBaseUIFragment.setArguments(arguments);
            localBaseUIFragment.setAnimationType(AnimationType.ANIM_NONE);
            if (arguments != null) {
                showFragmentForResult(localBaseUIFragment, 100);
            } else {
                this.showFragment(localBaseUIFragment);
                // Without arguments this page finishes after showing role selection; with
                // arguments it stays open behind the result request.
                finish();
            }
        }

    }

    @Override
    public void onFail(int paramInt1, int paramInt2, NetResult paramNetResult,
                       Object... paramVarArgs) {
        super.onFail(paramInt1, paramInt2, paramNetResult, paramVarArgs);
        if (1 == paramInt1) {
            // Failed link attempts return to the content view before the message is shown.
            showContent();
            if (null != paramNetResult) {
                // The raw result is compared as a server code. For example, "50004" and "10002"
                // both give the already-linked toast, any unlisted code gives the generic
                // bind-failed toast, and a null result shows no toast at all.
                String paramResult = paramNetResult.getRawResult();
                if ("20019".equals(paramResult)) {
                    ToastUtils.showToast(getActivity(), "帐号不存在");
                } else if ("50004".equals(paramResult)) {
                    ToastUtils.showToast(getActivity(), "帐号已被关联过");
                } else if ("20001".equals(paramResult)) {
                    ToastUtils.showToast(getActivity(), "用户名或密码错误");
                } else if ("10002".equals(paramResult)) {
                    ToastUtils.showToast(getActivity(), "帐号已被关联过");
                } else {
                    ToastUtils.showToast(getActivity(), "绑定失败");
                }
            }
        } else if (paramInt1 == 2) {
            // A failed user-info fetch is handled exactly like success, because the link already
            // succeeded in action 1.
            ToastUtils.showToast(getActivity(), "关联成功");
            notifyFriendsRefresh();
            BaseUIFragment localBaseUIFragment = BaseUIFragment.newFragment(getActivity(),
                    SelectRoleUIFragment.class);
            localBaseUIFragment.setArguments(arguments);
            localBaseUIFragment.setAnimationType(AnimationType.ANIM_NONE);
            if (arguments != null) {
                showFragmentForResult(localBaseUIFragment, 100);
            } else {
                this.showFragment(localBaseUIFragment);
                finish();
            }
        }
    }

    /**
     * Sends friend_action=refresh_attach through notifyFriendsDataChange to the pages this
     * fragment lists as friends.
     */
    private void notifyFriendsRefresh() {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "refresh_attach");

        notifyFriendsDataChange(bundle);
    }
}
