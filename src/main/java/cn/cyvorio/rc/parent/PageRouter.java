/*
 * Maps router URLs to fragments: a URL's path is looked up in a fixed table of ClassBinding
 * entries, its query parameters are copied into the new fragment's arguments, and the fragment is
 * shown from the calling fragment. buildUrl produces URLs of the same form, scheme
 * pfastCalculation and host router.example, with percent-encoded values that Uri decodes again on
 * the way in. A single instance is built eagerly, and its constructor attaches a parameter
 * renaming to the /openBrowser entry before the table is wrapped as a list. The mini-program route
 * launches outside the app instead of showing a fragment.
 */
package cn.cyvorio.rc.parent;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.homeschool.NotificationDetailFragment;
import cn.cyvorio.rc.parent.modules.homeschool.OralWorkDetailFragment;
import cn.cyvorio.rc.parent.modules.homeschool.ResearchDetailFragment;
import cn.cyvorio.rc.parent.modules.homework.HomeworkSignDetailFragment;
import cn.cyvorio.rc.parent.modules.homework.HomeworkSignSuccessFragment;
import cn.cyvorio.rc.parent.modules.jump.WXMiniProgramFragment;
import cn.cyvorio.rc.parent.modules.profile.SettingsUIFragment;
import cn.cyvorio.rc.parent.modules.reward.RewardFragment;
import cn.cyvorio.rc.parent.modules.xutils.ParamMap;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.binding.ClassBinding;
import cn.cyvorio.rc.parent.wxapi.WXLauncher;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.dotread.fragment.MyDotReadBookFragment;
import com.cyvorio.rc.ocr.ShootFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description : 页面跳转 包括h5页面和原生页面跳转
 */
public class PageRouter {

    /**
     * Each path must start with "/" and equal Uri.getPath() exactly, case included. Lookup takes
     * the first match, so a repeated path would hide later entries. Three paths lead to
     * MainFragment, and each gets its path in the arguments.
     */
    private ClassBinding[] routes = {
            new ClassBinding("/oralHomework", OralWorkDetailFragment.class),
            new ClassBinding("/survey", ResearchDetailFragment.class),
            // 消息通知
            new ClassBinding("/notification", NotificationDetailFragment.class),
            // 家校沟通
            new ClassBinding("/family", MainFragment.class),
            // 学习乐园/作业练习
            new ClassBinding("/learningpark", MainFragment.class),
            // 我的
            new ClassBinding("/personCenter", MainFragment.class),
            // 奖励页面
            new ClassBinding("/parentAward", RewardFragment.class),
            // 点读
            new ClassBinding("/readDot", MyDotReadBookFragment.class),
            // 拍照答疑
            new ClassBinding("/scanHomework", ShootFragment.class),
            //设置页面
            new ClassBinding("/settings", SettingsUIFragment.class),
            new ClassBinding("/homeworkDetail", HomeworkSignDetailFragment.class),
            new ClassBinding("/homeworkSignSuccess", HomeworkSignSuccessFragment.class),
            //打开H5页面
            new ClassBinding("/openBrowser", WebFragment.class),
            //打开微信小程序
            new ClassBinding("/openWXMiniProgram", WXMiniProgramFragment.class),
    };
    /**
     * Fixed-size list backed by routes, sharing its elements, so extras set in the constructor are
     * seen through it.
     */
    private List<ClassBinding> routeList;

    /**
     * Created at class load, so the constructor's setup has run once before getInstance can
     * return.
     */
    private static final PageRouter instance = new PageRouter();

    public static PageRouter getInstance() {
        return instance;
    }

    /**
     * For /openBrowser, a query parameter named url is stored under weburl, the key WebFragment is
     * also given by IntentDispatcher.
     */
    private PageRouter() {
        for(ClassBinding classBinding  : routes) {
            if(classBinding.name.equals("/openBrowser")) {
                Map<String,String> map = new HashMap<>();
                map.put("url", "weburl");
                classBinding.setExtras(map);
            }
        }
        routeList = Arrays.asList(routes);
    }

