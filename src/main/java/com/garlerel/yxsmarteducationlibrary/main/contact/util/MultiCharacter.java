package com.garlerel.yxsmarteducationlibrary.main.contact.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Readings CharacterParser uses before pinyin4j's first reading: characters with several readings
 * that, in people's names, are read as the surname (for example 单 is shan, not dan). Each value is
 * the lowercase pinyin without tone; its first letter is the initial.
 */
public class MultiCharacter {

    public static Map<String, String> multiCharacterMap = new HashMap<>();

    static {
        multiCharacterMap.put("曾", "zeng");
        multiCharacterMap.put("单", "shan");
        multiCharacterMap.put("解", "xie");
        multiCharacterMap.put("仇", "qiu");
        multiCharacterMap.put("区", "ou");
        multiCharacterMap.put("朴", "piao");
        multiCharacterMap.put("翟", "zhai");
        multiCharacterMap.put("查", "zha");
        multiCharacterMap.put("缪", "miao");
        multiCharacterMap.put("覃", "qin");
        multiCharacterMap.put("尉", "yu");
        multiCharacterMap.put("盖", "ge");
    }
}
