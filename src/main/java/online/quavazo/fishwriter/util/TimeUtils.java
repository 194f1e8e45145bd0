/*
 * Returns millisecond timestamps of local midnights, using a Calendar in the default time zone
 * that is cut back to 00:00:00.000.
 */
package online.quavazo.fishwriter.util;

import java.util.Calendar;

public abstract class TimeUtils {

    /**
     * 今天0点往前days天的0点，days为0时是今天0点
     */
    public static long getDayBefore(int days) {
        Calendar calendar = startOfToday();
        // Adding to DAY_OF_YEAR carries over month and year boundaries: days=1 on 1 March gives 28
        // or 29 February at 00:00.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }

    /**
     * 明天0点
     */
    public static long getTomorrow() {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
