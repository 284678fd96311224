/*
 * Shared, lazily created measurer that sums per-character widths and derives line height from a
 * Paint, caching results by text size. CJK characters share one width per size, measured once from
 * a sample glyph. Other characters are cached per character and size, so repeat measurements avoid
 * Paint calls.
 */
package com.solsabex.coretext.support;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 文本宽高的测量计算处理，增加缓存，提高测量效率
 */
public class TextMeasurer {
    private static TextMeasurer instance;
    /**
     * Keyed by text size only, so Paints of the same size share one height.
     */
    private HashMap<Float, Integer> heightCache;
    private HashMap<String, Float> charWidthCache;
    private HashMap<Float, Float> cjkWidthCache;
    private static String lookupChars = "āáǎàōóǒòēéěèīíǐìūúǔùǖǘǚǜ";

    private TextMeasurer() {
        this.heightCache = new HashMap<>();
        this.charWidthCache = new HashMap<>();
        this.cjkWidthCache = new HashMap<>();
    }

    public static TextMeasurer getInstance() {
        if (instance == null) {
            instance = new TextMeasurer();
        }
        return instance;
    }

    public int getHeight(Paint paint) {
        Object object = heightCache.get(paint.getTextSize());
        int height = 0;
        if (object == null) {
            height = computeHeight(paint);
            heightCache.put(paint.getTextSize(), height);
        } else {
            height = (Integer) object;
        }
        return height;
    }

    /**
     * Width is the sum of each char's individually measured width; null or empty text gives 0.
     */
    public float measureText(Paint paint, String text) {
        float w = 0;
        if (!TextUtils.isEmpty(text)) {
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                w += measureChar(paint, chars[i]);
            }

        }
        return w;
    }

    private float measureChar(Paint paint, char ch) {
        float w;

        if (isCjk(ch)) {
            Float width = cjkWidthCache.get(paint.getTextSize());
            if (width == null) {
                width = paint.measureText("我");
                cjkWidthCache.put(paint.getTextSize(), width);
            }
            w = width;
        } else {
            // The key joins the character and the text size, for example "a-32.0".
            Float w1 = charWidthCache.get(ch + "-" + paint.getTextSize());
            if (w1 == null) {
                w1 = paint.measureText(ch + "");
                charWidthCache.put(ch + "-" + paint.getTextSize(), w1);
            }
            w = w1;
        }
        return w;
    }

    private int computeHeight(Paint paint) {
        // For example, descent 8.2 and ascent -30.1 give 38.3, rounded up to 39; adding 0.5 and
        // truncating keeps 39.
        return (int) (Math.ceil(paint.descent() - paint.ascent()) + 0.5);
    }

    // 判断是否为CJK文字
    public static boolean isCjk(char ch) {
        return (ch >= 0x4e00 && ch <= 0x29FA5);
    }

    public static boolean isWordChar(char c) {
        // Letters A to Z, a to z, the hyphen and the listed accented vowels count as word
        // characters.
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || (c == '-') || (isAccentedVowel(c));
    }

    public static boolean isAccentedVowel(char c) {
        return lookupChars.contains(c + "");
    }
}
