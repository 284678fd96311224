package cn.cyvorio.rc.parent.modules.xcoms.update;

import cn.cyvorio.rc.parent.modules.xcoms.model.AppVersionResponse;

/**
 * Called on the update-check thread. showResult is the flag passed to checkUpdate.
 */
public interface UpdateCallback {
	/**
	 * 有新版本
	 *
	 * @param showResult
	 * @param updateInfo
	 */
	public void onUpdateAvailable(boolean showResult, AppVersionResponse updateInfo);

	/**
	 * 没有新版本
	 *
	 * @param showResult
	 * @param errorCode
	 */
	public void onCheckResult(boolean showResult, int errorCode);
}
