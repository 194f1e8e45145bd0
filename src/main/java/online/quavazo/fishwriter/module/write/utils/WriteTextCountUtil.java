/*
 * Counts the characters in chapter text and formats stored counts, choosing between two counting
 * modes from a saved setting. When getTextCountShowType returns 1, the broader count is used:
 * letters, digits, punctuation and symbols. Any other value uses the narrower count of common CJK
 * ideographs plus ASCII letters and digits.
 */
package online.quavazo.fishwriter.module.write.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;

public abstract class WriteTextCountUtil {

    /**
     * Example: for "你好, ab 1", mode 1 gives 6 (你, 好, the comma, a, b, 1) and any other mode gives
     * 5; spaces are never counted.
     */
    public static long autoCount(String content) {
        int countType = WriteSpUtil.getTextCountShowType();
        if (countType == 1) {
            return charCount(content);
        } else {
            return textCount(content);
        }
    }

    /**
     * 自动计算文字字数，包括汉字、字母、数字、大部分标点符号
     */
    public static long charCount(String content) {
        // A null string counts as 0 instead of throwing.
        if (content == null) {
            return 0;
        }
        System.currentTimeMillis();
        long count = 0;
        // Each match is one character from Unicode punctuation, symbol, letter or number classes;
        // whitespace and control characters don't match, so they aren't counted.
        String regEx = "[\\p{P}\\p{S}\\p{L}\\p{N}\\u4e00-\\u9fa5a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * 计算文字数，汉字、数字和字母
     */
    public static long textCount(String content) {
        if (content == null) {
            return 0;
        }
        System.currentTimeMillis();
        long count = 0;
        // Matches only the CJK range 4E00–9FA5 and ASCII letters and digits, so punctuation,
        // symbols and other scripts' letters are not counted.
        String regEx = "[\\u4e00-\\u9fa5a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Returns the counts already stored on the chapter, not a fresh count, labelled with the 字
     * unit and chosen by the same setting as autoCount.
     */
    public static String getCount(WriteChapterBox chapter) {
        int countType = WriteSpUtil.getTextCountShowType();
        if (countType == 1) {
            return chapter.getCharCount() + "字";
        } else {
            return chapter.getTextCount() + "字";
        }
    }

    /**
     * Same choice as getCount, but returns the raw number so it can be summed or compared.
     */
    public static long getCountQty(WriteChapterBox chapter) {
        int countType = WriteSpUtil.getTextCountShowType();
        if (countType == 1) {
            return chapter.getCharCount();
        } else {
            return chapter.getTextCount();
        }
    }

    public static String getCount(WriteBookBox book) {
        int countType = WriteSpUtil.getTextCountShowType();
        if (countType == 1) {
            return book.getCharCount() + "字";
        } else {
            return book.getTextCount() + "字";
        }
    }

    public static String getCount(WriteChapterHistoryBox history) {
        int countType = WriteSpUtil.getTextCountShowType();
        if (countType == 1) {
            return history.getCharCount() + "字";
        } else {
            return history.getTextCount() + "字";
        }
    }
}
