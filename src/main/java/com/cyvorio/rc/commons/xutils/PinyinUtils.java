/*
 * Converts pinyin between tone-marked and plain letters. A shared map from each tone-marked vowel,
 * or tone-marked n, to its bare letter drives both conversions, and appendToneNumber also turns
 * the mark into a tone number from 1 to 4. A lazily created shared instance comes from
 * getInstance, although the constructor is public as well.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PinyinUtils {

    /**
     * Keys and values are single characters, and the ü forms map to "v".
     */
    private Map<String, String> toneMap;

    public PinyinUtils() {
        toneMap = new HashMap<String, String>();
        initToneMap();
    }

    private static PinyinUtils instance;

    public static PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    private HashMap<String, String[]> pinyinCache = new HashMap<>();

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
     * Finds the first tone-marked character, replaces every occurrence of that character with its
     * bare letter, and appends the tone number; e.g. "hǎo" finds "ǎ" at index 1 and returns
     * "hao3". With no mark the tone stays empty, the switch falls to default and 0 is appended, so
     * "ma" gives "ma0", "" gives "0" and null gives "null0".
     */
    public String appendToneNumber(String pinyin) {
        String withoutTonal;
        String tone = "";
        int toneNumber = 0;
        if (!TextUtils.isEmpty(pinyin)) {
            for (int i = 0; i < pinyin.length(); i++) {
                String ch = String.valueOf(pinyin.charAt(i));
                if (toneMap.containsKey(ch)) {
                    tone = ch;
                    withoutTonal = toneMap.get(ch);
                    // The break means only the first marked character found decides the tone.
                    pinyin = pinyin.replace(ch, withoutTonal);
                    break;
                }
            }
        }

        // The n marks cover only tones 2 to 4, matching the n keys in toneMap.
        switch (tone) {
            case "ā":
            case "ō":
            case "ē":
            case "ī":
            case "ū":
            case "ǖ":
                toneNumber = 1;
                break;
            case "á":
            case "ó":
            case "é":
            case "í":
            case "ú":
            case "ǘ":
            case "ń":
                toneNumber = 2;
                break;
            case "ǎ":
            case "ǒ":
            case "ě":
            case "ǐ":
            case "ǔ":
            case "ǚ":
            case "ň":
                toneNumber = 3;
                break;
            case "à":
            case "ò":
            case "è":
            case "ì":
            case "ù":
            case "ǜ":
            case "ǹ":
                toneNumber = 4;
                break;
            default:
                break;
        }

        return pinyin + toneNumber;
    }


    /**
     * Strips every tone mark, e.g. "nǚ hǎo" becomes "nv hao", and returns null or empty input
     * unchanged. Replacing inside the index loop stays in step because each swap is one character
     * for one, so the length and later indices do not shift.
     */
    public String removeTones(String pinyin) {
        String withoutTonal;
        if (!TextUtils.isEmpty(pinyin)) {
            for (int i = 0; i < pinyin.length(); i++) {
                String tone = String.valueOf(pinyin.charAt(i));
                if (toneMap.containsKey(tone)) {
                    withoutTonal = toneMap.get(tone);
                    pinyin = pinyin.replace(tone, withoutTonal);
                }
            }
        }
        return pinyin;
    }

}
