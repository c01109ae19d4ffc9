package com.garlerel.h5frame.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * The given group of the first match of regex in str (group 0 is the whole match). Returns
     * null when str is null or nothing matches, and "" when the group took no part in the match.
     */
    public static String getGroup(String str, String regex, int group) {
        if (str == null || regex == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(regex).matcher(str);
        if (!matcher.find()) {
            return null;
        }
        if (group < 0 || group > matcher.groupCount()) {
            return null;
        }
        String value = matcher.group(group);
        return value == null ? "" : value;
    }
}
