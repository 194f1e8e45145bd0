/*
 * Static helpers for the app's screens. They turn comma-separated tab ids into tab names and
 * icons, pick the store package from the device brand, check email addresses and file names, and
 * format durations, timestamps and byte counts as text. They also build the date lists and month
 * or year time ranges used for statistics. Numeric formats use Locale.ROOT so digits and
 * separators do not depend on the device language, while shown dates use the default locale and
 * time zone.
 */
package online.quavazo.fishwriter.util;

import android.os.Build;
import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import online.quavazo.fishwriter.R;

public abstract class DataUtil {

    /**
     * 首页模块，下标即模块id：0写作 1最近 2其他 3统计 4设置
     */
    private static final String[] TAB_NAMES = {"写作", "最近", "其他", "统计", "设置"};
    /**
     * Parallel to TAB_NAMES: the same index must give the same tab in both arrays, so both need
     * the same length and order.
     */
    private static final int[] TAB_ICONS = {R.drawable.ic_tab_write, R.drawable.ic_tab_recent,
            R.drawable.ic_tab_other, R.drawable.ic_tab_count, R.drawable.ic_tab_setting};

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * Characters a file name may not hold on the phone's storage or on a computer the file is
     * copied to.
     */
    private static final Pattern FILE_NAME_ILLEGAL = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]");

    /**
     * One day in milliseconds, used by daysFromToday to turn a time difference into days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * @param ids 逗号分隔的模块id，如 "0,3,4"
     */
    public static String[] getOpenedTabNamesWithIds(String ids) {
        // "0,3,4" gives {"写作", "统计", "设置"}, and blanks around an id are trimmed. An empty string
        // still splits into one empty element, so parseInt throws NumberFormatException; an id
        // outside 0-4 throws ArrayIndexOutOfBoundsException.
        String[] split = ids.split(",");
        String[] names = new String[split.length];
        for (int i = 0; i < split.length; i++) {
            names[i] = TAB_NAMES[Integer.parseInt(split[i].trim())];
        }
        return names;
    }

    /**
     * Same parsing and the same exceptions as getOpenedTabNamesWithIds, so the two arrays for one
     * ids string line up index by index.
     */
    public static int[] getOpenedTabNormalIconResWithIds(String ids) {
        String[] split = ids.split(",");
        int[] icons = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            icons[i] = TAB_ICONS[Integer.parseInt(split[i].trim())];
        }
        return icons;
    }

    /**
     * 本机品牌的应用商店包名，未知品牌返回空串
     */
    public static String getDefStorePackageName() {
        // Brand and manufacturer are joined so a match in either one counts; lowercasing with
        // Locale.ROOT keeps the "i" in names like "xiaomi" from turning into a locale-specific
        // letter.
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        // The first match wins, so honor is tested before huawei: a device reporting both words
        // gets the honor store.
        if (brand.contains("honor")) {
            return "com.hihonor.appmarket";
        } else if (brand.contains("huawei")) {
            return "com.huawei.appmarket";
        } else if (brand.contains("xiaomi") || brand.contains("redmi")) {
            return "com.xiaomi.market";
        } else if (brand.contains("oppo") || brand.contains("realme") || brand.contains("oneplus")) {
            return "com.oppo.market";
        } else if (brand.contains("vivo") || brand.contains("iqoo")) {
            return "com.bbk.appstore";
        }
        return "";
    }

    public static boolean isValidEmail(String email) {
        // Null gives false instead of throwing, and the whole string must match, not just a part
        // of it.
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Makes a title usable as a file name: characters that a file system refuses become "_",
     * surrounding blanks go, and an empty title becomes "未命名".
     */
    public static String sanitizeFileName(String name) {
        // Replacing runs before trim, so control characters become "_" and are not trimmed away:
        // "章\n" becomes "章_", while "a/b:c " becomes "a_b_c" and "  " becomes "未命名".
        String safe = name == null ? "" : FILE_NAME_ILLEGAL.matcher(name).replaceAll("_").trim();
        return safe.isEmpty() ? "未命名" : safe;
    }

    /**
     * 用于文件名的当前时间，如 2024_01_31_18_05_09
     */
    public static String getDateTimeUnderLine() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Null or empty entries are skipped and the separator goes only before a second or later kept
     * entry: ["a", "", "b", null] with "," gives "a,b", and a null list gives "".
     */
    public static String joinNonEmpty(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                if (!TextUtils.isEmpty(s)) {
                    if (builder.length() > 0) {
                        builder.append(separator);
                    }
                    builder.append(s);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 倒序的新列表，原列表不变
     */
    public static <T> List<T> reverseNewList(List<T> list) {
        // The copy is made before reversing, so the caller's list keeps its order; a null list
        // throws here.
        List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    /**
     * 毫秒时长，如 1小时5分钟、5分钟
     */
    public static String formatHourMinute(long millis) {
        // Integer division truncates: 3,900,000 ms is 65 minutes, which gives "1小时5分钟", and 59,999
        // ms gives "0分钟".
        long minutes = millis / 60000;
        long hours = minutes / 60;
        return hours > 0 ? hours + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }

    /**
     * 毫秒时长，如 01:05:09
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Hours are not wrapped at 24: 3,909,000 ms gives "01:05:09" and 100 hours gives
        // "100:00:00".
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 秒数，如 05:09，满一小时为 1:05:09
     */
    public static String formatDurationSeconds(int seconds) {
        // Only from one hour up is the hour shown, and it has no leading zero: 3909 gives
        // "1:05:09" and 309 gives "05:09".
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 消息时间（毫秒）：今天只显示时分，今年显示月日，更早显示年份
     */
    public static String formatTimestamp(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String pattern;
        // The year is compared first, so the same day-of-year in another year still gets the full
        // date; comparing day-of-year alone would show last year's date as today.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }

    /**
     * ISO 8601 UTC time (2024-01-31T10:05:09.000Z) as local yyyy-MM-dd HH:mm; text that is no such
     * time comes back as it is.
     */
    public static String formatIsoToLocal(String iso) {
        // The pattern stops at seconds, and the ParsePosition parse in toLocal ignores what
        // follows, so ".000Z" does not stop the parse. The time zone must be set to UTC here
        // because the pattern does not read the trailing "Z".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return toLocal(format, iso);
    }

    /**
     * RFC 1123 time (Wed, 31 Jan 2024 10:05:09 GMT), as WebDAV servers send it, as local
     * yyyy-MM-dd HH:mm.
     */
    public static String formatRfcToLocal(String rfc) {
        // Locale.US lets the English day and month names parse whatever the device language is.
        return toLocal(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US), rfc);
    }

    private static String toLocal(SimpleDateFormat format, String text) {
        // The ParsePosition form of parse returns null instead of throwing, so null text or text
        // that does not parse is returned unchanged.
        Date date = text == null ? null : format.parse(text, new ParsePosition(0));
        if (date == null) {
            return text;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 文件大小，如 512 B、1.5 KB、2.0 MB
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Starting from -1, at least one division always happens because bytes is at least 1024
        // here. For example, 1,572,864 becomes 1536 KB and then 1.5 MB, giving "1.5 MB". The loop
        // stops at TB, so larger sizes show as many TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }

    /**
     * 从time那天到今天是第几天，当天为第1天
     */
    public static long daysFromToday(long time) {
        // The difference is divided by a day and rounded rather than truncated, so a day an hour
        // short or long still counts as whole. Adding 1 makes the same day day 1: two midnights
        // three days apart give 3 + 1 = 4.
        return Math.round((TimeUtils.getDayBefore(0) - startOfDay(time)) / (double) DAY) + 1;
    }

    /**
     * 坐标轴最大值：向上取到5的倍数，至少为5
     */
    public static long getFiveValue(long value) {
        // Rounds up to a multiple of 5: 0 gives 5 (the minimum), 6 gives 10 and 10 stays 10.
        return Math.max(5, (value + 4) / 5 * 5);
    }

    /**
     * calendar所在月的每一天，yyyy-MM-dd
     */
    public static List<String> getAllDatesOfMonth(Calendar calendar) {
        // Works on a clone, so the caller's calendar is left unchanged. Setting day 1 before
        // getActualMaximum gives the length of that month, so February 2024 yields 29 strings.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            dates.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * 最近n个月（含本月）每月的起止时间，从早到晚；startTime为月初0点，endTime为下月初0点前1毫秒
     */
    public static List<Map<String, Long>> getLastNMonthsTimestamps(int n) {
        return lastN(n, Calendar.MONTH);
    }

    /**
     * 最近n年（含今年）每年的起止时间，从早到晚
     */
    public static List<Map<String, Long>> getLastNYearsTimestamps(int n) {
        return lastN(n, Calendar.YEAR);
    }

    /**
     * Each map has the keys "startTime" and "endTime", which readers must use as they are written
     * here. An n of zero or less gives an empty list.
     */
    private static List<Map<String, Long>> lastN(int n, int field) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(TimeUtils.getDayBefore(0));
        // Moves the anchor from TimeUtils.getDayBefore(0) to the first day of its month (and to
        // January 1 for years), keeping its time of day.
        start.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.YEAR) {
            start.set(Calendar.MONTH, Calendar.JANUARY);
        }
        // Steps back n - 1 periods so the current one comes last: n = 3 in May starts at March.
        start.add(field, 1 - n);
        List<Map<String, Long>> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Long> range = new HashMap<>();
            range.put("startTime", start.getTimeInMillis());
            // One add both ends this range and starts the next, so each end is the next start
            // minus 1 ms and ranges touch without overlapping.
            start.add(field, 1);
            range.put("endTime", start.getTimeInMillis() - 1);
            result.add(range);
        }
        return result;
    }

    /**
     * Midnight of time's day in the default time zone.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
