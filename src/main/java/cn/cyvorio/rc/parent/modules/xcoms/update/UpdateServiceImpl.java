/*
 * Compares the server's version with the installed version code on a new thread. The result goes
 * first to the per-call callback, then to each dispatcher callback. A newer server version
 * triggers onUpdateAvailable with the response. Otherwise onCheckResult receives code 1 when the
 * installed version is not lower, or code 2 for an unusable response or version. Every path except
 * an unavailable response also rewrites pref_version_info and updateInfo.
 */
package cn.cyvorio.rc.parent.modules.xcoms.update;

import cn.cyvorio.rc.parent.modules.xcoms.model.AppVersionResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;

public class UpdateServiceImpl implements UpdateService {

	private AppVersionResponse updateInfo;
	private UpdateDispatcher listeners = new UpdateDispatcher();
	private boolean checking = false;

	@Override
	public AppVersionResponse getUpdateInfo() {
		return updateInfo;
	}

	@Override
	public void release() {
	}

	@Override
	public void checkUpdate(boolean showResult, UpdateCallback callback) {
		// A call made while a check is running returns without invoking any callback.
		if (checking) {
			return;
		}

		final boolean showToast = showResult;
		final UpdateCallback callback1 = callback;

		Thread checkUpdate = new Thread() {
			@Override
			public void run() {
				checking = true;
				// An exception from the request is swallowed, so checking is still reset and later
				// checks can run.
				try {
					requestUpdate(showToast, callback1);
				} catch (Exception ignored) {
				}
				checking = false;
			}
		};
		checkUpdate.start();
	}

	@Override
	public UpdateDispatcher getListeners() {
		return listeners;
	}

	private void requestUpdate(boolean showResult, UpdateCallback callback) {
		String versionUrl = ParentApi.getVersionUrl();

		NetRequest<AppVersionResponse> request = new NetRequest<AppVersionResponse>();
		AppVersionResponse response = request.get(versionUrl, new AppVersionResponse());

		if (response.isAvailable()) {
			//新版本不对,为解析到这种格式的版本,视为最新版本
			if (response.version == null) {
				AppPrefs.putString("pref_version_info", "");
				updateInfo = null;

				dispatchResult(showResult, 2, callback);
				return;
			}

			//转换为可以比较的整型
			int version = -1;
			try {
				// Dots are stripped and the rest is read as an integer: "2.3.1" becomes 231 and is
				// compared with the installed version code, while "2.x" fails to parse and leaves
				// -1.
				version = Integer.valueOf(response.version.replace(".", ""));
			} catch (Exception ignored) {
			}

			//新版本不对,为解析到这种格式的版本,视为最新版本
			if (version < 0) {
				AppPrefs.putString("pref_version_info", "");
				updateInfo = null;

				dispatchResult(showResult, 2, callback);
				return;
			}

			//判断本地版本是否低于测试版本
			if (VersionUtils.getVersionCode(BaseApp.getAppContext()) < version) {
				// The stored preference is response.toString(); an empty string is stored whenever
				// no update is pending.
				AppPrefs.putString("pref_version_info", response.toString());
				updateInfo = response;

				dispatchUpdate(showResult, updateInfo, callback);
			} else {
				AppPrefs.putString("pref_version_info", "");
				updateInfo = null;

				dispatchResult(showResult, 1, callback);
			}
		} else {
			// A failed request reports code 2 but keeps the preference and updateInfo from the
			// previous check.
			dispatchResult(showResult, 2, callback);
		}
	}

	/**
	 * The per-call callback is told first, then the dispatcher's callbacks, all on the checking
	 * thread.
	 */
	private void dispatchUpdate(boolean showResult, AppVersionResponse updateInfo, UpdateCallback callback) {
		if (callback != null) {
			callback.onUpdateAvailable(showResult, updateInfo);
		}
		getListeners().notifyUpdateAvailable(showResult, updateInfo);
	}

	/**
	 * Same order as dispatchUpdate: the per-call callback first, then the broadcast, on the
	 * checking thread.
	 */
	private void dispatchResult(boolean showResult, int errorCode, UpdateCallback callback) {
		if (callback != null) {
			callback.onCheckResult(showResult, errorCode);
		}
		getListeners().notifyCheckResult(showResult, errorCode);
	}
}
