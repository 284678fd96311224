/*
 * Turns durations into short display strings: formatMinutes splits a second count into minutes and
 * leftover seconds, formatClock renders a millisecond count as two-digit minutes and seconds, and
 * padTwoDigits supplies the zero padding both use.
 */
package com.cyvorio.rc.commons.xutils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatUtils {
	private static final String[] placeholders = { "", "", "", "", "", "", "" };
	private static SimpleDateFormat secondFormat = new SimpleDateFormat("",
			Locale.getDefault());
	private static SimpleDateFormat minuteFormat = new SimpleDateFormat("",
			Locale.getDefault());
	private static SimpleDateFormat hourFormat = new SimpleDateFormat("",
			Locale.getDefault());
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("",
			Locale.getDefault());
	private static SimpleDateFormat plainFormat = new SimpleDateFormat("");
	private static SimpleDateFormat dotDateFormat = new SimpleDateFormat(
			"yyyy.MM.dd");
	private static SimpleDateFormat dayStartFormat = new SimpleDateFormat(
			"yyyy-MM-dd 00:00:00");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat localeFormat = new SimpleDateFormat("",
			Locale.getDefault());
	public static int maxCount = 10;

	public static String formatMinutes(int sec) {
		// Non-positive input yields an empty string.
		if (sec <= 0) {
			return "";
		}
		int minute = sec / 60;
		int second = sec - minute * 60;
		if (second == 0) {
			return minute + "";
		} else {
			return minute + "" + padTwoDigits(second) + "";
		}
	}

	public static String formatClock(int sec) {
		if (sec <= 0) {
			return "00'00\"";
		}
		// sec is read as milliseconds, so 125000 gives 2 minutes and 5 seconds, shown as 02'05".
		int ms = sec % 1000;
		int minute = sec / 1000 / 60;
		int second = sec / 1000 - minute * 60;
		return padTwoDigits(minute) + "'" + padTwoDigits(second) + "\"";
	}
	
	public static String padTwoDigits(int num) {
        // Only 0 to 9 gain a leading zero, so 7 gives "07", while 10 and negatives stay as they
        // are.
        return (0 <= num && num < 10) ? "0" + Integer.toString(num) : ""+num;
    }

}
