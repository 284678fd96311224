/*
 * Routes an incoming Intent to a tab or page of a MainFragment. A data URI whose first path
 * segment is a known name is handled first by selecting a tab. Otherwise a serialized PushInfo
 * extra is logged as an event and switched on by its message type. With no push extra, the data
 * URI is handed to PageRouter's full route table.
 */
package cn.cyvorio.rc.parent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.reward.RewardFragment;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.push.PushInfo;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Tab indices follow MainFragment's four tabs (0 OCR, 1 study centre, 2 learn park, 3 me), as its "path"
// argument does; the dispatcher was written for the older three tabs (0 family, 1 learn park, 2 me).
public class IntentDispatcher {
    private Context context;
    private LoginService appService;

    /**
     * The LoginService is looked up by a custom service name, so the given Context must answer
     * getSystemService for "cn.cyvorio.rc.parent_login"; whatever it returns is stored as is.
     */
    public IntentDispatcher(Context context) {
        this.context = context;
        appService = (LoginService) getContext().getSystemService("cn.cyvorio.rc.parent_login");
    }

    /**
     * Order matters: a recognised path URI wins over a push extra, so an intent carrying both only
     * switches tabs and logs no push click. A null intent does nothing.
     */
    public void dispatchIntent(Intent intent, MainFragment activity) {
        if (intent == null || handlePathIntent(intent, activity)) {
            return;
        }

        PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushItem");
        if (pushInfo != null) {
            Map<String, String> map = new HashMap<>();
            // The type is turned into a string so the event map holds only strings; msgType 24,
            // for example, is sent as "24".
            map.put("type", "" + pushInfo.msgType);
            UmengEvents.logEventWithParams("b_parental_push_click", map);

            switch (pushInfo.msgType) {
                case 16:
                    Bundle bundle = new Bundle();
                    bundle.putString("title", pushInfo.webTitle);
                    // The URL gets the common query appended before WebFragment reads it under
                    // "weburl", the same key PageRouter maps "url" to for /openBrowser.
                    bundle.putString("weburl", ParentApi.appendCommonQuery(pushInfo.webUrl));
                    activity.showFragment((WebFragment) Fragment.instantiate(getContext(), WebFragment.class.getName(), bundle));
                    break;
                case 24:
                    activity.selectTab(2);
                    break;
                case 52:
                    activity.showFragment(BaseUIFragment.newFragment(
                            getContext(), RewardFragment.class));
                    break;
                case 70:
                    // Type 70 is routed by the path of the resulting URL. Three paths select a tab
                    // directly instead of pushing another MainFragment, and any other path goes
                    // through PageRouter, which does nothing if it has no route; a URL ending in
                    // /learningpark?x=1 has path "/learningpark" and selects tab 2.
                    String target = ParentApi.appendCommonQuery(pushInfo.webUrl);
                    if (!TextUtils.isEmpty(target)) {
                        String path = PageRouter.getPathFromUrl(target);
                        if (TextUtils.equals(path, "/family")) {
                            activity.selectTab(1);
                        } else if (TextUtils.equals(path, "/learningpark")) {
                            activity.selectTab(2);
                        } else if (TextUtils.equals(path, "/personCenter")) {
                            activity.selectTab(3);
                        } else {
                            PageRouter.getInstance().navigate(target, activity);
                        }
                    } else {
                        // An empty URL leaves the current tab unchanged.
                        return;
                    }
                    break;
                default:
                    // Any message type not listed above falls back to tab 1.
                    activity.selectTab(1);
                    break;
            }
            return;
        } else {
            // Reached only without a push extra; handlePathIntent has already declined this URI,
            // so it is matched against PageRouter's route table instead.
            Uri uri = intent.getData();
            if (uri != null) {
                PageRouter.getInstance().navigateToUri(uri, activity);
                return;
            }
        }

    }

    private Context getContext() {
        return context;
    }

    /**
     * 返回是否已处理
     */
    private boolean handlePathIntent(Intent intent, MainFragment fragment) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && !pathSegments.isEmpty()) {
            String host = pathSegments.get(0);
            // An empty first segment counts as unhandled.
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            if (host.equals("learningpark")) {
                fragment.selectTab(2);
            } else if (host.equals("readDot")) {
                fragment.selectTab(3);
            } else if (host.equals("personCenter")) {
                fragment.selectTab(3);
            } else if (host.equals("homeworkReport")) {
                fragment.selectTab(1);
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }

    }

}
