/*
 * Contract for version checks: start one with a result callback, get the broadcast dispatcher, and
 * read the last update found.
 */
package cn.cyvorio.rc.parent.modules.xcoms.update;

import cn.cyvorio.rc.parent.modules.xcoms.model.AppVersionResponse;

import com.solsabex.framework.service.ServiceLifecycle;

public interface UpdateService extends ServiceLifecycle {
	public void checkUpdate(boolean showResult, UpdateCallback callback);

	public UpdateDispatcher getListeners();

	public AppVersionResponse getUpdateInfo();
}
