/*
 * Plain data holder for one queued audio entry and its playing flag.
 */
package com.cyvorio.rc.commons.audio;

public class AudioItem {
    /**
     * 原始地址
     */
    public String url;
    /**
     * 音频地址
     */
    public String path;
    /**
     * 是否正在播放
     */
    public boolean playing;
}
