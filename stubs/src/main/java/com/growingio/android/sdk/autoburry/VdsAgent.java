// Stand-in for GrowingIO's com.growingio.android.sdk.autoburry.VdsAgent (vds-android-agent, not served).
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Hooks the GrowingIO plugin places in callbacks. They only record the event name; the caller has
 * already done the real work (shown the toast, committed the transaction ...).
 */
public class VdsAgent {
    private static final int MAX_EVENTS = 200;
    private static final List<String> events = new ArrayList<>();

    /**
     * Records one event, dropping the oldest past {@link #MAX_EVENTS}.
     */
    public static void record(String type, Object target) {
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            // This stub only keeps the last 200 entries as type and class name in memory and never
            // uploads them, unlike GrowingIO, which collects these events for sending to its
            // service.
            events.add(type + ":" + (target == null ? "null" : target.getClass().getName()));
        }
    }

    public static void onClick(Object listener, View view) {
        record("click", view);
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
        record("itemClick", parent);
    }

    public static void onItemSelected(Object listener, AdapterView<?> parent, View view, int position, long id) {
        record("itemSelected", parent);
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
        record("checkedChanged", group);
    }

    public static void onStopTrackingTouch(Object listener, SeekBar seekBar) {
        record("stopTrackingTouch", seekBar);
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        record("broadcast", receiver);
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
        record("serviceStart", service);
    }

    public static void onNewIntent(Object host, Intent intent) {
        record("newIntent", host);
    }

    public static void showToast(Toast toast) {
        record("toast", toast);
    }

    public static void showDialog(Dialog dialog) {
        record("dialog", dialog);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        record("popup", popupWindow);
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
        record("popup", popupWindow);
    }

    public static void onProgressChangedStart(WebView view, int progress) {
        record("webProgressStart", view);
    }

    public static void onProgressChangedEnd(WebView view, int progress) {
        record("webProgressEnd", view);
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
        record("notify", notification);
    }

    public static void onPendingIntentGetActivityShortBefore(Context context, int requestCode, Intent intent, int flags) {
        record("pendingIntentBefore", intent);
    }

    public static void onPendingIntentGetActivityShortAfter(Context context, int requestCode, Intent intent, int flags,
                                                            PendingIntent pendingIntent) {
        record("pendingIntentAfter", intent);
    }

    public static void onFragmentResume(Fragment fragment) {
        record("fragmentResume", fragment);
    }

    public static void onFragmentPause(Fragment fragment) {
        record("fragmentPause", fragment);
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        record("fragmentVisibleHint", fragment);
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        record("fragmentHidden", fragment);
    }

    public static FragmentTransaction onFragmentTransactionAdd(FragmentTransaction transaction, int containerId,
                                                               Fragment fragment, FragmentTransaction result) {
        record("fragmentAdd", fragment);
        return result;
    }

    public static FragmentTransaction onFragmentTransactionReplace(FragmentTransaction transaction, int containerId,
                                                                   Fragment fragment, FragmentTransaction result) {
        record("fragmentReplace", fragment);
        return result;
    }

    public static FragmentTransaction onFragmentShow(FragmentTransaction transaction, Fragment fragment,
                                                     FragmentTransaction result) {
        record("fragmentShow", fragment);
        return result;
    }
}
