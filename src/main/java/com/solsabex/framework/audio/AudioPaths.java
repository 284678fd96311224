package com.solsabex.framework.audio;

import java.io.File;

/**
 * Where audio files are kept; the same directory as AudioCache.
 */
public class AudioPaths {
    public static File getAudioDir() {
        // Delegates so both names always resolve to one directory.
        return AudioCache.getDirectory();
    }
}
