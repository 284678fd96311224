package cn.cyvorio.rc.parent.modules.xcoms.login;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

/**
 * Registered through LoginDispatcher and called from the thread that ran the login or logout.
 */
public interface LoginListener {
	/**
	 * 登陆
	 *
	 * @param user
	 */
	public void onLogin(UserItem user);

	/**
	 * 注销
	 *
	 * @param user
	 */
	public void onLogout(UserItem user);
}
