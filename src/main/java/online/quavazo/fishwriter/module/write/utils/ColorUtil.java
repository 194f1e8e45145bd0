/*
 * Converts color ints to and from unsigned longs, and parses color strings with a fallback.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.graphics.Color;
import android.text.TextUtils;

public abstract class ColorUtil {

    /**
     * Masking stops sign extension, e.g. 0xFF000000, negative as an int, becomes 4278190080.
     */
    public static long colorIntToLong(int colorInt) {
        // 将有符号的int转换为无符号的long
        long unsignedInt = ((long) colorInt) & 0xFFFFFFFFL;
        return unsignedInt;
    }

    /**
     * Keeps the low 32 bits, so a round trip through colorIntToLong restores the original int.
     */
    public static int longToColorInt(long colorLong) {
        // 将long类型转换回int
        int colorInt = (int) (colorLong & 0xFFFFFFFFL);
        return colorInt;
    }

    /**
     * 解析颜色字符串（如 "#FF5E96F7"），为空或无法解析时返回 defColor
     */
    public static int parseColor(String color, int defColor) {
        // Null or empty strings and any parse exception all fall through to defColor.
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
            }
        }
        return defColor;
    }
}
