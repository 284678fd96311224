/*
 * Builds every server address and the shared request parameters from one static environment mode,
 * 0, 1 or 2, as the setOnlineMode comment lists. Each base-URL method switches on mode and ends
 * its host with a slash. buildApiUrl and getOrderListUrl then append getCommonParams, whose
 * leading question mark starts the query. Mode stays 0 until setOnlineMode runs, so that call must
 * come first for the builders to use the intended environment. It also stores the mode in AppPrefs
 * and passes it to ApiUrls, so that module uses the same servers. getCommonJsonParams carries much
 * the same fields as a JSON body.
 */
package cn.cyvorio.rc.parent.util;

import android.os.Build;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;

import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.dotread.utils.ApiUrls;
import com.cyvorio.rc.commons.service.ChannelProvider;

import org.json.JSONObject;

/**
 * 服务器配置类;
 */
public class ServerConfig {
    protected static int mode = 0;

    /**
     * 设置在线模式，0 => qa, 1 => testing, 2 => official;
     *
     * @param server
     */
    public static void setOnlineMode(int server) {

        // Only debug builds honour the requested server; release builds always end up on mode 2,
        // whatever value is passed.
        if (Logger2.isDebug()) {
            mode = server;
        } else {
            // 强制为线上环境；
            mode = 2;
        }
        AppPrefs.putInt("debug_online_mode", mode);
        // Keeps the ApiUrls module on the same environment as the builders here.
        ApiUrls.setEnvironment(ServerConfig.mode);
    }

    /**
     * get online mode
     *
     * @return
     */
    public static int getOnlineMode() {
        return mode;
    }


    public static boolean isApiUrl(String url) {
        // A prefix test against the current mode's API base. A null or empty URL gives false, and
        // an address built under mode 0 fails once mode is 2 because the hosts differ.
        return !TextUtils.isEmpty(url) && url.startsWith(getApiBaseUrl());
    }


    /**
     * 获取课程，订单列表Url
     *
     * @return
     */
    public static String getOrderListUrl() {
        StringBuffer sb = new StringBuffer();
        switch (mode) {
            case 0:
                sb.append("https://qa-parents.example/#/lesson/order_list");
                break;
            case 1:
                sb.append("https://pre-parents.example/#/lesson/order_list");
                break;
            case 2:
                sb.append("https://parents.example/#/lesson/order_list");
                break;
            default:
                break;
        }
        // The parameters follow the '#' route, so they sit inside the fragment rather than in a
        // real query string; hideTitleBar is appended after them.
        sb.append(getCommonParams());
        sb.append("&hideTitleBar=true");
        return sb.toString();
    }

