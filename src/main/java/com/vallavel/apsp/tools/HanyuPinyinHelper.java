package com.vallavel.apsp.tools;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Index letter of a name for the contacts side bar.
 */
public class HanyuPinyinHelper {

    /**
     * Upper-case first letter of the name, or of the pinyin of its first Chinese character; "#"
     * when that is not A-Z.
     */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char c = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
