/*
 * Contract for the login session: read or replace the current user, log in by password or by code
 * with a result callback, register a clearing listener, and get the dispatcher that broadcasts
 * login and logout.
 */
package cn.cyvorio.rc.parent.modules.xcoms.login;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

import com.solsabex.framework.service.ServiceLifecycle;

public interface LoginService extends ServiceLifecycle {

	public boolean isLoggedIn();

	public boolean isVerified();

	public UserItem getUser();

	public void setUser(UserItem user);

	/**
	 * In LoginServiceImpl both login methods return at once and report through the callback from a
	 * worker thread.
	 */
	public void loginByPassword(String phone, String password, boolean autoLogin, LoginCallback callback);

	public void loginByCode(String phone, String code, boolean autoLogin, LoginCallback callback);

	/**
	 * 退出登录：解绑推送并清除本地用户
	 */
	public void addListener(LoginLifecycleListener listener);

	public LoginDispatcher getDispatcher();

	/**
	 * The logged-in user's info was refreshed; keeps the saved copy in step.
	 */
	public void notifyUserInfoChanged();
}
