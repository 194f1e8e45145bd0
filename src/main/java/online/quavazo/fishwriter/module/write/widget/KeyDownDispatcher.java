/*
 * Sends Enter and Delete from an editor host to static handlers and returns false for every other
 * key. On Enter: with the cursor in a FillRectSpan and jump-out enabled, the cursor jumps past the
 * latest-starting span and that span is removed. In VP mode, fill spans are cleared and a closing
 * pair character is stepped over. Otherwise a line break is inserted, shaped by WriteSpUtil
 * settings and the auto-new-chapter listener. Delete only records whether a range is selected and
 * drops a collapsed fill span.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.text.Editable;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.EditUtil;

/**
 * 用途：按键输入调度器
 */
public abstract class KeyDownDispatcher {

    public static boolean handle(IWriteEditHost text, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return handleEnter(text);
        }
        else if (keyCode == KeyEvent.KEYCODE_DEL) {
            return handleDelete(text);
        }
        return false;
    }

    public static boolean handleEnter(IWriteEditHost editor) {
        int start = editor.getSelectionStart();
        Editable editable = editor.getText();
        if (editable == null) return false;

        // A zero-width query returns spans that touch the cursor, including ones that start or end
        // exactly at it.
        FillRectSpan[] spans = editable.getSpans(start, start, FillRectSpan.class);

        if (spans != null && spans.length > 0 && editor.isEnableJumpOut()) {
            handleFillRectJumpOut(editor, editable, spans);
            return true;
        }

        if (editor.isVp()) {
            editor.clearFillRectSpans(editable);

            // The length check keeps charAt in bounds when the cursor sits at the very end.
            if (editor.isEnableJumpOut() && editable.length() > start) {
                char nextChar = editable.charAt(start);
                if (EditUtil.isPairCharRight(nextChar)) {
                    // The cursor moves one step past the closing character instead of inserting a
                    // line.
                    editor.setSelection(Math.min(start + 1, editor.length()));
                    return true;
                }
            }
        }

        return handleNewLine(editor, editable, start);
    }

    public static void handleFillRectJumpOut(
            IWriteEditHost editor,
            Editable editable,
            FillRectSpan[] spans
    ) {
        List<FillRectSpan> list = new ArrayList<>(Arrays.asList(spans));
        // Sorting by start and then reversing puts the latest-starting span first. With spans
        // starting at 3 and 7 around a cursor at 9, the one at 7 is taken.
        Collections.sort(list, (a, b) ->
                Integer.compare(editable.getSpanStart(a), editable.getSpanStart(b)));
        Collections.reverse(list);

        FillRectSpan top = list.get(0);
        // Lands one past the span's end, clamped to the text length: span end 12 in 12 characters
        // gives 12.
        editor.setSelection(Math.min(editable.getSpanEnd(top) + 1, editor.length()));
        // Only the chosen span is removed; any outer spans stay for later Enter presses.
        editable.removeSpan(top);
        WriteSpUtil.setFirstFillRect(false);
    }

    public static boolean handleNewLine(
            IWriteEditHost editor,
            Editable editable,
            int start
    ) {
        int newLineCount = WriteSpUtil.getFormatEmptyLine();
        boolean isFormat = WriteSpUtil.isFormatIndent();

        // start > 0 guards the charAt(start - 1) read of the character before the cursor.
        if (start > 0
                && WriteSpUtil.isAutoAddJuHao()
                && EditUtil.needAddJuHao(editable.charAt(start - 1))) {
            if (editor.isAutoNewChapter()) {
                WriteEditText.OnJudgeAutoNewChapterListener listener
                        = editor.getOnJudgeAutoNewChapterListener();
                // When a new chapter is due, only the full stop is added and no line break
                // follows.
                if (listener != null && listener.isNeedNewChapter()) {
                    editable.insert(start, "。");
                    editor.updateCursorLocation();
                    return true;
                }
            }

            insertNewLine(editable, start, newLineCount, isFormat, true);
            editor.updateCursorLocation();
            return true;
        }

        if (editor.isAutoNewChapter()) {
            WriteEditText.OnJudgeAutoNewChapterListener listener
                    = editor.getOnJudgeAutoNewChapterListener();
            if (listener != null && listener.isNeedNewChapter()) {
                // The key is reported as handled although nothing is inserted.
                return true;
            }
        }

        insertNewLine(editable, start, newLineCount, isFormat, false);
        editor.updateCursorLocation();
        return true;
    }

    public static void insertNewLine(
            Editable editable,
            int start,
            int newLineCount,
            boolean isFormat,
            boolean addJuHao
    ) {
        StringBuilder builder = new StringBuilder();

        if (addJuHao) {
            // The ideographic full stop, the same character inserted on the auto-chapter path.
            builder.append("\u3002");
        }

        builder.append("\n");

        // Added on top of the mandatory break. For example, newLineCount 1 with format and full
        // stop gives "。", two line breaks, then two ideographic spaces.
        for (int i = 0; i < newLineCount; i++) {
            builder.append("\n");
        }

        if (isFormat) {
            // Two ideographic spaces indent the new paragraph.
            builder.append("\u3000\u3000");
        }

        editable.insert(start, builder);
    }

    public static boolean handleDelete(IWriteEditHost editor) {
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();

        // With a range selected, only the flag is set and no span is touched.
        if (start != end) {
            editor.setSelectionDelete(true);
            return false;
        }

        editor.setSelectionDelete(false);

        Editable editable = editor.getText();
        if (editable == null) return false;

        FillRectSpan[] spans = editable.getSpans(start, start, FillRectSpan.class);
        if (spans != null && spans.length > 0) {
            List<FillRectSpan> list = new ArrayList<>(Arrays.asList(spans));
            Collections.sort(list, (a, b) ->
                    Integer.compare(editable.getSpanStart(a), editable.getSpanStart(b)));
            Collections.reverse(list);

            FillRectSpan top = list.get(0);
            // A span is removed only once it has shrunk to zero length, such as after its last
            // character is deleted.
            if (editable.getSpanStart(top) == editable.getSpanEnd(top)) {
                editable.removeSpan(top);
            }
        }

        // Every path returns false, including after a span is removed.
        return false;
    }
}
