package com.telsabex.kuaimiao.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text of a time given in milliseconds.
 */
public class DateUtils {

    /** e.g. 2018-03-05 14:20, for payment and contract times. */
    public static String formatPayDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** e.g. 03-05 14:20, for list items. */
    public static String formatSimpleDateTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** e.g. 2018-03-05, for articles and comments. */
    public static String formatYearDateTime(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
