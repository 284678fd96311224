// Stand-in for the LAME JNI bridge com.lanvatia.lame.LameProxy (native, not served).
package com.lanvatia.lame;

/**
 * MP3 encoder settings; the stand-in has no encoder and only keeps them.
 */
public class LameProxy {
    static int inSampleRate;
    static int outChannel;
    static int outSampleRate;
    static int outBitrate;
    static int quality;

    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        LameProxy.inSampleRate = inSamplerate;
        LameProxy.outChannel = outChannel;
        LameProxy.outSampleRate = outSamplerate;
        LameProxy.outBitrate = outBitrate;
        LameProxy.quality = quality;
    }
}
