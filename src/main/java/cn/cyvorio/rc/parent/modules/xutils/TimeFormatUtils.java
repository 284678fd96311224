/*
 * Formats timestamps into Chinese display strings: relative ages, deadlines, weekday names and day
 * labels. All of them go through Calendar and SimpleDateFormat in the device's default time zone
 * and locale, and formatDeadline and formatDayLabel build on getWeekdayName.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.content.Context;

import cn.cyvorio.rc.parent.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtils {

    public static String formatRelativeTime(Context context, long timeInMillis){
        long min = 1000 * 60;
        long hour = min * 60;
        long day = hour * 24;
        // A month is fixed at 31 days, so year here means 372 days rather than a calendar year.
        long month = day * 31;
        long year = month * 12;

        long diff = System.currentTimeMillis() - timeInMillis;
        // Future times are formatted by distance: up to 7 days ahead shows day and time, under 372
        // days month, day and time, beyond that the full date.
        if (diff < 0) {
            if (Math.abs(diff) <= 7 * day) {
                return formatDate(timeInMillis, "dd日HH:mm");
            }else if (Math.abs(diff) < year) {
                return formatDate(timeInMillis, "MM月dd日 HH:mm");
            }else {
                return formatDate(timeInMillis, "yyyy年MM月dd日 HH:mm");
            }
        }

        if (diff < min) {
            return "刚刚";
        }

        // Inclusive bound with truncating division: a diff of 3,600,000 ms gives 60 plus the
        // minute suffix, and 150,000 ms gives 2.
        if (diff <= hour) { // 60* 60 * 1000
            return diff / min + context.getResources().getString(R.string.minute_string);
        }

        if (diff <= day) { // 24 * 60 * 60 * 1000
            return diff / hour + context.getResources().getString(R.string.hour_string);
        }

        // This branch and the next produce the same month-day-time text, so anything from just
        // over a day to 372 days old looks alike; older times add the year.
        if (diff <= 31* day) { // 31 * 24 * 60 * 60 * 1000
            return formatDate(timeInMillis,"MM月dd日 HH:mm");
        }

        if (diff <= 12 * month) { // 12 * 31 * 24 * 60 * 60 * 1000
            return formatDate(timeInMillis,"MM月dd日 HH:mm");
        }

        return formatDate(timeInMillis,"yyyy年MM月dd日 HH:mm");
    }

    public static String formatDate(long timeInMillis, String pattern){
        return new SimpleDateFormat(pattern).format(new Date(timeInMillis));
    }

    public static String formatDeadline(long timeInMillis){
        Date date = new Date(timeInMillis);
        // Assembles the deadline prefix, month and day, weekday name and 24-hour time, separated
        // by single spaces.
        StringBuffer sb = new StringBuffer("截止:");
        sb.append(new SimpleDateFormat("MM月dd日").format(date));
        sb.append(" ").append(getWeekdayName(timeInMillis)).append(" ");
        sb.append(new SimpleDateFormat("HH:mm").format(date));
        return sb.toString();
    }

    /**
     * 判断两个日期是否为同一天
     * @param spacesDate1
     * @param spacesDate2
     */
    public static boolean isSameDay(long spacesDate1, long spacesDate2){
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(spacesDate1));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date(spacesDate2));
        // Compares year, month and day of month in the default time zone, so two instants a minute
        // apart across local midnight are different days.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
            && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
            && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    public static String getWeekdayName(long timeInMillis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and every value in that
        // range has a branch below.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        String week = "";
        if (weekDay == 7) {
            week = "周六";
        } else if (weekDay == 1) {
            week = "周日";
        } else if (weekDay == 2) {
            week = "周一";
        } else if (weekDay == 3) {
            week = "周二";
        } else if (weekDay == 4) {
            week = "周三";
        } else if (weekDay == 5) {
            week = "周四";
        } else if (weekDay == 6) {
            week = "周五";
        }
        return week;
    }

    public static String formatDayLabel(long timeInMillis){
        long now = System.currentTimeMillis();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date(now));
        Calendar itemCalendar = Calendar.getInstance();
        itemCalendar.setTime(new Date(timeInMillis));

        String dayLabel = "";
        if (nowCalendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR)) {
            if (nowCalendar.get(Calendar.MONTH) == itemCalendar.get(Calendar.MONTH)) {
                // Today and yesterday are checked only inside the same month, so on the 1st the
                // last day of the previous month takes the month-day branch below.
                if (nowCalendar.get(Calendar.DATE) == itemCalendar.get(Calendar.DATE)) {
                    dayLabel = "今天" + " " + getWeekdayName(timeInMillis);
                } else if ((nowCalendar.get(Calendar.DATE) - 1) == itemCalendar.get(Calendar.DATE)) {
                    dayLabel = " 昨天" + " " + getWeekdayName(timeInMillis);
                } else {
                    dayLabel = formatDate(timeInMillis, "MM月dd日") + " " + getWeekdayName(timeInMillis);
                }
            } else {
                dayLabel = formatDate(timeInMillis, "MM月dd日") + " " +
                        getWeekdayName(timeInMillis);
            }
        } else {
            // Labels from other years also carry the time, which same-year labels leave out.
            dayLabel = formatDate(timeInMillis, "yyyy年MM月dd日 HH:mm") + " " +
                    getWeekdayName(timeInMillis);
        }
        return dayLabel;
    }

}
