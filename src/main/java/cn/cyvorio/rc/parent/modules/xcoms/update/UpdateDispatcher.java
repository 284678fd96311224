/*
 * Keeps registered UpdateCallback objects in the order they were added and passes each
 * version-check outcome to each of them on the calling thread.
 */
package cn.cyvorio.rc.parent.modules.xcoms.update;

import cn.cyvorio.rc.parent.modules.xcoms.model.AppVersionResponse;

import java.util.ArrayList;
import java.util.List;

public class UpdateDispatcher {
	private List<UpdateCallback> callbacks = new ArrayList<UpdateCallback>();

	public void addCallback(UpdateCallback callback) {
		// contains() compares with equals, so a callback added twice keeps one entry and receives
		// each event once.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(UpdateCallback callback) {
		callbacks.remove(callback);
	}

	public void notifyUpdateAvailable(boolean showResult, AppVersionResponse updateInfo) {
		for (UpdateCallback callback : callbacks) {
			callback.onUpdateAvailable(showResult, updateInfo);
		}
	}

	public void notifyCheckResult(boolean showResult, int errorCode) {
		for (UpdateCallback callback : callbacks) {
			callback.onCheckResult(showResult, errorCode);
		}
	}
}
