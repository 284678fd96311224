// Stand-in for the lanvatia speech-evaluation SDK's com.lanvatia.AIConfig (vendor SDK, not served).
package com.lanvatia;

/**
 * SDK settings: records to WAV (the MP3 encoder is not available), debug logging off.
 */
public class AIConfig {
    private static final AIConfig instance = new AIConfig();

    private final String audioFormat = "wav";
    private final boolean androidDebug = false;

    public static AIConfig getInstance() {
        return instance;
    }

    public boolean isAndroidDebug() {
        return androidDebug;
    }

    public boolean isAudioFormatWav() {
        return "wav".equals(audioFormat);
    }

    public boolean isAudioFormatMp3() {
        return "mp3".equals(audioFormat);
    }
}
