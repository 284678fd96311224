package com.cyvorio.rc.ocr;

import com.solsabex.framework.utils.BaseApp;

import java.util.List;

/**
 * What the host app tells the OCR module about itself before opening it: channel, user, app
 * name and version, device id and the server environment (0 beta, 1 pre, 2 production).
 */
public class OcrSdkConfig {

    /**
     * String fields start empty rather than null, so the getters return empty until the host sets
     * them. The setters store what they are given, null included.
     */
    private static String channel = "";
    private static String userId = "";
    private static String source = "";
    private static String versionCode = "";
    private static String versionName = "";
    private static String productName = "";
    private static String deviceId = "";
    /**
     * Stays 2, production, unless the host calls setHost.
     */
    private static int environment = 2;
    /**
     * 1 uploads through the qiniu service, anything else through ufile.
     */
    private static int uploadChannel = 0;
    private static List<?> banners;

    public static void setChannel(String channel) {
        OcrSdkConfig.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setUserId(String userId) {
        OcrSdkConfig.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setSource(String source) {
        OcrSdkConfig.source = source;
    }

    public static String getSource() {
        return source;
    }

    public static void setVersionCode(String versionCode) {
        OcrSdkConfig.versionCode = versionCode;
    }

    /**
     * Returns the value given to setVersionCode.
     */
    public static String getVersion() {
        return versionCode;
    }

    public static void setVersionName(String versionName) {
        OcrSdkConfig.versionName = versionName;
    }

    /**
     * Returns the value given to setVersionName.
     */
    public static String getAppVersion() {
        return versionName;
    }

    public static void setProductName(String productName) {
        OcrSdkConfig.productName = productName;
    }

    /**
     * Returns the value given to setProductName.
     */
    public static String getAppName() {
        return productName;
    }

    public static void setDeviceId(String deviceId) {
        OcrSdkConfig.deviceId = deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * The host's server mode, which picks the OCR server environment.
     */
    public static void setHost(int environment) {
        OcrSdkConfig.environment = environment;
    }

    public static int getEnvironment() {
        return environment;
    }

    public static int getUploadChannel() {
        return uploadChannel;
    }

    public static void setBanners(List<?> banners) {
        OcrSdkConfig.banners = banners;
    }

    /**
     * The signed-in user's token; empty before login.
     */
    public static String getToken() {
        // A null config and a null token both give an empty string, so callers need no null check.
        String token = BaseApp.getActivityConfig() == null ? null : BaseApp.getActivityConfig().token;
        return token == null ? "" : token;
    }
}
