/*
 * Turns durations and timestamps into display text: mm:ss durations, relative times such as
 * minutes ago, hours ago or yesterday, and dates. formatRelativeTime takes seconds and uses the
 * first bucket that matches, checked through the private comparison helpers. formatDateTime takes
 * milliseconds.
 */
package cn.cyvorio.rc.parent.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化时长、日期 等
 */
public class TimeFormatter {

    public static String formatDuration(int duration) {
        DecimalFormat df = new DecimalFormat("00");
        // Minutes are not capped at 60, so 3725 seconds gives "62:05".
        int sec = duration % 60;
        return df.format(duration / 60) + ":" + df.format(sec);
    }

    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    private static SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy年MM月dd日",  Locale.getDefault());
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm",  Locale.getDefault());

    public static String formatRelativeTime(long targetTime, long currentTime) {
        Calendar fromDate = Calendar.getInstance();
        // Both arguments are in seconds and are turned into milliseconds. If currentTime is zero
        // or less, there is no reference time and only month and day are shown.
        fromDate.setTime(new Date(currentTime * 1000));
        Date toDate = new Date(targetTime * 1000);
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(toDate);
        String relativeTime = "";
        if (currentTime <= 0) {
            relativeTime = monthDayFormat.format(toDate);
        } else {
            StringBuffer buffer = new StringBuffer();
            // Buckets are tried in order: under a minute, under an hour, same calendar day, then
            // yesterday or a date. A target later than now gives a negative gap and falls into the
            // first bucket.
            if (isWithinMinute(fromDate, toCalendar)) {
                buffer.append("刚刚");
            } else if (isWithinHour(fromDate, toCalendar)) {
                // Minutes are truncated, so a gap of 59 min 59 s gives 59.
                buffer.append((fromDate.getTimeInMillis() - toCalendar.getTimeInMillis()) / 1000 / 60).append("分钟前");
            } else if (isSameDay(fromDate, toCalendar)) {
                buffer.append((fromDate.getTimeInMillis() - toCalendar.getTimeInMillis()) / 1000 / 60 / 60).append("小时前");
            } else {
                if (isSameYear(fromDate, toCalendar)) {
                    // Yesterday is only checked within the same year, so Dec 31 seen on Jan 1
                    // shows the full year date.
                    if (isYesterday(fromDate, toCalendar)) {
                        buffer.append("昨天").append(hourMinuteFormat.format(toDate));
                    } else {
                        buffer.append(monthDayFormat.format(toDate));
                    }
                } else {
                    buffer.append(yearDateFormat.format(toDate));
                }
            }
            relativeTime = buffer.toString();
        }
        return relativeTime;
    }

    private static boolean isWithinMinute(Calendar fromDate, Calendar toDate) {
        long from = fromDate.getTimeInMillis();
        long to = toDate.getTimeInMillis();
        if (from - to < 1 * 1000 * 60) {
            return true;
        }
        return false;
    }

    private static boolean isWithinHour(Calendar fromDate, Calendar toDate) {
        long from = fromDate.getTimeInMillis();
        long to = toDate.getTimeInMillis();
        if (from - to < 1 * 1000 * 60 * 60) {
            return true;
        }
        return false;
    }

    private static boolean isSameYear(Calendar fromDate, Calendar toDate) {
        return fromDate.get(Calendar.YEAR) == toDate.get(Calendar.YEAR) ? true : false;
    }

    static boolean isYesterday(Calendar fromDate, Calendar toDate) {
        Calendar yesterday = Calendar.getInstance();
        // Works on a copy so the caller's calendar is not changed. add() rolls the month back, so
        // Mar 1 gives Feb 28 or 29.
        yesterday.setTime(fromDate.getTime());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        return (yesterday.get(Calendar.DAY_OF_MONTH) == toDate.get(Calendar.DAY_OF_MONTH))
                && (yesterday.get(Calendar.MONTH) == toDate.get(Calendar.MONTH))
                && (yesterday.get(Calendar.YEAR) == toDate.get(Calendar.YEAR));
    }

    static boolean isSameDay(Calendar fromDate, Calendar toDate) {
        return fromDate.get(Calendar.DAY_OF_MONTH) == toDate.get(Calendar.DAY_OF_MONTH)
                && fromDate.get(Calendar.MONTH) == toDate.get(Calendar.MONTH)
                && fromDate.get(Calendar.YEAR) == toDate.get(Calendar.YEAR);
    }


    /**
     * Calendar months start at 0, hence the +1, and only minutes are zero-padded. For example, 5
     * Jan at 09:07 gives "1-5 9:07".
     */
    public static final String formatDateTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(timestamp);
        calendar.setTime(date);
        StringBuffer sb = new StringBuffer();
        sb.append(calendar.get(Calendar.MONTH) + 1).append("-");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ");
        sb.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");
        int minutes = calendar.get(Calendar.MINUTE);
        if (minutes == 0) {
            sb.append("00");
        } else if (minutes < 10) {
            sb.append("0" + calendar.get(Calendar.MINUTE));
        } else {
            sb.append(minutes);
        }
        return sb.toString();
    }
}
