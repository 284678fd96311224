/*
 * Keeps the logged-in user in memory, falls back to the first row of the UserDao table when that
 * field is empty, and copies it into SharedConfig on each read. Each login method posts the phone
 * and a credential to a login endpoint on a three-thread pool. On success it stores the returned
 * detail as the user, passes it to the table's deleteUser, tells the callback and then broadcasts
 * through the dispatcher; a failure reaches only the callback. addListener runs a clearing task
 * that unbinds push, empties the user table and then broadcasts logout. The user field is written
 * from pool threads and read in the synchronized getUser.
 */
package cn.cyvorio.rc.parent.modules.xcoms.login;

import android.text.TextUtils;

import cn.cyvorio.rc.parent.modules.SharedConfig;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.model.DetailResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.error.ErrorHelper;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.push.PushService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginServiceImpl implements LoginService {

	private LoginDispatcher dispatcher = new LoginDispatcher();

	private LoginLock lock = new LoginLock();

	private UserItem user;

	/**
	 * There are three core threads, so several submitted login or clearing tasks may run at the
	 * same time; tasks enter only through submit.
	 */
	private ExecutorService executor = Executors.newScheduledThreadPool(3);

	@Override
	public void release() {
		// Clears only the copy in memory; the next getUser reloads it from the table if a row
		// remains.
		user = null;
	}

	@Override
	public boolean isLoggedIn() {
		// getUser fills the field from the table when it is empty, so this check also sees a user
		// that was stored earlier.
		getUser();
		return user != null;
	}

	@Override
	public boolean isVerified() {
		getUser();
		return user != null && user.isGuest;
	}

	@Override
	public synchronized UserItem getUser() {
		// The cached field wins. Otherwise the first row of queryAll is taken and cached, so later
		// calls skip the database. With no table or no rows it returns null and the field stays
		// null.
		UserItem item = null;
		if (user != null) {
			SharedConfig.getInstance().setConfig(user);
			item = user;
		} else {
			UserDao userDao = DatabaseManager.getInstance().getTable(UserDao.class);
			if (userDao != null) {
				List<UserItem> userItems = userDao.queryAll();
				if (userItems != null && userItems.size() > 0) {
					item = userItems.get(0);
					user = item;

					SharedConfig.getInstance().setConfig(user);
				}
			}
		}
		return item;
	}

	@Override
	public void setUser(UserItem user) {
		// A null argument is ignored, so setUser cannot clear the user; release or the clearing
		// task does that.
		if (user != null) {
			this.user = user;
			SharedConfig.getInstance().setConfig(user);
			DatabaseManager.getInstance().getTable(UserDao.class).deleteUser(user);
		}
	}

	@Override
	public void loginByPassword(final String phone, final String password, final boolean autoLogin,
								final LoginCallback callback) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					// onStart runs on the pool thread, before the network request is sent.
					callback.onStart();
				}

				String loginUrl = ParentApi.getLoginUrl();
				List<RequestParam> paramList = ParentApi.buildCommonParams();
				paramList.add(new RequestParam("mobile", phone));
				paramList.add(new RequestParam("password", password));

				DetailResponse response = new NetRequest<DetailResponse>().post(loginUrl, null, paramList, new DetailResponse());
				// On success, onSuccess runs before the dispatcher's listeners, and both run on
				// the pool thread.
				if (response.isAvailable()) {
					user = response.detail;
					//保存用户身份
					DatabaseManager.getInstance().getTable(UserDao.class).deleteUser(user);

					if (callback != null) {
						callback.onSuccess(user);
					}
					getDispatcher().notifyLoggedIn(user);
				} else {
					// This default text is used when the response has no raw body; with a body,
					// ErrorHelper builds the text from it and the error description. When
					// autoLogin is set, a fixed text replaces both. Listeners are not told of
					// failures.
					String errorMsg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5";
					if (!TextUtils.isEmpty(response.getRawResult())) {
						errorMsg = ErrorHelper.getInstance().getErrorMessage(response.getRawResult(), response.getErrorDescription());
					}

					if (autoLogin) {
						errorMsg = "\u81ea\u52a8\u767b\u5f55\u5931\u8d25";
					}

					if (callback != null) {
						callback.onFailure(errorMsg);
					}
				}
			}
		};
		executor.submit(task);
	}

	@Override
	public void loginByCode(final String phone, final String code, final boolean autoLogin, final LoginCallback callback) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onStart();
				}

				// Same flow as loginByPassword, but posts vcode instead of password to the
				// code-login URL.
				String loginUrl = ParentApi.getLoginWithCodeUrl();
				List<RequestParam> paramList = ParentApi.buildCommonParams();
				paramList.add(new RequestParam("mobile", phone));
				paramList.add(new RequestParam("vcode", code));

				DetailResponse response = new NetRequest<DetailResponse>().post(loginUrl, null, paramList, new DetailResponse());
				if (response.isAvailable()) {
					user = response.detail;

					//保存用户身份
					DatabaseManager.getInstance().getTable(UserDao.class).deleteUser(user);

					if (callback != null) {
						callback.onSuccess(user);
					}
					getDispatcher().notifyLoggedIn(user);
				} else {
					String errorMsg = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5";
					if (!TextUtils.isEmpty(response.getRawResult())) {
						errorMsg = ErrorHelper.getInstance().getErrorMessage(response.getRawResult(), response.getErrorDescription());
					}

					if (autoLogin) {
						errorMsg = "\u81ea\u52a8\u767b\u5f55\u5931\u8d25";
					}

					if (callback != null) {
						callback.onFailure(errorMsg);
					}
				}
			}
		};
		executor.submit(task);
	}

	@Override
	public void addListener(final LoginLifecycleListener listener) {
		// Order of steps: onStart, push unbind if the service exists, table wipe, onFinish, then
		// the logout broadcast; onFinish fires before logout listeners are told.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
				// getSystemService returns null when no service is registered under that name,
				// hence the check.
				PushService pushService = (PushService) BaseApp.getAppContext().getSystemService("com.sample.base.push");
				if (pushService != null) {
					pushService.unbind();
				}

				DatabaseManager.getInstance().getTable(UserDao.class).delete(null, null);
				if (listener != null) {
					listener.onFinish();
				}

				// Logout is broadcast only if a user is held in memory; the field is cleared after
				// the listeners run, and they receive the user as the argument.
				if (user != null) {
					getDispatcher().notifyLoggedOut(user);

					user = null;
				}
			}
		};

		executor.submit(task);
	}

	@Override
	public LoginDispatcher getDispatcher() {
		return dispatcher;
	}

	public static class LoginLock {
	}

	@Override
	public void notifyUserInfoChanged() {
		// Pushes only the in-memory user to SharedConfig and leaves the database row alone; with a
		// null user it does nothing.
		if (user != null) {
			SharedConfig.getInstance().setConfig(user);
		}
	}
}
