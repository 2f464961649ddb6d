// Stand-in for TinyPinyin (com.github.promeg:tinypinyin), which no registry here serves: handed on
// to pinyin4j 2.5.1. Each Chinese character becomes its first reading in upper case without tone
// (u-umlaut written as V); every other character passes through unchanged; the pieces are joined
// by the separator. Only the member the app calls.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {

    private Pinyin() {
    }

    private static HanyuPinyinOutputFormat format() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }

    /** Returns null for null input. */
    public static String toPinyin(String str, String separator) {
        if (str == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = format();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(toPinyin(str.charAt(i), format));
        }
        return sb.toString();
    }

    private static String toPinyin(char c, HanyuPinyinOutputFormat format) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0 && readings[0] != null) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // not reachable with the format above; fall through to the character itself
        }
        return String.valueOf(c);
    }
}
