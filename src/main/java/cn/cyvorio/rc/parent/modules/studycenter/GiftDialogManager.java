/*
 * Keeps one process-wide gift-dialog state: a showing flag, a pending text and an IntentFilter
 * preset with the show and kill actions. setShowing stores the flag and sends the matching action
 * as a local broadcast through MsgCenter, so receivers registered with getFilter() can react.
 * Hiding, like reset, also nulls the pending text.
 */
package cn.cyvorio.rc.parent.modules.studycenter;

import android.content.Intent;
import android.content.IntentFilter;

import com.solsabex.framework.utils.MsgCenter;

public class GiftDialogManager {

	private static final GiftDialogManager instance = new GiftDialogManager();

	private boolean showing = false;

	/**
	 * Callers may add their own actions to this shared filter object, and every later getFilter()
	 * returns it with those additions.
	 */
	private IntentFilter filter;

	private String pendingText = "";
	
	private GiftDialogManager() {
		filter = new IntentFilter();
		filter.addAction("action.show.gift.package.dialog");
		filter.addAction("action.kill.gift.package.dialog");
	}

	public void setPendingText(String pendingText) {
		this.pendingText = pendingText;
	}

	public void reset() {
		pendingText = null;
		showing = false;
	}

	public static GiftDialogManager getInstance() {
		return instance;
	}

	/**
	 * 是否正在展示
	 */
	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
		Intent intent = new Intent();
		if (showing) {
			intent.setAction("action.show.gift.package.dialog");
		} else {
			pendingText = null;
			intent.setAction("action.kill.gift.package.dialog");
		}
		MsgCenter.sendLocalBroadcast(intent);
	}

	public IntentFilter getFilter() {
		return filter;
	}
}
