// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK, not served).
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * A share target. Sharing hands the content to the target's own app with ACTION_SEND; the
 * listener hears onComplete when that app took it and onError when the app is not installed.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * True when the platform's app is installed.
     */
    public boolean isClientValid() {
        Context context = ShareSDK.getContext();
        if (context == null || clientPackage == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * In this stub, share hands the content to the target app with a plain ACTION_SEND intent and
     * ignores titleUrl, imageUrl, site, siteUrl and comment. It reports onComplete as soon as the
     * activity starts. ShareSDK instead shares through each platform's own SDK, can use a network
     * image from imageUrl, and reports the outcome from that platform's callback once the share
     * ends.
     */
    public void share(ShareParams params) {
        Context context = ShareSDK.getContext();
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client not installed"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String imagePath = params.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        String text = params.getText();
        String url = params.getUrl();
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : (TextUtils.isEmpty(text) ? url : text + " " + url));
        try {
            context.startActivity(intent);
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
        }
    }

    /**
     * The content of one share, kept as a map under ShareSDK's key names.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams() {
            params = new HashMap<>();
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public String getImagePath() {
            return (String) params.get("imagePath");
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
