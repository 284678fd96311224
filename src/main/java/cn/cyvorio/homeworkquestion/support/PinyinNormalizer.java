/*
 * Strips pinyin tone marks by mapping each toned vowel, as well as the toned forms of n, to its
 * plain letter, with ü in any tone mapped to "v". A single lazily created instance is shared
 * through getInstance. The constructor is public, though, so separate instances with their own
 * maps can also be made.
 */
package cn.cyvorio.homeworkquestion.support;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/*
 拼音去声调工具
 */
public class PinyinNormalizer {
    private static PinyinNormalizer INSTANCE;
    /**
     * Keys are single-character strings, matching the one-character lookups in removeTones.
     */
    private Map<String, String> toneMap = new HashMap<>();

    private HashMap<String, String[]> cache = new HashMap<>();

    public PinyinNormalizer() {
        initToneMap();
    }

    public static PinyinNormalizer getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new PinyinNormalizer();
        }
        return INSTANCE;
    }

    private void initToneMap() {
        toneMap.put("ā", "a");
        toneMap.put("á", "a");
        toneMap.put("ǎ", "a");
        toneMap.put("à", "a");
        toneMap.put("ō", "o");
        toneMap.put("ó", "o");
        toneMap.put("ǒ", "o");
        toneMap.put("ò", "o");
        toneMap.put("ē", "e");
        toneMap.put("é", "e");
        toneMap.put("ě", "e");
        toneMap.put("è", "e");
        toneMap.put("ī", "i");
        toneMap.put("í", "i");
        toneMap.put("ǐ", "i");
        toneMap.put("ì", "i");
        toneMap.put("ū", "u");
        toneMap.put("ú", "u");
        toneMap.put("ǔ", "u");
        toneMap.put("ù", "u");
        toneMap.put("ǖ", "v");
        toneMap.put("ǘ", "v");
        toneMap.put("ǚ", "v");
        toneMap.put("ǜ", "v");
        toneMap.put("ǹ", "n");
        toneMap.put("ń", "n");
        toneMap.put("ň", "n");
    }

    /**
     * Each mapped character is replaced everywhere in the string, so later copies are already
     * plain by the time the loop reaches them. The length never changes, which keeps the loop
     * index valid. For example, "nǚ hái" becomes "nv hai". Null or empty input is returned as
     * given.
     */
    public String removeTones(String pinyin) {
        if (!TextUtils.isEmpty(pinyin)) {
            for (int i = 0; i < pinyin.length(); i++) {
                String ch = String.valueOf(pinyin.charAt(i));
                if (toneMap.containsKey(ch)) {
                    pinyin = pinyin.replace(ch, toneMap.get(ch));
                }
            }
        }
        return pinyin;
    }
}
