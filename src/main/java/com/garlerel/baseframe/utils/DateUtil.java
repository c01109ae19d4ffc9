package com.garlerel.baseframe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the server's formats.
 */
public class DateUtil {

    /** Date and time as the server sends and expects them, e.g. "2024-03-05 14:30:00". */
    public static final String PATTERN_2 = "yyyy-MM-dd HH:mm:ss";

    private static final String PATTERN_DAY = "yyyy-MM-dd";

    private DateUtil() {
    }

    /** Formats date with pattern; null for a null date. */
    public static String convertDate2Str(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Parses text with pattern; null when the text is empty or does not match. */
    public static Date strToDate(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Today's date as "yyyy-MM-dd". */
    public static String getNowDateString() {
        return convertDate2Str(new Date(), PATTERN_DAY);
    }
}
