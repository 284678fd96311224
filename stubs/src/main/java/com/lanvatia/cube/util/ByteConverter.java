// Stand-in for the lanvatia speech-evaluation SDK's com.lanvatia.cube.util.ByteConverter (vendor SDK, not served).
package com.lanvatia.cube.util;

/**
 * PCM sample conversion.
 */
public class ByteConverter {

    /**
     * 16-bit samples as little-endian bytes.
     */
    public static byte[] toBytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) (samples[i] & 0xff);
            bytes[2 * i + 1] = (byte) ((samples[i] >> 8) & 0xff);
        }
        return bytes;
    }
}
