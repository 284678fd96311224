/*
 * Encodes bytes to Base64 text and decodes it back, using the standard 64-character alphabet held
 * in alphabets[0]. encodeInto packs each three input bytes into four characters and writes no '='
 * padding. decodeInto pads its input to a multiple of four, then turns each four characters into
 * up to three bytes, looking each one up with indexOf.
 */
package com.solsabex.framework.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Codec {

    /**
     * Only row 0 exists, and the ratio argument of indexOf selects a row.
     */
    static String[] alphabets = {
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
    };

    public static String encode(byte[] raw) {
        StringBuffer encoded = encodeInto(raw, 0, raw.length, null);
        return encoded.toString();
    }

    public static StringBuffer encodeInto(byte[] s, int offset, int count,
                                          StringBuffer sb) {
        char[] alphabet = alphabets[0].toCharArray();

        if (sb == null)
            sb = new StringBuffer(s.length * 3 / 2);
        int i;
        // This is the last start index that still has three bytes. For example, offset 0 and count
        // 5 give end 2, so one full group is encoded and i stops at 3.
        int end = offset + count - 3;
        for (i = offset; i <= end; i += 3) {
            int t = (s[i] & 0xff) << 16 | (s[i + 1] & 0xff) << 8
                    | (s[i + 2] & 0xff);
            sb.append(alphabet[t >> 18 & 0x3f]);
            sb.append(alphabet[t >> 12 & 0x3f]);
            sb.append(alphabet[t >> 6 & 0x3f]);
            sb.append(alphabet[t & 0x3f]);
        }
        // With two bytes left (i == 3 in that example), three characters are written; with one
        // byte left, two are written. No '=' follows.
        if (i == offset + count - 2) {
            int t = (s[i] & 0xff) << 16 | (s[i + 1] & 0xff) << 8;
            sb.append(alphabet[t >> 18 & 0x3f]);
            sb.append(alphabet[t >> 12 & 0x3f]);
            sb.append(alphabet[t >> 6 & 0x3f]);
        } else if (i == offset + count - 1) {
            int t = (s[i] & 0xff) << 16;
            sb.append(alphabet[t >> 18 & 0x3f]);
            sb.append(alphabet[t >> 12 & 0x3f]);
        }
        return sb;
    }

    public static int indexOf(char ch, int ratio) {
        char chars[] = alphabets[ratio].toCharArray();

        // '=' and any character missing from the alphabet both map to 0, so they add no bits.
        if (ch == '=')
            return 0;
        else {
            for (int i = 0; i < 64; ++i) {
                if (chars[i] != ch)
                    continue;
                return i;
            }
        }
        return 0;
    }

    public static byte[] decode(String data) {
        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (data != null) {
            try {
                decodeInto(data, baos);
                result = baos.toByteArray();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void decodeInto(String s0, ByteArrayOutputStream out) {
        int len = s0.length();
        // This is the number of '=' needed to reach a multiple of four, so 3 characters get 1. len
        // keeps the unpadded length, so the loop bound stays on real characters while reads at
        // i+1..i+3 can reach the padding.
        int mod = s0.length() % 4;
        if (mod > 0)
            mod = 4 - mod;

        for (; mod > 0; mod--) {
            s0 += "=";
        }
        int i = 0;
        while (i < len) {
            while (i < len && s0.charAt(i) <= ' ') // skip white/invalid
                // characters
                i++;
            if (i == len)
                break;

            int t = (indexOf(s0.charAt(i), 0) << 18)
                    + (indexOf(s0.charAt(i + 1), 0) << 12)
                    + (indexOf(s0.charAt(i + 2), 0) << 6)
                    + indexOf(s0.charAt(i + 3), 0);

            out.write(t >> 16 & 0xff);
            // A '=' as the third character means the group held one byte, and a '=' as the fourth
            // means two bytes. Decoding stops after that group.
            if (s0.charAt(i + 2) == '=')
                break;
            out.write(t >> 8 & 0xff);
            if (s0.charAt(i + 3) == '=')
                break;
            out.write(t & 0xff);
            i += 4;
        }
    }
}
