/*
 * Static text helpers for Chinese writing: detecting CJK ideographs, mapping ASCII to full-width
 * forms, spelling an integer in Chinese numerals, trimming trailing whitespace, and a conversion
 * hook that returns its text unchanged.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;

import com.zqc.opencc.android.lib.ConversionType;

public abstract class StringUtil {
    /**
     * The array index equals the digit, and numberToChinese depends on that.
     */
    public static final String[] NUM_TO_CHINESE = {
            "零", "一", "二", "三", "四", "五", "六", "七", "八", "九"
    };

    /**
     * 检查字符串是否不包含中文字符
     */
    public static boolean isNoChinese(String str) {
        if (str == null || str.isEmpty()) return true;
        // Only the CJK Unified Ideographs block U+4E00–U+9FFF is checked; null or empty input
        // counts as having no Chinese.
        return !str.matches(".*[\\u4E00-\\u9FFF]+.*");
    }

    /**
     * 将字符串中的所有半角字符转换为全角字符
     *
     * @param input 原字符串
     * @return 全角字符串
     */
    public static String halfToFull(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < 127) {
                // 65248 is the offset from ASCII 33–126 to the full-width block, so 'A' (65)
                // becomes 65313 'Ａ'; the space maps to U+3000 instead, and other characters stay
                // unchanged.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 繁简转换，目前原样返回文本
     */
    public static String convertCC(String text, Context c) {
        ConversionType typeJ = ConversionType.HK2S;
        if (text.length() == 0) return "";
        return text;
    }

    /**
     * 将数字转换为中文数字表示
     *
     * @param num 要转换的数字
     * @return 中文数字表示
     */
    public static String numberToChinese(long num) {
        // Zero needs a special case because the loop below would emit nothing; negative input also
        // skips the loop and yields an empty string.
        if (num == 0) return NUM_TO_CHINESE[0];
        String[] units = {"", "十", "百", "千"};
        String[] bigUnits = {"", "万", "亿"};
        StringBuilder result = new StringBuilder();
        int bigUnitIndex = 0;
        boolean needZero = false;

        while (num > 0) {
            // Digits are handled in four-digit groups from low to high, and each group is followed
            // by its big unit: none, 万, then 亿.
            int section = (int) (num % 10000);
            if (section != 0) {
                StringBuilder sectionStr = new StringBuilder();
                int unitIndex = 0;
                // lastIsZero starts true so a group's trailing zeros emit nothing, and a run of
                // inner zeros yields a single 零: 1000 gives 一千, 1005 gives 一千零五.
                boolean lastIsZero = true;
                int tempSection = section;

                while (tempSection > 0) {
                    int digit = tempSection % 10;
                    if (digit == 0) {
                        if (!lastIsZero) {
                            sectionStr.insert(0, NUM_TO_CHINESE[0]);
                            lastIsZero = true;
                        }
                    } else {
                        sectionStr.insert(0, NUM_TO_CHINESE[digit] + units[unitIndex]);
                        lastIsZero = false;
                    }
                    unitIndex++;
                    tempSection /= 10;
                }
                // needZero means the lower group just written had fewer than four digits. For
                // 10001, the low group 1 sets it, so the high group writes 一万, then 零, then 一,
                // giving 一万零一.
                if (needZero && result.length() > 0) {
                    result.insert(0, NUM_TO_CHINESE[0]);
                }
                result.insert(0, sectionStr.toString() + bigUnits[bigUnitIndex]);
            }
            needZero = section < 1000;
            bigUnitIndex++;
            num /= 10000;
        }

        String str = result.toString();
        // 修正"一十"为"十"
        if (str.startsWith("一十")) {
            // Only the leading 一 is dropped, so 10 gives 十 and 100000 gives 十万.
            str = str.substring(1);
        }
        return str;
    }

    /**
     * 去除字符串结尾的空白字符
     *
     * @param input 输入字符串
     * @return 处理后的字符串
     */
    public static String trimRight(String input) {
        if (input == null) return null;
        // By default \s matches only ASCII whitespace, so a trailing full-width space U+3000 is
        // kept.
        return input.replaceAll("\\s+$", "");
    }
}
