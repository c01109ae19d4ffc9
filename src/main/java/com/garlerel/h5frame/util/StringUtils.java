/*
 * Decides blankness by a char-by-char scan with Character.isWhitespace.
 */
package com.garlerel.h5frame.util;

/**
 * Blank means null, empty or only whitespace.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        // Returns false at the first non-whitespace char. An empty string skips the loop and
        // counts as blank.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
