/*
 * Chooses server base URLs and builds the common request parameters. getBaseUrl reads a four-entry
 * address array for a run mode, from a named string-array resource or, in custom mode, from four
 * saved preferences. It picks one entry by server type and adds the http or https scheme.
 * buildJsonParams and buildQueryParams gather the same client details (source, version, channel,
 * device, token), one as a JSON object and one as a query string. Both reach the channel and stats
 * services through lazily cached lookups.
 */
package com.cyvorio.rc.commons.xutils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.solsabex.framework.app.activity.config.ActivityModule;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.service.ChannelProvider;
import com.cyvorio.rc.commons.service.StatsReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器地址与公共请求参数配置
 */
public class ServerConfig {
    public static enum RunMode {
        /**
         * 线上
         */
        mode_online(3),
        /**
         * 预线上
         */
        mode_preview(2),
        /**
         * 测试
         */
        mode_debug(1),
        /**
         * 开发
         */
        mode_develop(0),
        /**
         * 天空预发布
         */
        mode_tk_preview(6),
        /**
         * 天空测试
         */
        mode_tk_debug(5),
        /**
         * 自定义
         */
        mode_custom(4),
        /**
         * 布课听写测试
         */
        mode_buke_listening_debug(7),
        /**
         * 布课听写预发布
         */
        mode_buke_listening_preview(8),
        /**
         * 布课听写正式
         */
        mode_buke_listening_online(9),
        /**
         * 布课听写开发
         */
        mode_buke_listening_develop(10);
        /**
         * A number of its own, separate from declaration order; for example, mode_custom is
         * declared seventh but has code 4.
         */
        int code;

        RunMode(int code) {
            this.code = code;
        }

    }

    /**
     * 服务器地址类型
     */
    public static enum ServerType {
        /**
         * 主服务器地址
         */
        php_shark,
        /**
         * 旧服务器地址
         */
        php_old,
        /**
         * 支付服务器地址
         */
        php_pay,
        /**
         * WEB地址
         */
        web;
    }

    /**
     * Current run mode, which getDefaultBaseUrl and getPowerUpdateUrl follow.
     */
    private static RunMode mode = RunMode.mode_online;

    public static RunMode getMode() {
        return mode;
    }
    /**
     * getPowerUpdateUrl passes this as its https flag.
     */
    public static boolean enabled = true;
    /**
     * 获取对应环境服务器地址
     *
     * @param netType    是否为https协议
     * @param serverType 对应服务器
     * @param runMode    对应环境
     * @return 服务器地址
     */
    public static String getBaseUrl(boolean netType, ServerType serverType, RunMode runMode) {
        String[] mallServerUrls = getServerUrls(runMode);

        String address = "";
        // Indexes 0 to 3 map to php_shark, php_old, php_pay and web. Every address array must
        // therefore hold at least four entries, or this throws ArrayIndexOutOfBoundsException.
        switch (serverType) {
            case php_shark:
                address = mallServerUrls[0];
                break;
            case php_old:
                address = mallServerUrls[1];
                break;
            case php_pay:
                address = mallServerUrls[2];
                break;
            case web:
                address = mallServerUrls[3];
                break;
            default:
                address = mallServerUrls[0];
                break;
        }
        // Array entries carry no scheme, so it is prefixed here. mode_develop always gets http
        // even when netType asks for https. Other modes follow netType, including
        // mode_buke_listening_develop, which shares the develop array. Example: netType true with
        // mode_online gives "https" followed by entry 0 of the online array.
        if (netType && runMode != RunMode.mode_develop) {
            return new StringBuffer().append("https").append(address).toString();
        } else {
            return new StringBuffer().append("http").append(address).toString();
        }
    }

