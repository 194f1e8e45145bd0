/*
 * Supports an EditText-based writing screen in three ways. It finds the newline-delimited line
 * around an index or the caret, keeps the caret line in view inside a NestedScrollView, and
 * classifies characters for bracket pairing and sentence endings. The line-content getters call
 * the first-index and last-index helpers and cut the text between them, treating the last index as
 * inclusive. Each scroll method posts a Runnable to the EditText and reads its Layout, adds the
 * measured heights of the optional title and description views above it, and calls smoothScrollTo.
 * It does nothing when the NestedScrollView is null or the Layout is null.
 */
package online.quavazo.fishwriter.util;

import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public abstract class EditUtil {
    // 获取光标所在行的内容
    public static CharSequence getEditTextCursorLineContentSeq(EditText editText) {
        // Example: for "ab\ncd" with the caret at 4, the start is 3 and the inclusive end 4,
        // giving "cd". On an empty line, such as caret 2 in "a\n\nb", the end comes back as 1, one
        // below the start, and subSequence(2, 2) yields the empty result.
        CharSequence content = editText.getText();
        if (content.length() == 0) {
            return content;
        }
        int start = getEditTextCursorLineFirstIndex(editText);
        int end = getEditTextCursorLineLastIndex(editText);
        if (end > content.length() - 1) {
            end = content.length() - 1;
        }
        // When the line start equals the text length (the caret sits after a trailing newline),
        // the end index is below the start, so the empty sequence at start is returned instead of
        // an invalid range.
        if (content.length() == start) {
            return content.subSequence(start, start);
        }
        return content.subSequence(start, end + 1);
    }

    /**
     * Makes the same cut as getEditTextLineContentSeqWithIndex, but on a String copy, so spans are
     * lost and "" is returned for an empty last line.
     */
    public static String getEditTextLineContentWithIndex(EditText editText, int index) {
        String content = editText.getText().toString();
        if (content.length() == 0) {
            return content;
        }
        int start = getEditTextLineFirstIndexWithIndex(editText, index); // 行首索引
        int end = getEditTextLineLastIndexWithIndex(editText, index); // 行尾索引
        if (end > content.length() - 1) {
            end = content.length() - 1;
        }
        if (content.length() == start) {
            return "";
        }
        return content.substring(start, end + 1);
    }

    // 获取index所在行的内容
    public static CharSequence getEditTextLineContentSeqWithIndex(EditText editText, int index) {
        CharSequence content = editText.getText();
        if (content.length() == 0) {
            return content;
        }
        int start = getEditTextLineFirstIndexWithIndex(editText, index); // 行首索引
        int end = getEditTextLineLastIndexWithIndex(editText, index); // 行尾索引
        if (end > content.length() - 1) {
            end = content.length() - 1;
        }
        if (content.length() == start) {
            return content.subSequence(start, start);
        }
        return content.subSequence(start, end + 1);
    }

    /**
     * 获取EditText按换行符分隔后的行数。
     *
     * @return int 获取EditText的总行数。
     */
    public static int getLineCount(EditText editText) {
        // split drops trailing empty strings, so a trailing newline adds no line: "a\n" counts 1
        // while "a\n\nb" counts 3. Empty text gives 0.
        String str = editText.getText().toString();
        if (str.contains("\n")) {
            String[] strings = str.split("\n");
            return strings.length;
        }
        if (str.length() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * 获取光标对应的行
     *
     * @return int 获取光标对应的行数
     */
    public static int getLineNumber(EditText editText) {
        // Returns the zero-based line of the selection start by walking the split segments, where
        // each segment's span ends one past its '\n'. Example: in "ab\ncd", caret 3 equals the
        // first span's end 3 and yields 1, and caret 5 lies inside (3, 6) and also yields 1. Caret
        // 0 matches no span and falls through to the final 0.
        int startIndex = 0;
        String str = editText.getText().toString();
        String[] strings = str.split("\n");
        int cursorPos = editText.getSelectionStart();
        for (int i = 0; i < strings.length; i++) {
            int endIndex = startIndex + strings[i].length() + 1;
            if (cursorPos > startIndex && cursorPos < endIndex) {
                return i;
            } else if (cursorPos == endIndex) {
                return i + 1;
            }
            startIndex = endIndex;
        }
        return 0;
    }

    /**
     * Gives the height of the part of the view currently on screen, which the scroll methods use
     * as the viewport height.
     */
    public static int getVisibleHeight(View view) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        return r.height();
    }

    // 获取光标所在行的行首索引
    public static int getEditTextCursorLineFirstIndex(EditText editText) {
        // getSelectionStart is -1 when there is no selection, so it is raised to 0; the last-index
        // helper gets the same clamp.
        int index = editText.getSelectionStart();
        if (index < 0) {
            index = 0;
        }
        return getEditTextLineFirstIndexWithIndex(editText, index);
    }

    /**
     * Returns the index just after the nearest '\n' before index, or 0 when there is none or index
     * is 0 or less. Example: "ab\ncd" with index 4 checks 3 ('c'), then 2 ('\n'), and returns 3.
     */
    public static int getEditTextLineFirstIndexWithIndex(EditText editText, int index) {
        // 查找index对应的行的行首索引
        String content = editText.getText().toString();
        if (index > 0) {
            for (int i = index - 1; i >= 0; i--) {
                // Positions past the text end are skipped, so an index beyond the text still scans
                // down to the real characters.
                if (content.length() > i) { // 实时输入时，确保有i
                    if (content.charAt(i) == '\n') {
                        return i + 1;
                    } else {
                        if (i == 0) {
                            return 0;
                        }
                    }
                }
            }
        }
        return 0;
    }

    // 获取光标所在行的行尾索引
    public static int getEditTextCursorLineLastIndex(EditText editText) {
        int index = editText.getSelectionStart();
        if (index < 0) {
            index = 0;
        }
        return getEditTextLineLastIndexWithIndex(editText, index);
    }

    /**
     * Returns the inclusive end of index's line: the character before the next '\n' at or after
     * index, or else the last character of the text. When index is itself a '\n', or lies at or
     * past the end, the result is index - 1, one below the line start. It is 0 for a negative
     * index or index 0 on empty text.
     */
    public static int getEditTextLineLastIndexWithIndex(EditText editText, int index) {
        // 查找index对应的行的行尾索引
        String content = editText.getText().toString();
        if (index >= 0) {
            for (int i = index; i < content.length(); i++) {
                if (content.charAt(i) == '\n') {
                    return i - 1;
                } else {
                    if (i == content.length() - 1) {
                        return i;
                    }
                }
            }
            if (index > 0) { // index超出内容末尾时，返回index-1
                return index - 1;
            }
            return 0;
        } else {
            return 0;
        }
    }

    public static CharSequence getIndent(CharSequence line, int start, int end) {
        int i = start;
        while (i < end) {
            char c = line.charAt(i);
            if (!isWhitespace(c) && c != '·') break;
            i++;
        }
        return (i > start) ? line.subSequence(start, i) : "";
    }

    /**
     * Shorthand with no description view, no extra offset, and the auto-scroll line count taken
     * from WriteSpUtil.getAutoScrollLines().
     */
    public static void adjustCursorLocation(TextView tvTittle, EditText editText, boolean isAdd, int selectionEnd, NestedScrollView nestedScrollView) {
        adjustCursorLocation(tvTittle, null, editText, isAdd, selectionEnd, nestedScrollView, 0);
    }

    public static void adjustCursorLocation(TextView tvTittle, View llcSectionDescription, EditText editText, boolean isAdd, int selectionEnd, NestedScrollView nestedScrollView, int others) {
        adjustCursorLocation(tvTittle, llcSectionDescription, editText, isAdd, selectionEnd, nestedScrollView, others, null);
    }

    /**
     * Scrolls down when the caret line's bottom comes within autoScrollLine line heights of the
     * viewport bottom, and up when the line lies above the viewport; otherwise the scroll is left
     * as is. A null autoScrollLine falls back to WriteSpUtil.getAutoScrollLines().
     */
    public static void adjustCursorLocation(TextView tvTittle, View llcSectionDescription, EditText editText, boolean isAdd, int selectionEnd, NestedScrollView nestedScrollView, int others, Integer autoScrollLine) {
        if (nestedScrollView == null) return;
        // post defers the measurement until the UI thread's queue runs it, after the caller's
        // current work has returned.
        editText.post(new Runnable() {
            @Override
            public void run() {
                int scrollY = nestedScrollView.getScrollY();
                final Layout layout = editText.getLayout();
                if (layout != null) {
                    final int lineCount = layout.getLineCount();
                    final int scrollBottom = scrollY + EditUtil.getVisibleHeight(nestedScrollView);
                    final int lineHeight = editText.getLineHeight();

                    final int targetBottom = scrollBottom - lineHeight * (autoScrollLine == null ? WriteSpUtil.getAutoScrollLines() : autoScrollLine); // 距离底部N-1行时候，自动滚动到N行的位置
                    final int line = layout.getLineForOffset(selectionEnd);
                    int tvTittleHeight = 0;
                    if (tvTittle != null && tvTittle.getVisibility() == View.VISIBLE) {
                        tvTittleHeight = tvTittle.getMeasuredHeight();
                    }
                    int summaryHeight = 0;
                    if (llcSectionDescription != null && llcSectionDescription.getVisibility() == View.VISIBLE) {
                        summaryHeight = llcSectionDescription.getMeasuredHeight();
                    }
                    boolean isLastLine = line == lineCount - 1;
                    int lineBottom;
                    if (isLastLine) {
                        // lineBottom places the caret line's bottom in scroll-content coordinates.
                        // It adds the Layout position, the top padding, the visible title and
                        // description heights and others, and for the last line also
                        // lineSpacingExtra.
                        lineBottom = (int) (summaryHeight + layout.getLineBottom(line) + others + tvTittleHeight + editText.getPaddingTop() + editText.getLineSpacingExtra());
                    } else {
                        lineBottom = summaryHeight + layout.getLineBottom(line) + others + tvTittleHeight + editText.getPaddingTop();
                    }

                    if (lineBottom > targetBottom) {
                        // Example: scrollY 1000 and a visible height of 800 give scrollBottom
                        // 1800. With lineHeight 50 and 3 auto-scroll lines, targetBottom is 1650,
                        // so a lineBottom of 1700 gives dy 50 and a scroll to 1052, two pixels
                        // past the exact fit.
                        int dy = lineBottom - targetBottom; // 计算需要滚动的距离
                        nestedScrollView.smoothScrollTo(0, scrollY + dy + 2, 500);
                    } else {
                        if (scrollY > lineBottom) { // 如果光标在可视范围的上面，则顶部距离相差 1.5 行
                            // Example: lineBottom 300 with lineHeight 40 scrolls to 240;
                            // lineBottom 50 gives -10 and is clamped to 0.
                            int target = lineBottom - (int) (editText.getLineHeight() * 1.5);
                            if (target < 0) {
                                target = 0;
                            }
                            nestedScrollView.smoothScrollTo(0, target, 500);
                        }
                    }
                }
            }
        });
    }

    public static void adjustCursorLocationScreenCenter(TextView tvTittle, View llcSectionDescription, EditText editText, int selectionEnd, NestedScrollView nestedScrollView) {
        if (nestedScrollView == null) return;
        editText.post(new Runnable() {
            @Override
            public void run() {
                int scrollY = nestedScrollView.getScrollY();
                final Layout layout = editText.getLayout();
                if (layout == null) {
                    return;
                }
                final int lineCount = layout.getLineCount();
                final int visibleHeight = EditUtil.getVisibleHeight(nestedScrollView);
                final int scrollBottom = scrollY + visibleHeight;
                final int targetBottom = scrollBottom - visibleHeight / 2; // 可视区中线位置
                final int line = layout.getLineForOffset(selectionEnd);
                int tvTittleHeight = 0;
                if (tvTittle != null && tvTittle.getVisibility() == View.VISIBLE) {
                    tvTittleHeight = tvTittle.getMeasuredHeight();
                }
                int summaryHeight = 0;
                if (llcSectionDescription != null && llcSectionDescription.getVisibility() == View.VISIBLE) {
                    summaryHeight = llcSectionDescription.getMeasuredHeight();
                }
                if (line == 0) {
                    nestedScrollView.smoothScrollTo(0, 0, 500);
                    return;
                }
                boolean isLastLine = line == lineCount - 1;
                int lineBottom;
                if (isLastLine) {
                    lineBottom = (int) (summaryHeight + layout.getLineBottom(line) + tvTittleHeight + editText.getPaddingTop() + editText.getLineSpacingExtra());
                } else {
                    lineBottom = summaryHeight + layout.getLineBottom(line) + tvTittleHeight + editText.getPaddingTop();
                }
                int dy = lineBottom - targetBottom; // 计算需要滚动的距离
                nestedScrollView.smoothScrollTo(0, scrollY + dy + 2, 500);
            }
        });
    }

    public static void adjustCursorLocationScreenTop(TextView tvTittle, View llcSectionDescription, EditText editText, int selectionEnd, NestedScrollView nestedScrollView) {
        if (nestedScrollView == null) return;
        editText.post(new Runnable() {
            @Override
            public void run() {
                int scrollY = nestedScrollView.getScrollY();
                final Layout layout = editText.getLayout();
                if (layout != null) {
                    final int lineCount = layout.getLineCount();
                    final int visibleHeight = EditUtil.getVisibleHeight(nestedScrollView);
                    final int scrollBottom = scrollY + visibleHeight;
                    final int targetBottom = scrollBottom - visibleHeight * 8 / 9; // 可视区顶部往下 1/9 处
                    final int line = layout.getLineForOffset(selectionEnd);
                    int tvTittleHeight = 0;
                    if (tvTittle != null && tvTittle.getVisibility() == View.VISIBLE) {
                        tvTittleHeight = tvTittle.getMeasuredHeight();
                    }
                    int summaryHeight = 0;
                    if (llcSectionDescription != null && llcSectionDescription.getVisibility() == View.VISIBLE) {
                        summaryHeight = llcSectionDescription.getMeasuredHeight();
                    }
                    if (line == 0) {
                        nestedScrollView.smoothScrollTo(0, 0, 500);
                        return;
                    }
                    boolean isLastLine = line == lineCount - 1;
                    int lineBottom;
                    if (isLastLine) {
                        lineBottom = (int) (summaryHeight + layout.getLineBottom(line) + tvTittleHeight + editText.getPaddingTop() + editText.getLineSpacingExtra());
                    } else {
                        lineBottom = summaryHeight + layout.getLineBottom(line) + tvTittleHeight + editText.getPaddingTop();
                    }

                    if (lineBottom > targetBottom) {
                        int dy = lineBottom - targetBottom; // 计算需要滚动的距离
                        nestedScrollView.smoothScrollTo(0, scrollY + dy + 2, 500);
                    } else {
                        if (scrollY > lineBottom) { // 如果光标在可视范围的上面，则顶部距离相差 1.5 行
                            int target = lineBottom - (int) (editText.getLineHeight() * 1.5);
                            if (target < 0) {
                                target = 0;
                            }
                            nestedScrollView.smoothScrollTo(0, target, 500);
                        }
                    }
                }
            }
        });
    }

    // 光标开头所在的行在可视范围以外时，滚动使其可见。
    public static void autoScrollForSelectionStart(TextView tvTittle, View llcSectionDescription, EditText editText, int selectionStart, NestedScrollView nestedScrollView) {
        // This method uses the top and bottom of the selection-start line, editText.getTop() in
        // place of the padding, and the full getHeight() of the scroll view. It scrolls only when
        // that line falls outside the viewport. Example: lineTop 200, EditText top 50, title 80
        // and no description give topInParent 330; with scrollY 500, the view scrolls to 230.
        if (nestedScrollView != null && editText != null) {
            editText.post(() -> {
                Layout layout = editText.getLayout();
                if (layout != null) {
                    int line = layout.getLineForOffset(selectionStart);
                    int lineTop = layout.getLineTop(line); // 光开始，所在行的上边界
                    int lineBottom = layout.getLineBottom(line); // 光开始，所在行的下边界
                    int summaryHeight = 0;
                    if (llcSectionDescription != null && llcSectionDescription.getVisibility() == View.VISIBLE) {
                        summaryHeight = llcSectionDescription.getMeasuredHeight();
                    }
                    int tvTittleHeight = 0;
                    if (tvTittle != null && tvTittle.getVisibility() == View.VISIBLE) {
                        tvTittleHeight = tvTittle.getMeasuredHeight();
                    }

                    int viewTop = nestedScrollView.getScrollY(); // 滚动容器当前滚动位置
                    int viewBottom = viewTop + nestedScrollView.getHeight(); // 滚动容器可视区的下边界绝对坐标

                    // 为了能在坐标系中进行直接比较，需要把相对坐标转换为绝对坐标
                    int topInParent = lineTop + editText.getTop() + tvTittleHeight + summaryHeight;
                    int bottomInParent = lineBottom + editText.getTop()  + tvTittleHeight + summaryHeight;

                    // 检测光标开始的部分是否不在可视区域内
                    if (topInParent < viewTop) {
                        // 上不可视，留顶部空间大一点
                        topInParent -= 100;
                        // The 100 px taken off keeps that much space above the line after
                        // scrolling up, and the downward branch likewise leaves 100 px below it.
                        nestedScrollView.smoothScrollTo(0, topInParent);
                    } else if (bottomInParent > viewBottom) {
                        // 下不可视
                        nestedScrollView.smoothScrollTo(0, bottomInParent - nestedScrollView.getHeight() + 100); // 底部空间大一点呢
                    }
                }
            });
        }
    }

    // 判断是否输入配对字符
    public static boolean isPairChar(String oneChar) {
        // True only for a two-character string holding a complete opening-and-closing pair, such
        // as "()" or "《》". Single characters and null give false.
        if (oneChar == null) return false;
        return oneChar.equals("()") || oneChar.equals("''")
                || oneChar.equals("‘’") || oneChar.equals("“”")
                || oneChar.equals("\"\"") || oneChar.equals("（）")
                || oneChar.equals("[]") || oneChar.equals("「」")
                || oneChar.equals("{}") || oneChar.equals("｛｝")
                || oneChar.equals("【】") || oneChar.equals("《》")
                || oneChar.equals("<>");
    }

    // 获取包含的配对字符
    public static String getPairCharContains(String oneChar) {
        // Maps either half of a supported pair to the full pair string, so "(" and ")" both give
        // "()", and a straight quote gives the doubled quote. Null or any other string gives "".
        if (oneChar == null) oneChar = "";
        switch (oneChar) {
            case "(":
            case ")":
                return "()";
            case "'":
                return "''";
            case "‘":
            case "’":
                return "‘’";
            case "“":
            case "”":
                return "“”";
            case "\"":
                return "\"\"";
            case "（":
            case "）":
                return "（）";
            case "[":
            case "]":
                return "[]";
            case "「":
            case "」":
                return "「」";
            case "{":
            case "}":
                return "{}";
            case "｛":
            case "｝":
                return "｛｝";
            case "【":
            case "】":
                return "【】";
            case "《":
            case "》":
                return "《》";
            case "<":
            case ">":
                return "<>";
            default:
                return "";
        }
    }


    /**
     * Matches the closing halves of the pairs that getPairCharContains handles. The straight ' and
     * " count as closing because one character serves as both halves.
     */
    public static boolean isPairCharRight(char oneChar) {
        return oneChar == ')'   // 右括号
                || oneChar == '\'' // 单引号
                || oneChar == '’' // 右单引号
                || oneChar == '”' // 右双引号
                || oneChar == '"'
                || oneChar == '）' // 全角右括号
                || oneChar == ']'  // 中括号
                || oneChar == '」' // 直角引号
                || oneChar == '}'  // 大括号
                || oneChar == '｝' // 全角大括号
                || oneChar == '】' // 方头括号
                || oneChar == '》' // 书名号
                || oneChar == '>'; // 尖括号
    }

    /**
     * 日常情况下，一行开始，忽略的默认提示字符。
     */
    public static boolean isWhitespace(char c) {
        // Covers the space, no-break space, tab and full-width ideographic space; line breaks are
        // not included, so getIndent stops at '\n'.
        return c == ' ' || c == '\u00A0' || c == '\t' || c == '　';
    }

    // 字符不是标点、括号、引号或空白时，才需要补句号
    public static boolean needAddJuHao(char currentChar) {
        // True unless currentChar is one of the listed closing marks, sentence or clause
        // punctuation, dashes, quotes, ellipsis, spaces or '\n'. Example: 'a' gives true, while
        // '。', '”' and '\n' give false.
        return currentChar != ')' && currentChar != '—'
                && currentChar != '-' && currentChar != '：'
                && currentChar != ':' && currentChar != ','
                && currentChar != '，' && currentChar != '、'
                && currentChar != '\'' && currentChar != '”'
                && currentChar != '“' && currentChar != '"'
                && currentChar != '）' && currentChar != ']'
                && currentChar != '」' && currentChar != '}'
                && currentChar != '｝' && currentChar != '】'
                && currentChar != '》' && currentChar != '>'
                && currentChar != '.' && currentChar != '。'
                && currentChar != '？' && currentChar != '?'
                && currentChar != '!' && currentChar != '！'
                && currentChar != ';' && currentChar != '；'
                && currentChar != '‘' && currentChar != '’'
                && currentChar != ' ' && currentChar != '　'
                && currentChar != '\n' && currentChar != '…';
    }
}
