package com.solsabex.framework.audio.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An audio to play: an online URL, or a local file (an offline song plays its local path when it
 * has one).
 */
public class Song implements Serializable {
    private final boolean online;
    private final String url;
    private final String localPath;

    public Song(boolean online, String url, String localPath) {
        this.online = online;
        this.url = url;
        this.localPath = localPath;
    }

    /**
     * What to play: the URL of an online song, the local path of an offline one (its URL when it
     * has no path).
     */
    public String getUrl() {
        // An online song ignores localPath. An offline song with an empty path falls back to url.
        if (!online && !TextUtils.isEmpty(localPath)) {
            return localPath;
        }
        return url;
    }
}
