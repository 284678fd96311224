/*
 * Holds the upload credential from a server reply. parse lets the base class read its own fields
 * first, then copies token, expiry, domain and upload address from the "data" object, leaving
 * values that a subclass filled in place when a key is absent.
 */
package com.cyvorio.base.model;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

/**
 * 上传凭证：服务端返回的上传 token、过期时间和文件访问域名。
 * 明文格式时字段在 "data" 对象里；加密格式由子类解密后自行填写。
 */
public class UploadTokenInfo extends NetResult {
    /**
     * 上传凭证
     */
    public String token;
    /**
     * 凭证过期时间
     */
    public long expiredTimeStamp;
    /**
     * 上传后文件的访问域名
     */
    public String domainName;
    /**
     * 上传地址，为空时使用上传服务的默认地址
     */
    public String uploadUrl;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // A null json, or one with no "data" object, leaves all four fields unchanged.
        if (data != null) {
            // Each opt call uses the current value as its fallback, so only keys that are present
            // overwrite it. For example, {"data":{"token":"t"}} sets token and leaves uploadUrl
            // null.
            token = data.optString("token", token);
            expiredTimeStamp = data.optLong("expiredTimeStamp", expiredTimeStamp);
            domainName = data.optString("domainName", domainName);
            uploadUrl = data.optString("uploadUrl", uploadUrl);
        }
    }
}
