/*
 * Uploads to Qiniu for the UploadService base class. prepare fetches a token from the app server
 * and builds the form target: upload address, generated key, and the token and key fields.
 * getResultUrl joins the domain with the key that the reply returns. prepare returns null when no
 * token comes back.
 */
package com.cyvorio.base.service.upload;

import android.text.TextUtils;

import com.cyvorio.base.model.UploadTokenInfo;
import com.solsabex.framework.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛上传：凭证由应用的服务端发放（requestToken），文件以表单 token/key/file 发到上传地址，
 * 返回 {"key": ...}；文件地址为凭证里的 domainName 加 key。
 */
public abstract class QiniuUploadService extends UploadService {
    /**
     * 凭证中未给上传地址时使用的七牛上传地址
     */
    public static final String DEFAULT_UPLOAD_URL = "https://upload.qiniup.com";

    /**
     * 图片上传凭证的地址
     */
    public abstract String getTokenUrl();

    /**
     * 其它文件上传凭证的地址
     */
    public abstract String getFileTokenUrl();

    /**
     * 取上传凭证（后台线程）；默认向 getTokenUrl/getFileTokenUrl 发 GET
     */
    public UploadTokenInfo requestToken(UploadTask task) {
        // Image tasks use getTokenUrl; every other task type uses getFileTokenUrl.
        String url = task.getType() == UploadTask.TYPE_IMAGE ? getTokenUrl() : getFileTokenUrl();
        return new NetRequest<UploadTokenInfo>().get(url, new UploadTokenInfo());
    }

    @Override
    protected UploadTarget prepare(UploadTask task) {
        UploadTokenInfo info = requestToken(task);
        // A null reply or an empty token means nothing can be uploaded, so no target is built.
        if (info == null || TextUtils.isEmpty(info.token)) {
            return null;
        }
        UploadTarget target = new UploadTarget();
        // An empty uploadUrl from the server falls back to DEFAULT_UPLOAD_URL.
        target.url = TextUtils.isEmpty(info.uploadUrl) ? DEFAULT_UPLOAD_URL : info.uploadUrl;
        target.key = makeKey(task);
        target.domainName = info.domainName;
        target.fields.put("token", info.token);
        // The key is sent in the form and also kept in target.key, so getResultUrl can still build
        // the address when the reply lacks a key.
        target.fields.put("key", target.key);
        return target;
    }

    @Override
    protected String getResultUrl(UploadTarget target, String response) {
        String key = target.key;
        if (!TextUtils.isEmpty(response)) {
            try {
                // A "key" in the reply wins over the submitted one. For example, reply
                // {"key":"a/b.png"} with domain d gives joinUrl(d, "a/b.png"); a missing key keeps
                // target.key.
                key = new JSONObject(response).optString("key", key);
            } catch (JSONException e) {
                // 非 JSON 的返回按提交的 key 计
            }
        }
        return joinUrl(target.domainName, key);
    }
}