    /**
     * The path is appended as given, so it needs its leading slash. Keys are written raw and
     * values are encoded, so a value "x&y" becomes "x%26y" and cannot split into two parameters.
     * Parameters follow the map's iteration order, and a null map yields the bare URL.
     */
    public static String buildUrl(String path, Map<String, String> map) {
        StringBuffer target = new StringBuffer();
        target.append("pfastCalculation://router.example");
        target.append(path);
        if (map != null) {
            boolean firstParams = true;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (firstParams) {
                    firstParams = false;
                    target.append("?").append(entry.getKey()).append("=")
                            .append(encodeParam(entry.getValue()));
                } else {
                    target.append("&").append(entry.getKey()).append("=")
                            .append(encodeParam(entry.getValue()));
                }
            }
        }
        return target.toString();
    }


    /**
     * UTF-8 is a charset every Java platform must support, so the catch and its empty result are
     * not reached in practice.
     */
    private static String encodeParam(String param) {
        String result = "";
        try {
            result = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uri.parse does not validate, so a malformed or unrouted URL simply leads nowhere.
     */
    public void navigate(String url, BaseUIFragment from) {
        navigateToUri(Uri.parse(url), from);
    }

    /**
     * Returns silently when the path has no route or there is no fragment to show from.
     */
    public void navigateToUri(Uri uri, BaseUIFragment from) {
        BaseUIFragment targetFragment = createFragment(uri);
        if (from == null || targetFragment == null) {
            return;
        }

        // The mini-program fragment only marks the route and is never shown. If the package is
        // installed, the URI's userName and path query parameters go to WXLauncher; otherwise a
        // short toast is shown.
        if(targetFragment instanceof WXMiniProgramFragment) {
            boolean installed = AppUtils.hasInstalledPackage(from.getContext(), "com.tencent.mm");
            if(installed) {
                // parseQuery re-reads the raw query, so the extras renaming does not apply here,
                // and an absent parameter gives null.
                Map<String, String> map = parseQuery(uri.toString());
                WXLauncher.launchMiniProgram(from.getContext(), "", map.get("userName"), map.get("path"), 0);
            } else {
                Toast toast = Toast.makeText(from.getContext(), "安装微信后才能打开哦", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            from.showFragment(targetFragment);;
        }
    }

    /**
     * 提取path
     */
    public static String getPathFromUrl(String url) {
        // Returns only the path, without the query: "/family" for a router URL ending in
        // /family?id=3.
        return getPath(Uri.parse(url));
    }


    /**
     * Accepts null so callers can pass a missing URI; the path comes back decoded, as Uri.getPath
     * gives it.
     */
    public static String getPath(Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    /**
     * Matches the decoded path against routeList, then builds the arguments: "path" plus every
     * query parameter under its possibly renamed key, and the same pairs in a ParamMap under
     * "oriParams". A URI ending in /openBrowser?url=x&title=t gives path=/openBrowser, weburl=x
     * and title=t. The fragment is created with the application context, not the caller's.
     */
    private BaseUIFragment createFragment(Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = uri.getPath();
        ClassBinding classBinding = null;
        for (ClassBinding binding : routeList) {
            if (binding.name.equals(path)) {
                classBinding = binding;
                break;
            }
        }
        if (classBinding == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("path", path);

        ParamMap oriParams = new ParamMap();
        Map<String, String> params = new HashMap<>();

        // Names form a set and getQueryParameter returns the first value, so a repeated name keeps
        // only its first value; a parameter named path overwrites the entry put above.
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            String value = uri.getQueryParameter(name);
            if (classBinding.extras != null
                    && classBinding.extras.containsKey(name)) {
                name = classBinding.extras.get(name);
            }
            // getQueryParameter has already decoded the value once, as buildUrl encoded it.
            bundle.putString(name, value);
            params.put(name, value);
        }
        // The ParamMap holds the keys after renaming, the same ones as the bundle.
        oriParams.setParams(params);
        bundle.putSerializable("oriParams", oriParams);
        BaseUIFragment targetFragment = BaseUIFragment
                .newFragment(App.getAppContext(), classBinding.targetClass);
        targetFragment.setArguments(bundle);
        return targetFragment;
    }

    /**
     * Keeps the first value of any repeated name, decoded; a URL with no query gives an empty map.
     */
    public static Map<String, String> parseQuery(String url) {
        Uri uri = Uri.parse(url);
        Set<String> names = uri.getQueryParameterNames();
        Map<String, String> map = new HashMap<>();
        for (String name : names) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

}
