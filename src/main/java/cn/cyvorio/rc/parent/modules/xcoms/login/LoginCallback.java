package cn.cyvorio.rc.parent.modules.xcoms.login;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

/**
 * All three methods are called on LoginServiceImpl's worker thread, not on the caller's thread.
 */
public interface LoginCallback {
	/**
	 * 开始登录
	 */
	public void onStart();

	/**
	 * 登录成功
	 *
	 * @param user
	 */
	public void onSuccess(UserItem user);

	/**
	 * 登录失败
	 *
	 * @param message
	 */
	public void onFailure(String message);
}
