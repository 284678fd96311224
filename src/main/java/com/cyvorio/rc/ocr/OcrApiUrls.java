/*
 * Builds request URLs and shared request parameters for the OCR service. Each URL is the
 * environment's base URL, then an endpoint path, then the common query from buildCommonQuery, and
 * then any endpoint-specific pairs joined with '&'. That order matters because the common query
 * opens with '?'. The same identity fields are also offered as a RequestParam list and as a
 * JSONObject for callers that send them another way. Every value is read from OcrSdkConfig and the
 * platform at call time, so a new environment or token shows up in the next URL built.
 */
package com.cyvorio.rc.ocr;

import android.os.Build;
import android.text.TextUtils;

import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrApiUrls {
    /**
     * Null or empty input returns false. Otherwise this is a plain prefix test against the base
     * URL of the environment configured right now, so a URL built under another environment does
     * not match.
     */
    public static boolean isOcrUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(getBaseUrl());
    }

    public static String getBaseUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("https");
        // Environment 1 selects the pre host on port 9042 and environment 0 selects the beta host
        // on port 9003. Environment 2 and any unlisted value both use the same portless host.
        switch (OcrSdkConfig.getEnvironment()) {
            case 1:
                buffer.append("://api-pre.service.example:9042/");
                break;
            case 0:
                buffer.append("://api-beta.service.example:9003/");
                break;
            case 2:
                buffer.append("://api.service.example/");
                break;
            default:
                buffer.append("://api.service.example/");
                break;
        }
        return buffer.toString();
    }

    public static String buildUrl(String param) {
        return new StringBuffer().append(getBaseUrl()).append(param).append(buildCommonQuery()).toString();
    }


    public static String homeworkUploadUrl(String url, String homeworkId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(buildUrl("homework/ocr-homework/upload-question-pic"));
        // Values are appended as given, with no URL encoding.
        buffer.append("&imgUrl=" + url);
        buffer.append("&homeworkId=" + homeworkId);
        return buffer.toString();
    }

    public static String homeworkUploadUrlDelayed(String url, String homeworkId, int submit) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(buildUrl("homework/ocr-homework/upload-question-pic"));
        buffer.append("&imgUrl=" + url);
        buffer.append("&homeworkId=" + homeworkId);
        // submit is sent as a raw integer in isDelaySubmit.
        buffer.append("&isDelaySubmit=" + submit);
        return buffer.toString();
    }

    public static String taskUploadUrl(String url, int taskId, int imgCount) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(buildUrl("piccorrect/picparent/upload-question-pic"));
        buffer.append("&imgUrl=" + url);
        buffer.append("&taskId=" + taskId);
        // The task upload also reports how many images the task holds, as imgCnt.
        buffer.append("&imgCnt=" + imgCount);
        return buffer.toString();
    }

    public static String homeworkResultUrl(String homeworkId, int imgId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(buildUrl("homework/ocr-homework/get-homework-result"));
        buffer.append("&homeworkId=" + homeworkId);
        buffer.append("&imgId=" + imgId);
        return buffer.toString();
    }

    public static String taskResultUrl(int taskId, int imgId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(buildUrl("piccorrect/picparent/get-task-ocrresult"));
        buffer.append("&taskId=" + taskId);
        buffer.append("&imgId=" + imgId);
        return buffer.toString();
    }

    public static String feedbackUrl(int taskId, int imgId, String origin) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(buildUrl("piccorrect/picparent/feedback-to-ocrfault"));
        buffer.append("&taskId=" + taskId);
        buffer.append("&imgId=" + imgId);
        return buffer.toString();
    }

    public static String buildCommonQuery() {
        StringBuilder builder = new StringBuilder();
        // In the query, source is a fixed literal and version is the app's version code.
        // buildCommonParams and buildCommonJson take both values from OcrSdkConfig instead.
        builder.append("?source=").append("androidRCParent");
        builder.append("&version=").append(VersionUtils.getVersionCode(BaseApp.getAppContext()));
        String token = OcrSdkConfig.getToken();
        // A null or empty token leaves the token pair out entirely rather than sending an empty
        // one.
        if (!TextUtils.isEmpty(token)) {
            builder.append("&token=").append(token);
        }
        builder.append("&appVersion=").append(OcrSdkConfig.getAppVersion());
        builder.append("&platform=Android");
        builder.append("&appName=").append(OcrSdkConfig.getAppName());
        builder.append("&channel=").append(OcrSdkConfig.getChannel());
        builder.append("&deviceId=" + OcrSdkConfig.getDeviceId());
        builder.append("&deviceVersion=" + Build.VERSION.RELEASE);
        // Spaces are stripped from the model name so it stays one query token. buildCommonJson
        // replaces them with underscores instead.
        builder.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return builder.toString();
    }

    public static ArrayList<RequestParam> buildCommonParams() {
        // A new list is built on each call, so callers may add to it freely.
        ArrayList<RequestParam> requestParams = new ArrayList<>();
        requestParams.add(new RequestParam("source", OcrSdkConfig.getSource()));
        requestParams.add(new RequestParam("version", OcrSdkConfig.getVersion()));
        String token = OcrSdkConfig.getToken();
        if (!TextUtils.isEmpty(token)) {
            requestParams.add(new RequestParam("token", token));
        }
        requestParams.add(new RequestParam("appVersion", OcrSdkConfig.getAppVersion()));
        requestParams.add(new RequestParam("platform", "Android"));
        requestParams.add(new RequestParam("appName", OcrSdkConfig.getAppName()));
        requestParams.add(new RequestParam("channel", OcrSdkConfig.getChannel()));
        requestParams.add(new RequestParam("deviceId", OcrSdkConfig.getDeviceId()));
        requestParams.add(new RequestParam("deviceVersion", Build.VERSION.RELEASE));
        requestParams.add(new RequestParam("deviceType", Build.MODEL.replaceAll(" ", "")));
        return requestParams;
    }

    public static String historyUrl(int pageNum) {
        // Example: pageNum 2 gives the history URL ending in "&pageNo=2".
        return new StringBuffer().append(buildUrl("piccorrect/picparent/historys")).append("&pageNo=" + pageNum).toString();
    }

    public static String deleteHistoryUrl() {
        // Only the base URL, the path and the common query; no extra pairs.
        return new StringBuffer().append(buildUrl("piccorrect/picparent/del-history")).toString();
    }

    public static String deleteAllHistoryUrl() {
        return new StringBuffer().append(buildUrl("piccorrect/picparent/del-all-historys")).toString();
    }

    public static ArrayList<RequestParam> buildCommonParamsWithTask(String taskId) {
        // Appending taskId to the fresh list from buildCommonParams leaves other callers' lists
        // untouched.
        ArrayList<RequestParam> commonParams = buildCommonParams();
        commonParams.add(new RequestParam("taskId", taskId));
        return commonParams;
    }

    /**
     * Holds fewer fields than the query or the param list: there is no appVersion, platform or
     * appName. The token is put even when it is empty.
     */
    public static JSONObject buildCommonJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("source", OcrSdkConfig.getSource());
        object.put("version", OcrSdkConfig.getVersion());
        object.put("channel", OcrSdkConfig.getChannel());
        try {
            object.put("deviceId", OcrSdkConfig.getDeviceId());
            object.put("deviceVersion", Build.VERSION.RELEASE);
            object.put("deviceType", Build.MODEL.replace(" ", "_"));
            object.put("token", OcrSdkConfig.getToken());
        } catch (Exception e) {
        }
        return object;
    }
}
