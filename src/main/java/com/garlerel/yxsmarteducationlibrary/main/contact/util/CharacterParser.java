/*
 * Turns Chinese text into toneless lowercase pinyin, either the full spelling or only the first
 * letters, and leaves characters with code 128 or below as they are. Each character above 128 is
 * looked up first in MultiCharacter.multiCharacterMap and then in pinyin4j's first reading. For
 * example, "张三" becomes "zhangsan", or "zs" for first letters, when neither character has a map
 * entry. The shared instance from getInstance is optional, since both converters are static and
 * keep no state.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private String resource;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * 汉字转换位汉语拼音，英文字符不变
     *
     * @param chinese 汉字
     * @return 拼音
     */
    public String getSelling(String chinese) {
        // Gives the same result as calling the static converterToSpell directly.
        return converterToSpell(chinese);
    }

    /**
     * 汉字转换位汉语拼音首字母，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String converterToFirstSpell(String chines) {
        String resultCurrent = "";
        // A null argument throws here, and an empty string returns "".
        char[] nameChar = chines.toCharArray();
        // 设置转换格式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (int i = 0; i < nameChar.length; i++) {
            // The comparison is on the UTF-16 code unit, so ASCII letters, digits and spaces are
            // copied through unchanged.
            if (nameChar[i] > 128) {
                try {
                    // A map entry takes priority over pinyin4j, and only its first character is
                    // kept, so both paths add a single letter.
                    if (MultiCharacter.multiCharacterMap.containsKey(String.valueOf(nameChar[i]))) {
                        resultCurrent += MultiCharacter.multiCharacterMap.get(String.valueOf(nameChar[i])).charAt(0);//多音字词语的拼音
                    } else {
                        //不存在着直接get索引0
                        resultCurrent += (PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0]).charAt(0);
                    }
                } catch (Exception e) {
                    // Any failure is caught here, including pinyin4j returning null for a
                    // character it cannot convert. That character is left out, and the loop goes
                    // on with the next one.
                    e.printStackTrace();
                }
            } else {
                resultCurrent += nameChar[i];
            }
        }

        return resultCurrent;
    }

    /**
     * 汉字转换位汉语拼音，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String converterToSpell(String chines) {
        String resultCurrent = "";
        char[] nameChar = chines.toCharArray();
        // 设置转换格式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (int i = 0; i < nameChar.length; i++) {
            // Same rule as converterToFirstSpell, but the whole mapped or first-reading spelling
            // is appended, so each character adds a full syllable.
            if (nameChar[i] > 128) {
                try {
                    if (MultiCharacter.multiCharacterMap.containsKey(String.valueOf(nameChar[i]))) {
                        resultCurrent += MultiCharacter.multiCharacterMap.get(String.valueOf(nameChar[i]));//多音字词语的拼音
                    } else {
                        //不存在着直接get索引0
                        resultCurrent += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0];
                    }
                } catch (Exception e) {
                    // As in the first-letter version, a character above 128 that cannot be
                    // converted is dropped rather than kept.
                    e.printStackTrace();
                }
            } else {
                resultCurrent += nameChar[i];
            }
        }

        return resultCurrent;
    }

}
