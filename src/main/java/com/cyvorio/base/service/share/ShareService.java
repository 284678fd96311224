/*
 * Shares content through ShareSDK to a named platform, or through the system share chooser. The
 * platform helpers copy a ShareContent into ShareSDK parameters and end in share(Platform, ...),
 * which attaches the listener and starts the share. The chooser path reports completion as soon as
 * the chooser opens. ShareSDK is initialised on each share with whatever context is at hand.
 */
package com.cyvorio.base.service.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享服务：通过 ShareSDK 分享到微信、朋友圈、QQ、QQ空间，结果告知 listener
 */
public class ShareService {
    /**
     * Set by setActivity. When present, share initialises ShareSDK with it again before each
     * share.
     */
    private Activity activity;

    public void init(Context context) {
        ShareSDK.initSDK(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        ShareSDK.initSDK(activity);
    }

    /**
     * 按 ShareSDK 参数表分享到指定平台；平台为空时回调 onError
     */
    public void share(Platform platform, HashMap<String, Object> params, PlatformActionListener listener) {
        if (activity != null) {
            ShareSDK.initSDK(activity);
        }
        if (platform == null) {
            if (listener != null) {
                // The listener gets a null Platform argument here, so it must cope with null. This
                // path is taken when shareTo's getPlatform lookup yields null.
                listener.onError(null, Platform.ACTION_SHARE, new IllegalArgumentException("unknown platform"));
            }
            return;
        }
        platform.setPlatformActionListener(listener);
        platform.share(new Platform.ShareParams(params));
    }

    /**
     * 不指定平台：用系统的分享选择器分享文字和链接
     */
    public void share(Context context, ShareContent content, PlatformActionListener listener) {
        // Plain-text ACTION_SEND: the subject is the title, and the body is text and url joined.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        send.putExtra(Intent.EXTRA_TEXT, joinText(content.text, content.url));
        Intent chooser = Intent.createChooser(send, content.title);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            // onComplete fires once the chooser starts, not after the user picks an app, and it
            // gets a null platform and an empty map.
            if (listener != null) {
                listener.onComplete(null, Platform.ACTION_SHARE, new HashMap<String, Object>());
            }
        } catch (ActivityNotFoundException e) {
            // Only a missing chooser activity is reported to the listener; any other exception
            // propagates to the caller.
            if (listener != null) {
                listener.onError(null, Platform.ACTION_SHARE, e);
            }
        }
    }

    public void shareToWechat(Context context, ShareContent content, PlatformActionListener listener) {
        shareTo(context, Wechat.NAME, content, listener);
    }

    public void shareToWechatMoments(Context context, ShareContent content, PlatformActionListener listener) {
        shareTo(context, WechatMoments.NAME, content, listener);
    }

    /**
     * 朋友圈（网页桥接的名字）
     */
    public void shareToWXCircle(Context context, ShareContent content, PlatformActionListener listener) {
        // Same target as shareToWechatMoments, under the name the web bridge uses.
        shareTo(context, WechatMoments.NAME, content, listener);
    }

    public void shareToQQ(Context context, ShareContent content, PlatformActionListener listener) {
        shareTo(context, QQ.NAME, content, listener);
    }

    public void shareToQZone(Context context, ShareContent content, PlatformActionListener listener) {
        shareTo(context, QZone.NAME, content, listener);
    }

    private void shareTo(Context context, String platformName, ShareContent content, PlatformActionListener listener) {
        ShareSDK.initSDK(context);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(content.title);
        params.setTitleUrl(content.titleUrl);
        // Empty text falls back to description. For example, text "" with description "Lesson 3"
        // shares "Lesson 3".
        params.setText(TextUtils.isEmpty(content.text) ? content.description : content.text);
        params.setUrl(content.url);
        params.setImageUrl(content.imageUrl);
        params.setSite(content.site);
        params.setSiteUrl(content.siteUrl);
        params.setComment(content.comment);
        // The parameters pass through toMap into share. If ShareSDK has no platform for the name,
        // share reports onError instead of throwing.
        share(ShareSDK.getPlatform(platformName), params.toMap(), listener);
    }

    private static String joinText(String text, String url) {
        // An empty url returns text unchanged, even when text is null.
        if (TextUtils.isEmpty(url)) {
            return text;
        }
        // For example, ("Hi", "u") gives "Hi u", and (null, "u") gives "u".
        return TextUtils.isEmpty(text) ? url : text + " " + url;
    }
}
