package online.quavazo.fishwriter.module.write.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class RegexUtil {

    /**
     * 从内容生成正则表达式
     * 规则：
     * 1. 开头取前3个字符（长度<10）或前4个字符（长度≥10）
     * 2. 结尾取后3个字符（长度<10）或后4个字符（长度≥10）
     * 3. 中间使用 .{0,n} 匹配中间内容
     * 4. 如果原文后6位以内，直接全文匹配
     */
    public static String getRegularFromContent(String content) {
        // An empty pattern matches at any position.
        if (content == null) return "";

        String trimmed = content.trim();
        // 如果原文后6位以内，直接全文匹配
        if (trimmed.length() <= 6) {
            return java.util.regex.Pattern.quote(trimmed);
        }

        // For "abcdefghijk" (11 chars) the result is \Qabcd\E.{0,31}\Qhijk\E, where 31 = 11 + 20.
        int startLen = trimmed.length() >= 10 ? 4 : 3;
        int endLen = trimmed.length() >= 10 ? 4 : 3;
        String start = java.util.regex.Pattern.quote(trimmed.substring(0, startLen));
        String end = java.util.regex.Pattern.quote(trimmed.substring(trimmed.length() - endLen));
        int middleLen = trimmed.length() + 20;
        return start + ".{0," + middleLen + "}" + end;
    }

    /**
     * All ranges of text that rePattern matches, in order. rePattern is a regular expression (the
     * sensitive-word check joins its words with "|"); one that does not compile, such as a search
     * for "(", is looked for as plain text. Empty matches are left out.
     */
    public static List<SearchIndex> search(String text, String rePattern) {
        Pattern pattern;
        try {
            pattern = Pattern.compile(rePattern);
        } catch (PatternSyntaxException e) {
            pattern = Pattern.compile(Pattern.quote(rePattern));
        }
        List<SearchIndex> result = new ArrayList<>();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                result.add(new SearchIndex(matcher.start(), matcher.end()));
            }
        }
        return result;
    }

    /**
     * A match: text from start (inclusive) to end (exclusive).
     */
    public static class SearchIndex {
        public final int start;
        public final int end;

        public SearchIndex(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
