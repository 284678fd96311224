/*
 * Uploads to UFile. prepare reads the settings from getSettingUrl and fills the Authorization and
 * FileName form fields. The file address is the domain joined with the generated key, whatever the
 * reply says.
 */
package com.cyvorio.base.service.upload;

import android.text.TextUtils;

import com.cyvorio.base.model.UploadTokenInfo;
import com.solsabex.framework.net.NetRequest;

/**
 * UFile 上传：服务端的设置接口给出上传地址（uploadUrl）、签名（token）和访问域名，文件以表单
 * Authorization/FileName/file 发到上传地址；文件地址为域名加文件名。
 */
public abstract class UFileUploadService extends UploadService {

    /**
     * 上传设置的地址
     */
    public abstract String getSettingUrl();

    /**
     * 取上传设置（后台线程）；默认向 getSettingUrl 发 GET
     */
    public UploadTokenInfo requestToken(UploadTask task) {
        return new NetRequest<UploadTokenInfo>().get(getSettingUrl(), new UploadTokenInfo());
    }

    @Override
    protected UploadTarget prepare(UploadTask task) {
        UploadTokenInfo info = requestToken(task);
        // There is no default upload address here, so a missing uploadUrl, like a missing token,
        // makes prepare return null.
        if (info == null || TextUtils.isEmpty(info.token) || TextUtils.isEmpty(info.uploadUrl)) {
            return null;
        }
        UploadTarget target = new UploadTarget();
        target.url = info.uploadUrl;
        target.key = makeKey(task);
        // With no domainName, the upload address doubles as the file domain. For example,
        // uploadUrl u and key k give joinUrl(u, k).
        target.domainName = TextUtils.isEmpty(info.domainName) ? info.uploadUrl : info.domainName;
        target.fields.put("Authorization", info.token);
        target.fields.put("FileName", target.key);
        return target;
    }

    @Override
    protected String getResultUrl(UploadTarget target, String response) {
        // The reply body is not read; the address comes from the key sent as FileName.
        return joinUrl(target.domainName, target.key);
    }
}