    /**
     * 获取Api服务根地址;
     *
     * @return
     */
    public static String getApiBaseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append("https");
        switch (mode) {
            case 0:
                sb.append("://qa-api.example:9004/");
                break;
            case 1:
                sb.append("://pre-api.example:9044/");
                break;
            case 2:
                sb.append("://api.example/");
                break;
            default:
                // Any mode outside 0 to 2 falls back to the production API host.
                sb.append("://api.example/");
                break;
        }
        return sb.toString();
    }

    /**
     * 获取Schools服务根地址;
     *
     * @return
     */
    public static String getSchoolsBaseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append("https");
        switch (mode) {
            case 0:
                sb.append("://qa-schools.example:6016/");
                break;
            case 1:
                sb.append("://pre-schools.example:9041/");
                break;
            case 2:
                sb.append("://schools.example/");
                break;
            default:
                sb.append("://api.example/");
                break;
        }
        return sb.toString();
    }


    /**
     * 获取安全验证服务根地址;
     *
     * @return
     */
    public static String getSecureApiBaseUrl(boolean isHttps) {
        StringBuffer sb = new StringBuffer();
        sb.append("https");
        switch (mode) {
            case 0:
                // Mode 0 uses the same QA host as getApiBaseUrl, but on port 9002 instead of 9004.
                sb.append("://qa-api.example:9002/");
                break;
            case 1:
                sb.append("://pre-secure.example/");
                break;
            case 2:
                sb.append("://secure.example/");
                break;
            default:
                sb.append("://secure.example/");
                break;
        }
        return sb.toString();
    }

    /**
     * 获取Web服务根地址;
     *
     * @return
     */
    public static String getWebBaseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append("https");
        switch (mode) {
            case 0:
                sb.append("://qa-web.example:7002/");
                break;
            case 1:
                sb.append("://pre-web.example:7002/");
                break;
            case 2:
                sb.append("://web.example/");
                break;
            default:
                sb.append("://web.example/");
                break;
        }
        return sb.toString();
    }

    /**
     * 获取完整的api地址；
     *
     * @return
     */
    public static String buildApiUrl(String path) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiBaseUrl());
        // The base already ends with a slash and the parameters start with '?', so path needs
        // neither a leading slash nor a query of its own. Example: path user/info in mode 2 gives
        // the production base, then user/info, then ?source=androidRCParent&version=...
        sb.append(path);
        sb.append(getCommonParams());
        return sb.toString();
    }

    public static String getTokenQuery() {
        StringBuilder sb = new StringBuilder();
        String token = AppUtils.getLoginUserId();
        // Logged in gives ?token=<user id>&source=androidRCParent; not logged in gives the
        // placeholder ?token=x with no source.
        if(!TextUtils.isEmpty(token)){
            sb.append("?").append("token=").append(token);
            sb.append("&source=").append("androidRCParent");
        }else{
            sb.append("?").append("token=").append("x");
        }
        return sb.toString();
    }

    /**
     * 获取常用请求参数
     *
     * @return
     */
    public static String getCommonParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("?").append("source=").append("androidRCParent");
        // source and version always come first, while the token appears only for a logged-in user,
        // so the positions of later fields shift.
        sb.append("&").append("version=").append(VersionUtils.getVersionCode(App.getAppContext()));
        String token = AppUtils.getLoginUserId();
        if (!TextUtils.isEmpty(token)) {
            sb.append("&").append("token=").append(token);
        }
        sb.append("&").append("appVersion=").append(VersionUtils.getVersionName(App.getAppContext()));
        sb.append("&platform=Android");
        sb.append("&appName=RCParent");
        sb.append("&channel=").append(AppUtils.getChannel());
        sb.append("&deviceId=" + DeviceIdUtil.getDeviceId());
        sb.append("&deviceVersion=" + Build.VERSION.RELEASE);
        // Spaces are removed from the model name, so My Phone becomes MyPhone; the JSON variant
        // replaces them with underscores instead.
        sb.append("&deviceType=" + Build.MODEL.replaceAll(" ",""));
        // The login service may be absent, so it is null-checked; mode=1 is added only for a
        // verified login.
        LoginService srv = (LoginService) BaseApp.getAppContext().getSystemService("cn.cyvorio.rc.parent_login");
        if (srv != null && srv.isVerified()) {
            sb.append("&mode=1");
        }
        return sb.toString();
    }

    /**
     * 获取常用请求参数,json形式
     *
     * @return
     */
    public static JSONObject getCommonJsonParams() {
        ChannelProvider channeProvider = (ChannelProvider) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        JSONObject post = new JSONObject();
        try {
            post.put("source", "androidRCParent");
            post.put("version", VersionUtils.getVersionCode(BaseApp.getAppContext()));
            // The token comes from the activity config, not from the login user ID that the query
            // builders use. JSONObject.put with a null value removes the key, so there is no token
            // field when there is no config.
            post.put("token", BaseApp.getActivityConfig() == null ? null : BaseApp.getActivityConfig().token);
            post.put("appVersion", VersionUtils.getVersionName(App.getAppContext()));
            post.put("platform", "Android");
            post.put("appName", "RCParent");
            post.put("channel", AppUtils.getChannel());
            // The device ID comes from a different helper than the one getCommonParams uses, so
            // the two forms may report different IDs.
            post.put("deviceId", com.mob.tools.utils.DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey());
            post.put("deviceVersion", Build.VERSION.RELEASE);
            post.put("deviceType", Build.MODEL.replace(" ", "_"));
            LoginService srv = (LoginService) BaseApp.getAppContext().getSystemService("cn.cyvorio.rc.parent_login");
            if (srv != null && srv.isVerified()) {
                post.put("mode", 1);
            }
        } catch (Exception e) {
            // ignore
        }
        return post;
    }
}
