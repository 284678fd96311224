/*
 * Tells whether a millisecond timestamp falls on the current day in the default time zone.
 */
package com.cyvorio.rc.commons.xutils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static int noValue = -1;

    //判断是否是今天
    public static boolean isToday(long aTime) {
        return isSameDay(aTime, "yyyy-MM-dd");
    }

    /**
     * Formats both times with one date-only pattern, so equal strings mean the same calendar day.
     */
    private static boolean isSameDay(long aTime, String dateFormatStr) {
        Date tDate = new Date(aTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
        String tDateStr = dateFormat.format(tDate);
        String currentDateStr = dateFormat.format(new Date());
        return tDateStr.equals(currentDateStr);
    }
}
