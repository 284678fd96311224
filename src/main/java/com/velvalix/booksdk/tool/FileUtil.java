/*
 * Resolves the SDK's folders under one storage root that is chosen once, cached in a static field,
 * and creates each folder on demand. getPage maps a page URL to a folder named host plus path, and
 * returns it only when that folder already holds index.html or index_ssl.html.
 */
package com.velvalix.booksdk.tool;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * SDK 的目录：主目录下 books（书籍）、pages（下载的页面）、static（随 SDK 的页面）。
 * 页面目录以 url 的 host+path 命名，目录里有 index.html。
 */
public class FileUtil {
    /**
     * The cached root: setStorageDir overwrites it, and getStorageDir fills it on first use.
     */
    private static File storageDir;

    /**
     * 选定存储根目录：外部私有目录可用时用它，否则用内部目录
     */
    public static void setStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Falls back to internal storage when the external directory is unavailable or cannot be
        // created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getFilesDir();
        }
        storageDir = dir;
    }

    private static File getStorageDir(Context context) {
        if (storageDir == null) {
            setStorageDir(context);
        }
        return storageDir;
    }

    /**
     * SDK 主目录
     */
    public static File getMainDir(Context context) {
        return mkdirs(new File(getStorageDir(context), "rjbook"));
    }

    /**
     * 下载的页面
     */
    public static File getLocalAppPageDir(Context context) {
        return mkdirs(new File(getMainDir(context), "pages"));
    }

    /**
     * 随 SDK 发布的页面
     */
    public static File getStaticAppPageDir(Context context) {
        return mkdirs(new File(getMainDir(context), "static"));
    }

    /**
     * url 在 baseDir 下对应的页面目录（相对 baseDir），没有时返回 null
     */
    public static String getPage(File baseDir, String url) {
        if (baseDir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        // With host h, the paths /p/q/index.html and /p/q/ both reduce to the page folder h/p/q.
        if (path.endsWith("/index.html")) {
            path = path.substring(0, path.length() - "/index.html".length());
        }
        // Removes every trailing slash, so a path of "/" maps to the host folder itself.
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String page = uri.getHost() + path;
        File dir = new File(baseDir, page);
        // Either file marks the folder as a page; if neither exists, the result is null.
        if (new File(dir, "index.html").isFile() || new File(dir, "index_ssl.html").isFile()) {
            return page;
        }
        return null;
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