    /**
     * 获取Url地址数组
     * @param runMode 对应环境
     * @return String[] 地址数组
     */
    private static String[] getServerUrls(RunMode runMode) {
        int resId;

        switch (runMode) {
            case mode_online:
                // Each mode is matched to a string-array resource by name through ResourceUtils.
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "online");
                break;
            case mode_preview:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "preview");
                break;
            case mode_debug:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "debug");
                break;
            case mode_develop:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop");
                break;
            case mode_tk_preview:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_preview");
                break;
            case mode_tk_debug:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_debug");
                break;
            case mode_buke_listening_debug:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_debug");
                break;
            case mode_buke_listening_preview:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_preview");
                break;
            case mode_buke_listening_online:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_online");
                break;
            case mode_buke_listening_develop:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop");
                break;
            case mode_custom:
                // Custom mode reads four user-saved addresses instead of a resource, in the index
                // order getBaseUrl expects.
                return new String[]{
                        AppPrefs.getString("user_http_location_shark"),
                        AppPrefs.getString("user_http_location_server_new"),
                        AppPrefs.getString("user_http_location_pay"),
                        AppPrefs.getString("user_http_location_fe"),
                };
            default:
                resId = ResourceUtils.getArrayId(BaseApp.getAppContext(), "online");
                break;
        }
        // Loads the resolved array through the application context's resources.
        return BaseApp.getAppContext().getResources().getStringArray(resId);
    }

    /**
     * 获取默认地址
     * @param netType 是否为https
     */
    public static String getDefaultBaseUrl(boolean netType) {
        // Always the main server, using the current mode.
        return getBaseUrl(netType, ServerType.php_shark, getMode());
    }

    protected static StatsReporter umengService;

    protected static ChannelProvider securityService;

    /**
     * source, version and channel are put outside the try, so a failure there propagates. The
     * device fields and the token are inside it, so any exception there is dropped and only the
     * keys already put are kept. Example: if the device lookup throws, deviceId, umid,
     * deviceVersion, deviceType and token are all absent.
     */
    public static JSONObject buildJsonParams() throws JSONException {
        JSONObject rc = new JSONObject();
        rc.put("source", sourceName);
        rc.put("version", VersionUtils.getVersionCode(BaseApp.getAppContext()));
        rc.put("channel", getSecurityService().getChannel(BaseApp.getAppContext()));
        try {
            rc.put("deviceId", com.mob.tools.utils.DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey());
            rc.put("umid", getUmengService().getChannel(BaseApp.getAppContext()));
            rc.put("deviceVersion", Build.VERSION.RELEASE);
            // Spaces become underscores here, whereas buildQueryParams removes them: a model named
            // "A B" gives "A_B" here and "AB" there.
            rc.put("deviceType", Build.MODEL.replace(" ", "_"));
            ActivityModule activityModule = BaseApp.getActivityConfig();
            // The token is added only when the activity config exists and its token is non-empty.
            if (activityModule != null && !TextUtils.isEmpty(activityModule.token)) {
                rc.put("token", BaseApp.getActivityConfig().token);
            }
        } catch (Exception e) {
            // 设备信息获取失败时忽略
        }

        return rc;
    }

    /**
     * 拼接到url后的公共请求参数
     */
    public static String buildQueryParams() {
        // Each parameter starts with '&', so the result begins with '&' and can be appended after
        // existing query parameters. Only the token is URL-encoded; all other values are appended
        // as they are.
        StringBuilder query = new StringBuilder();
        //获取SourceName
        query.append("&source=").append(sourceName);
        //获取version
        query.append("&version=").append(String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
        //获取token
        final ActivityModule activityModule = BaseApp.getActivityConfig();
        final String token = activityModule != null ? activityModule.token : null;
        // Every Java platform supports UTF-8, so this catch is not expected to run.
        if (!TextUtils.isEmpty(token)) {
            try {
                query.append("&token=").append(URLEncoder.encode(token, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //获取appVersion
        query.append("&appVersion=").append(VersionUtils.getVersionName(BaseApp.getAppContext()));
        //平台
        query.append("&platform=Android");
        //APP名称
        query.append("&appName=RCStudent");
        //渠道
        query.append("&channel=").append(getSecurityService().getChannel(BaseApp.getAppContext()));
        //DeviceId
        query.append("&deviceId=" + com.mob.tools.utils.DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey());
        //UMid
        query.append("&umid=" + getUmengService().getChannel(BaseApp.getAppContext()));
        //系统版本
        query.append("&deviceVersion=" + Build.VERSION.RELEASE);
        //设备型号
        query.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));

        return query.toString();
    }

    @SuppressLint("WrongConstant")
    private static StatsReporter getUmengService() {
        // Looked up on first use and cached in the static field; a null lookup result is retried
        // on the next call.
        if (umengService == null) {
            umengService = (StatsReporter) BaseApp.getAppContext()
                    .getSystemService("service_umeng");
        }
        return umengService;
    }

    @SuppressLint("WrongConstant")
    private static ChannelProvider getSecurityService() {
        // Same lazy lookup as getUmengService, but for the channel service.
        if (securityService == null) {
            securityService = (ChannelProvider) BaseApp.getAppContext()
                    .getSystemService("com.cyvorio.security");
        }
        return securityService;
    }

    /**
     * Both builders send this as the source value.
     */
    private static String sourceName = "androidRCStudent";

    /**
     * power-update地址
     */
    public static String getPowerUpdateUrl() {
        StringBuffer urlBuffer = new StringBuffer();
        // Uses the enabled flag as the https choice. Example: enabled true in mode_online gives
        // "https", then entry 0 of the online array, then the /user/profile/power-update path.
        urlBuffer.append(getDefaultBaseUrl(enabled)).append("/user/profile/power-update");
        return urlBuffer.toString();
    }
}
