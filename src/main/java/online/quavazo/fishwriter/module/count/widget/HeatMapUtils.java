/*
 * Helpers for the heat map: a same-date check, the five legend labels and the five cell colors.
 * Both lists are indexed by the heat level from HeatMapView.calculateHeatLevel, 0 for no record up
 * to 4, so their order must stay in step with it.
 */
package online.quavazo.fishwriter.module.count.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.util.ThemeUtil;

public abstract class HeatMapUtils {

    /**
     * Compares year, month and day of month against Calendar.getInstance(), the current moment in
     * the default time zone; time of day plays no part.
     */
    public static boolean isToday(Calendar day) {
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                day.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Quarter thresholds, e.g. maxQty 4000 gives 1000, 2000 and 3000. Five labels are
     * returned, one per color from generateColors, in the same order.
     */
    public static List<String> heatStrings(long maxQty) {
        // Integer division drops the remainder: maxQty 10 gives 2, 4 and 6, and any maxQty below 4
        // makes all three thresholds 0.
        long t1 = maxQty / 4;
        long t2 = 2 * t1;
        long t3 = 3 * t1;

        List<String> strings = new ArrayList<>();
        strings.add("无记录");
        strings.add(String.format("小于 %d 字", t1));
        strings.add(String.format("%d ~ %d 字", t1, t2));
        strings.add(String.format("%d ~ %d 字", t2, t3));
        strings.add(String.format("大于等于 %d 字", t3));

        return strings;
    }

    public static List<Integer> generateColors(Context context, boolean isDarkMode) {
        // 深色模式下无记录的底色不同，其余按主题色的透明度分级

            int color = ThemeUtil.getLightColor();
            // Index 0 depends only on dark mode; indexes 1 to 3 pass the theme color through
            // ColorUtil.setColorAlpha with factors 0.25, 0.5 and 0.75, and index 4 is the theme
            // color as returned.
            return Arrays.asList(
                    isDarkMode ? 0xFF696969 : 0xFFEBEDF0, // 无记录
                    ColorUtil.setColorAlpha(color, 0.25f), // 25% 透明度
                    ColorUtil.setColorAlpha(color, 0.5f), // 50% 透明度
                    ColorUtil.setColorAlpha(color, 0.75f), // 75% 透明度
                    color // 主题色
            );

    }

}
