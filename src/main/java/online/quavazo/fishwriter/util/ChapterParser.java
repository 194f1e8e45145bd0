/*
 * Reads and steps the number in a chapter-style title such as 第12章 or 第十二章, which is an optional
 * non-digit prefix, a number, then one of six unit suffixes. Each public method tries Arabic
 * digits first and falls back to Chinese numerals. The previous/next methods parse the number,
 * move it by one and rebuild prefix + number + suffix, dropping any text after the suffix. Chinese
 * numerals go through ChineseToNumber to a long and back through NumberToChinese, so 两 comes back
 * as 二.
 */
package online.quavazo.fishwriter.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChapterParser {
    /**
     * Returns null when no prefix-number-suffix run starts the title, and text after the suffix is
     * ignored. Example: "第12章 出发" and "第十二章" both give 12. A digit run beyond the long range makes
     * parseLong throw.
     */
    public static Long getChapterNum(String title) {
        String[] suffixes = {"章", "卷", "回", "集", "节", "部"};
        String suffixPattern = String.join("|", suffixes);

        // 尝试匹配阿拉伯数字
        Pattern pattern1 = Pattern.compile("^(\\D*?)(\\d+)(" + suffixPattern + ")");
        Matcher matcher1 = pattern1.matcher(title);
        if (matcher1.find()) {
            return Long.parseLong(matcher1.group(2));
        }

        // 尝试匹配中文数字
        Pattern pattern2 = Pattern.compile("^(\\D*?)([零一二两三四五六七八九十百千万亿]+)(" + suffixPattern + ")");
        Matcher matcher2 = pattern2.matcher(title);
        if (matcher2.find()) {
            String chineseNum = matcher2.group(2);
            return new ChineseToNumber().convert(chineseNum);
        }

        return null;
    }

    /**
     * Stricter than getChapterNum: only one optional 第 may precede the number, and the numeral
     * text is returned unparsed, so "第十二章" gives "十二" and "卷3" gives null.
     */
    public static String extractChapterNumberString(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }

        String[] suffixes = {"章", "卷", "回", "集", "节", "部"};
        String suffixPattern = String.join("|", suffixes);

        // 先尝试匹配阿拉伯数字
        Pattern pattern1 = Pattern.compile("^第?(\\d+)(" + suffixPattern + ")");
        Matcher matcher1 = pattern1.matcher(text);
        if (matcher1.find()) {
            return matcher1.group(1);
        }

        // 再尝试匹配中文数字
        Pattern pattern2 = Pattern.compile("^第?([零一二两三四五六七八九十百千]+)(" + suffixPattern + ")");
        Matcher matcher2 = pattern2.matcher(text);
        if (matcher2.find()) {
            return matcher2.group(1);
        }
        return null;
    }

    /**
     * Builds the prefix for the previous chapter, floored at 1. Null, empty or unmatched input
     * gives 第1卷 when isFan is true and 第1章 otherwise. Example: "第3章 风起" gives "第2章".
     */
    public static String generateLastPrefix(String originContent, boolean isFan) {
        if (originContent == null || originContent.isEmpty()) {
            return isFan ? "第1卷" : "第1章";
        }

        // 正则表达式匹配：前缀 + 数字 + 后缀
        String[] suffixes = {"章", "卷", "回", "集", "节", "部"};
        String suffixPattern = String.join("|", suffixes);

        // 先尝试匹配阿拉伯数字
        Pattern pattern = Pattern.compile("^(\\D*?)(\\d+)(" + suffixPattern + ")");
        Matcher matcher = pattern.matcher(originContent);

        if (matcher.find()) {
            String prefix = matcher.group(1) != null ? matcher.group(1) : "";
            String numberStr = matcher.group(2);
            String suffix = matcher.group(3) != null ? matcher.group(3) : "";

            // 将数字减一
            long number = numberStr != null ? Long.parseLong(numberStr) : 1;
            // Without the floor, "第1章" would become 第0章.
            number = Math.max(1, number - 1);

            // 保持数字的位数（补零）
            String newNumberStr;
            // A leading zero keeps the width: "第010章" gives 9, formatted with %03d as "第009章".
            if (numberStr.startsWith("0")) {
                int length = numberStr.length();
                newNumberStr = String.format("%0" + length + "d", number);
            } else {
                newNumberStr = String.valueOf(number);
            }

            return prefix + newNumberStr + suffix;
        }

        // 再尝试匹配中文数字
        Pattern chinesePattern = Pattern.compile("^(\\D*?)([零一二两三四五六七八九十百千万亿]+)(" + suffixPattern + ")");
        Matcher chineseMatcher = chinesePattern.matcher(originContent);

        if (chineseMatcher.find()) {
            String prefix = chineseMatcher.group(1) != null ? chineseMatcher.group(1) : "";
            String chineseNumberStr = chineseMatcher.group(2);
            String suffix = chineseMatcher.group(3) != null ? chineseMatcher.group(3) : "";

            // 简单中文数字转阿拉伯数字（仅处理较小数字）
            ChineseToNumber converter = new ChineseToNumber();
            long number = chineseNumberStr != null ? converter.convert(chineseNumberStr) : 1;
            // Example: "第十章" gives 9 and is written back as "九", while "第零章" floors to "一".
            number = Math.max(1, number - 1);

            // 转回中文数字
            NumberToChinese numberToChinese = new NumberToChinese();
            String resultNumberStr = numberToChinese.convert(number);

            return prefix + resultNumberStr + suffix;
        }

        // 如果都没有匹配到，根据参数返回默认值
        return isFan ? "第1卷" : "第1章";
    }

    /**
     * Works like generateLastPrefix but adds one, with no upper bound.
     */
    public static String generateNextPrefix(String originContent, boolean isFan) {
        if (originContent == null || originContent.isEmpty()) {
            return isFan ? "第1卷" : "第1章";
        }

        // 正则表达式匹配：前缀 + 数字 + 后缀
        String[] suffixes = {"章", "卷", "回", "集", "节", "部"};
        String suffixPattern = String.join("|", suffixes);

        // 先尝试匹配阿拉伯数字
        Pattern pattern = Pattern.compile("^(\\D*?)(\\d+)(" + suffixPattern + ")");
        Matcher matcher = pattern.matcher(originContent);

        if (matcher.find()) {
            String prefix = matcher.group(1) != null ? matcher.group(1) : "";
            String numberStr = matcher.group(2);
            String suffix = matcher.group(3) != null ? matcher.group(3) : "";

            // 将数字加一
            long number = Long.parseLong(numberStr) + 1;

            // 保持数字的位数（补零）
            String newNumberStr;
            // The width is a minimum, not a cap: "第099章" gives "第100章".
            if (numberStr.startsWith("0")) {
                int length = numberStr.length();
                newNumberStr = String.format("%0" + length + "d", number);
            } else {
                newNumberStr = String.valueOf(number);
            }

            return prefix + newNumberStr + suffix;
        }

        // 再尝试匹配中文数字
        Pattern chinesePattern = Pattern.compile("^(\\D*?)([零一二两三四五六七八九十百千万亿]+)(" + suffixPattern + ")");
        Matcher chineseMatcher = chinesePattern.matcher(originContent);

        if (chineseMatcher.find()) {
            String prefix = chineseMatcher.group(1) != null ? chineseMatcher.group(1) : "";
            String chineseNumberStr = chineseMatcher.group(2);
            String suffix = chineseMatcher.group(3) != null ? chineseMatcher.group(3) : "";

            // 简单中文数字转阿拉伯数字（仅处理较小数字）
            ChineseToNumber converter = new ChineseToNumber();
            // Example: "第九章" gives 10, written as "十" once NumberToChinese drops the leading 一.
            long number = converter.convert(chineseNumberStr) + 1;

            // 转回中文数字
            NumberToChinese numberToChinese = new NumberToChinese();
            String resultNumberStr = numberToChinese.convert(number);

            return prefix + resultNumberStr + suffix;
        }

        // 如果都没有匹配到，根据参数返回默认值
        return isFan ? "第1卷" : "第1章";
    }

    /**
     * temp holds the latest digit, section holds the total below 万 built from 十, 百 and 千, and
     * result holds the part already scaled by 万 or 亿.
     */
    private static class ChineseToNumber {
        private static final Map<String, Integer> NUM_MAP = new HashMap<>();
        private static final Map<String, Long> UNIT_MAP = new HashMap<>();

        static {
            NUM_MAP.put("零", 0);
            NUM_MAP.put("一", 1);
            NUM_MAP.put("二", 2);
            NUM_MAP.put("两", 2);
            NUM_MAP.put("三", 3);
            NUM_MAP.put("四", 4);
            NUM_MAP.put("五", 5);
            NUM_MAP.put("六", 6);
            NUM_MAP.put("七", 7);
            NUM_MAP.put("八", 8);
            NUM_MAP.put("九", 9);

            UNIT_MAP.put("十", 10L);
            UNIT_MAP.put("百", 100L);
            UNIT_MAP.put("千", 1000L);
            UNIT_MAP.put("万", 10000L);
            UNIT_MAP.put("亿", 100000000L);
        }

        /**
         * Example: "三千五百万" builds section 3500, then 万 makes result 35000000, and "一百零五" gives 100
         * + 5 = 105. A digit replaces temp rather than appending, so "一二" reads as 2. Characters
         * in neither map are skipped, and an empty string gives 0.
         */
        public long convert(String chineseNum) {
            long result = 0;
            long section = 0;
            long temp = 0;

            for (int i = 0; i < chineseNum.length(); i++) {
                String ch = String.valueOf(chineseNum.charAt(i));

                if (NUM_MAP.containsKey(ch)) {
                    temp = NUM_MAP.get(ch);
                } else if (UNIT_MAP.containsKey(ch)) {
                    long unit = UNIT_MAP.get(ch);
                    // A unit with no digit before it counts once, so "十二" reads as 10 + 2. For 万
                    // and 亿 this holds only when nothing is accumulated yet, so "万" alone reads as
                    // 10000.
                    if (temp == 0 && (unit < 10000 || section + result == 0)) {
                        temp = 1; // 处理"十"这种开头的情况
                    }

                    if (unit < 10000) {
                        section += temp * unit;
                        temp = 0;
                    } else {
                        // 亿 scales everything so far, including an earlier 万 part, while 万 scales
                        // only the current section.
                        result = unit == 100000000L ? (result + section + temp) * unit : result + (section + temp) * unit;
                        section = 0;
                        temp = 0;
                    }
                }
            }

            return result + section + temp;
        }
    }

    /**
     * Splits a positive number into four-digit groups from the low end. Each group is written with
     * 十, 百 and 千 and then followed by 万 or 亿 according to its position. 0 returns 零 directly.
     */
    private static class NumberToChinese {
        private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        private static final String[] CHINESE_UNITS = {"", "十", "百", "千"};
        private static final String[] BIG_UNITS = {"", "万", "亿"};

        public String convert(long number) {
            if (number == 0) {
                return "零";
            }

            StringBuilder result = new StringBuilder();
            int unitPosition = 0;

            while (number > 0) {
                int section = (int) (number % 10000);
                if (section != 0) {
                    StringBuilder sectionStr = new StringBuilder();
                    int pos = 0;
                    // 末尾的零不写，连续的零只写一个
                    boolean needZero = false;

                    // Digits go from low to high and are inserted at the front. needZero starts
                    // false, so trailing zeros are dropped, and a run of inner zeros writes a
                    // single 零: 1005 gives "一千零五".
                    while (section > 0) {
                        int digit = section % 10;
                        if (digit == 0) {
                            if (needZero) {
                                sectionStr.insert(0, "零");
                                needZero = false;
                            }
                        } else {
                            needZero = true;
                            String digitStr = CHINESE_DIGITS[digit];
                            String unitStr = CHINESE_UNITS[pos];
                            sectionStr.insert(0, digitStr + unitStr);
                        }
                        pos++;
                        section /= 10;
                    }

                    // A group below 1000 with higher groups above it needs a leading 零, so 10005
                    // gives "一万零五". An all-zero group is skipped.
                    if (number % 10000 < 1000 && number >= 10000) {
                        sectionStr.insert(0, "零");
                    }

                    result.insert(0, sectionStr.toString() + BIG_UNITS[unitPosition]);
                }

                number /= 10000;
                unitPosition++;
            }

            String finalResult = result.toString();
            // 处理"一十"这种情况，简化为"十"
            if (finalResult.startsWith("一十")) {
                finalResult = finalResult.substring(1);
            }

            return finalResult;
        }
    }
}
