/*
 * Determines the distribution channel and checks the installed package by reading three META-INF
 * entries from its APK. It MD5-hashes the text of the manifest and the signature file, and accepts
 * the package only when the channel file contains both hashes. The channel name from that file is
 * cached in a field that verifySignature fills as a side effect, so both isValid and getChannel
 * populate it. Every outcome is sent as an event_valid tracking event carrying a reason.
 */
package com.cyvorio.rc.commons.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.DeviceUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ChannelValidator implements ChannelProvider{


    /**
     * An empty value means the channel is not resolved yet; getChannel uses this emptiness to
     * decide whether to run verification again.
     */
    private String channel = "";

    @Override
    public boolean isValid() {
        // Runs the full check on every call, rereading the APK rather than caching the result, and
        // refreshes the channel field as it goes.
        boolean valid = verifySignature(BaseApp.getAppContext());
        LogUtil.e("devuser","isValid: "+valid);
        return valid;
    }
    /**
     * 获取渠道号
     */
    @Override
    public String getChannel(Context ctx) {
        // Verification is called only for its side effect of setting channel; its result is
        // ignored, so the name from the channel file is used even when the hashes do not match.
        if (TextUtils.isEmpty(channel)) {
            verifySignature(ctx);
        }
        if (TextUtils.isEmpty(channel)) {
            // Fallback for when the APK path is empty, the channel file is missing or unreadable,
            // or the text before the first '=' is empty.
            channel = "Acme";
        }
        return channel;
    }

    @Override
    public void release() {

    }


    private boolean verifySignature(Context context) {
        boolean isValid = false;

        // The path is empty when the context is null or the package lookup fails; then only a
        // "path not found" event is sent and false is returned.
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("valid", "false");
            params.put("reason", "path not found");
            DeviceUtils.trackEvent("event_valid", params);
        } else {
            InputStream is = null;
            try {
                JarFile jarSef = new JarFile(apkPath);
                JarEntry mfEntry = jarSef.getJarEntry("META-INF/MANIFEST.MF");
                is = jarSef.getInputStream(mfEntry);
                byte[] apkBytes = FileUtils.readStreamToBytes(is);
                // The hash is taken over the decoded UTF-8 text, not the raw bytes, and is later
                // matched as a substring, so the channel file must hold it in the same textual
                // form MD5Util produces.
                String manifestMD5 = MD5Util.encode(new String(apkBytes,
                        "UTF-8"));
                if (is != null) {
                    is.close();
                }

                // If this entry is absent, getInputStream receives null and throws, which ends in
                // the catch branch reporting "error".
                JarEntry certEntry = jarSef.getJarEntry("META-INF/CERT.SF");
                is = jarSef.getInputStream(certEntry);
                apkBytes = FileUtils.readStreamToBytes(is);
                String certMD5 = MD5Util
                        .encode(new String(apkBytes, "UTF-8"));
                if (is != null) {
                    is.close();
                }
                LogUtil.e("devuser", "manifestMd5 :" + manifestMD5 + ", certMd5: " + certMD5);
                JarEntry channelEntry = jarSef.getJarEntry("META-INF/chs.dis");
                // A missing channel file is reported as "chs not found" and returns false at once;
                // the finally block still runs, but the later "default fail" event is skipped on
                // this path.
                if (channelEntry == null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("valid", "false");
                    params.put("reason", "chs not found");
                    DeviceUtils.trackEvent("event_valid", params);
                    return isValid;
                } else {
                    is = jarSef.getInputStream(channelEntry);
                    apkBytes = FileUtils.readStreamToBytes(is);
                    String chs = new String(apkBytes, "UTF-8");
                    if (is != null) {
                        is.close();
                    }
                    // For example, the text "store01=abc…" gives the channel "store01"; text with
                    // no '=' becomes the channel as a whole.
                    channel = chs.split("=")[0];
                    LogUtil.e("devuser", "chs :" + chs);
                    // A plain substring test: both hashes may appear anywhere in the file, in
                    // either order.
                    if (chs.contains(manifestMD5)
                            && chs.contains(certMD5)) {
                        isValid = true;
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("valid", "true");
                        DeviceUtils.trackEvent("event_valid", params);
                    } else {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("valid", "false");
                        params.put("reason", "check fail");
                        DeviceUtils.trackEvent("event_valid", params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("valid", "false");
                params.put("reason", "error");
                DeviceUtils.trackEvent("event_valid", params);
            } finally {
                // Closes whichever stream was opened last, which covers exits through an exception
                // or the early return.
                if (is != null)
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
            }

            // Adds a second event for any failure after the path was found, so a "check fail" or
            // "error" outcome sends two events.
            if (!isValid) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("valid", "false");
                params.put("reason", "default fail");
                DeviceUtils.trackEvent("event_valid", params);
            }
        }

        return isValid;
    }

    /**
     * 获取apk包路径
     */
    private String getApkPath(Context context) {
        String apkPath = "";
        if (context == null) {
            return apkPath;
        }
        PackageManager pm;
        String appPkgName;
        try {
            appPkgName = context.getPackageName();
            pm = context.getPackageManager();
            // sourceDir is the file path of the installed base APK that verifySignature opens as a
            // JarFile.
            ApplicationInfo appInfo = pm.getApplicationInfo(appPkgName, 0);
            if (appInfo != null) {
                apkPath = appInfo.sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkPath;
    }
}
