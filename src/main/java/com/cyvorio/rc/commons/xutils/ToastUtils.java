/*
 * Shows short toasts through one shared Toast whose text is reset on each call, then passes it to
 * VdsAgent.showToast.
 */
package com.cyvorio.rc.commons.xutils;

import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.utils.BaseApp;

public class ToastUtils {
	private static Toast toast;

	public static void show(String msg) {
		if(toast == null){
			toast = Toast.makeText(BaseApp.getAppContext(), msg, Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
		VdsAgent.showToast(toast);
	}
}
