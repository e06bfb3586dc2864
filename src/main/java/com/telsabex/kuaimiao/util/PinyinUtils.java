/*
 * Turns Chinese text into pinyin one character at a time with pinyin4j. Each character goes
 * through toPinyin, and where that gives no reading the character itself is kept. For a character
 * with several readings only the first one listed is used.
 */
package com.telsabex.kuaimiao.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (lower case, no tones); other characters are kept as they are.
 */
public class PinyinUtils {

    /** Full pinyin, e.g. "银杏" gives "yinxing". */
    public static String getPingYin(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyin = toPinyin(c);
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /** First letter of each character's pinyin, e.g. "银杏" gives "yx". */
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyin = toPinyin(c);
            // Takes the first letter of the first reading; a character with no reading is appended
            // unchanged, so "a银" gives "ay".
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * A new format is built on each call, and ü comes out as v. A null result, for a character
     * pinyin4j has no reading for or a rejected format, makes the callers keep the character as it
     * is.
     */
    private static String[] toPinyin(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
