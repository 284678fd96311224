/*
 * Sends and registers broadcasts through the application context, either system-wide or in-process
 * via LocalBroadcastManager. Each call catches any Throwable and logs it under "MsgCenter", so
 * callers never see a failure.
 */
package com.solsabex.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solsabex.framework.log.Logger2;

public class MsgCenter {
	public static void sendBroadcast3(Intent intent) {
		// Same as sendBroadcast2 with no receiver permission.
		MsgCenter.sendBroadcast2(intent, null);
	}

	/**
	 * 广播带权限参数
	 * 
	 * @param intent
	 * @param receiverPermission
	 */
	public static void sendBroadcast2(Intent intent, String receiverPermission) {
		// A null intent is ignored; a null or empty permission sends without requiring one.
		if (intent != null) {
			try {
				if (TextUtils.isEmpty(receiverPermission)) {
					BaseApp.getAppContext().sendBroadcast(intent);
				} else {
					BaseApp.getAppContext().sendBroadcast(intent, receiverPermission);
				}

			} catch (Throwable e) {
				Logger2.logException("MsgCenter", e);
			}
		}
	}

	public static void sendOrderedBroadcast2(Intent intent) {
		if (intent != null) {
			try {
				// Sent with no receiver permission.
				BaseApp.getAppContext().sendOrderedBroadcast(intent, null);
			} catch (Throwable e) {
				Logger2.logException("MsgCenter", e);
			}
		}
	}

	public static void registerReceiver2(BroadcastReceiver receiver, IntentFilter filter) {
		try {
			// The receiver is tied to the application context, so it should be removed with
			// unregisterReceiver2, not through another context.
			BaseApp.getAppContext().registerReceiver(receiver, filter);
		} catch (Throwable e) {
			Logger2.logException("MsgCenter", e);
		}
	}

	public static void unregisterReceiver2(BroadcastReceiver receiver) {
		try {
			// Unregistering a receiver that is not registered throws, which is logged here and not
			// rethrown.
			BaseApp.getAppContext().unregisterReceiver(receiver);
		} catch (Throwable e) {
			Logger2.logException("MsgCenter", e);
		}
	}
	
	//-----------------------local broadcast, 不会发送所有app的广播------------

	/**
	 * 发送本进程通信广播
	 */
	public static void sendLocalBroadcast(Intent intent) {
		try {
			// Delivered only to receivers registered through registerLocalReceiver in this
			// process; there is no null check on the intent.
			LocalBroadcastManager.getInstance(BaseApp.getAppContext()).sendBroadcast(intent);
		} catch (Throwable e) {
			Logger2.logException("MsgCenter", e);
		}
	}

	/**
	 * 注册本地广播
	 */
	public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		try {
			LocalBroadcastManager.getInstance(BaseApp.getAppContext()).registerReceiver(receiver, filter);
		} catch (Throwable e) {
			Logger2.logException("MsgCenter", e);
		}
	}

	/**
	 * 反注册本地广播
	 */
	public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
		try {
			LocalBroadcastManager.getInstance(BaseApp.getAppContext()).unregisterReceiver(receiver);
		} catch (Throwable e) {
			Logger2.logException("MsgCenter", e);
		}
	}
}
