// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String get_yMd() {
        return get_yMd(new Date());
    }

    public static String get_yMd(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 to 12.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The moment that lies the given number of days before now.
     */
    public static long getDayBeforeInMills(int days) {
        return System.currentTimeMillis() - days * DAY;
    }

    public static boolean isToday(long millis) {
        return get_yMd().equals(formatDate(millis, "yyyy-MM-dd"));
    }

    /**
     * "刚刚", "N分钟前", "N小时前" within today, "昨天 HH:mm", otherwise the date.
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long span = System.currentTimeMillis() - millis;
        if (span < 0) {
            return formatDate(millis, "yyyy-MM-dd HH:mm");
        }
        if (span < MINUTE) {
            return "刚刚";
        }
        if (span < HOUR) {
            return span / MINUTE + "分钟前";
        }
        if (isToday(millis)) {
            return span / HOUR + "小时前";
        }
        if (formatDate(getDayBeforeInMills(1), "yyyy-MM-dd").equals(formatDate(millis, "yyyy-MM-dd"))) {
            return "昨天 " + formatDate(millis, "HH:mm");
        }
        return formatDate(millis, "yyyy-MM-dd");
    }
}
