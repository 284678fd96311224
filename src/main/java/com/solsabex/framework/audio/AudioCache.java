package com.solsabex.framework.audio;

import com.solsabex.framework.config.FrameworkConfig;

import java.io.File;

/**
 * Directory of downloaded audio files, "audio" under the framework home; created on first use.
 */
public class AudioCache {
    public static File getDirectory() {
        File dir = new File(FrameworkConfig.getInstance().getHomeDir(), "audio");
        // Checked on every call, so a deleted directory is made again.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
