/*
 * Keeps shared date formats and turns a duration in seconds into a minutes:seconds string. Each
 * format is a single static instance shared by all callers.
 */
package cn.cyvorio.homeworkquestion.support;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式处理类
 *
 */
public class TimeFormatter {
    private static final String[] placeholders =
            {"", "", "", "", "", "", ""};

    private static SimpleDateFormat firstFormat = new SimpleDateFormat("", Locale.getDefault());
    private static SimpleDateFormat secondFormat = new SimpleDateFormat("", Locale.getDefault());
    private static SimpleDateFormat thirdFormat = new SimpleDateFormat("", Locale.getDefault());
    private static SimpleDateFormat fourthFormat = new SimpleDateFormat("", Locale.getDefault());
    /**
     * The pattern uses HH, so hours are shown on the 24-hour clock.
     */
    private static SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private static SimpleDateFormat sixthFormat = new SimpleDateFormat("", Locale.getDefault());
    private static SimpleDateFormat seventhFormat = new SimpleDateFormat("", Locale.getDefault());
    private static SimpleDateFormat eighthFormat = new SimpleDateFormat("", Locale.getDefault());

    /**
     * "00" pads to at least two digits without cutting longer values.
     */
    private static DecimalFormat minuteSecondFormat =
            new DecimalFormat("00");

    public static String formatDuration(long duration) {
        // Minutes are not folded into hours: 125 gives "02:05" and 3725 gives "62:05".
        long seconds = duration % 60;
        long minutes = duration / 60;
        return minuteSecondFormat.format(minutes) + ":" +
                minuteSecondFormat.format(seconds);
    }
}
