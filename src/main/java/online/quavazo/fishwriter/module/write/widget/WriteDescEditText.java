/*
 * Extends an editable text view for a chapter description with writing aids. It counts typed and
 * deleted characters into the daily records and keeps undo and redo snapshot stacks of the whole
 * text. It highlights card names and FuBi patterns by rebuilding the text with spans, and rewrites
 * keyboard input through an InputConnection wrapper. It also draws boxes around fill-rect spans
 * and wavy lines under FuBi spans. The TextWatcher ties these together: beforeTextChanged records
 * the pre-change snapshot and deletion counts, onTextChanged counts insertions, and
 * afterTextChanged consumes one-shot flags, notifies listeners, re-highlights and runs
 * auto-replace. Each internal setText (restore, highlight, FuBi, undo or redo) must raise its flag
 * before the call, so the watcher can tell that edit apart from typing.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.TextAttribute;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ToastUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.AddHistoryEvent;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.model.StackRecord;
import online.quavazo.fishwriter.module.write.event.ShortcutEvent;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.util.EditUtil;
import online.quavazo.fishwriter.util.ImeUtils;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class WriteDescEditText extends CustomFontEditText implements IWriteEditHost {

    /**
     * Copied from WriteSpUtil by updateCopyOrDeleteCountEnable. The counting lambdas read them
     * when they run, not when they are queued. mCopyCountEnable decides whether pasted or cut text
     * is counted at all. mDeleteCountEnable decides whether ordinary deletions lower the stored
     * counts.
     */
    public boolean mCopyCountEnable;
    public boolean mDeleteCountEnable;

    /**
     * Called from runnables passed to async(), with the selected-text count first (counted from
     * null when nothing is selected) and the total count second.
     */
    public interface CharCountListener {
        void onTextChange(long selectionCount, long totalCount);
    }

    /**
     * Fired after every watcher pass that is not a restore, and explicitly by bind and unBind.
     */
    public interface OnValueChangeListener {
        void onValueChanged();
    }

    public OnValueChangeListener mOnValueChangeListener;
    /**
     * Zero means no chapter is bound. restoreText sets it, and saveTextIfBind writes back only
     * when it is above zero.
     */
    public long mDescId;
    public String mDescTitle;
    /**
     * While true, the watcher neither counts nor records the change. afterTextChanged also resets
     * it to false at the end of every pass that gets that far.
     */
    public boolean mIsRestoring;
    public boolean mIsPinned;
    public boolean mIsExpand;
    /**
     * Both flags describe only the next edit. afterTextChanged clears them first thing,
     * addTextCount and deleteTextCount use them to apply the copy-count gate, and each StackRecord
     * stores them.
     */
    public boolean mPasting = false;
    public boolean mCutting = false;
    public boolean mAutoHalfToFull;
    public boolean mDoubleCharAutoFill;
    public boolean mMaoAutoQuote;
    public boolean mAttentionModeEnable;
    /**
     * Read once in init. When true, Enter inside a fill-rect span moves the cursor past the span
     * instead of inserting a newline.
     */
    public boolean mEnableJumpOut = false;
    public boolean mEnableFillRect = false;

    public WriteDescEditText(Context context) {
        super(context);
        init(context);
    }

    public WriteDescEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public String getDescTitle() {
        return mDescTitle;
    }

    public boolean isPinned() {
        return mIsPinned;
    }

    /**
     * Unpinning makes the bottom padding equal to the top padding, undoing the extra half-keyboard
     * padding that onKeyboardHeightChange adds while pinned.
     */
    public void setPinned(boolean pinned) {
        mIsPinned = pinned;
        if (!mIsPinned) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingTop());
        }
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Persists the state under the same key that init reads, where true is the default, so the
     * next view created starts in the same state.
     */
    public void setExpand(boolean expand) {
        mIsExpand = expand;
        SpUtil.putBoolean("expand_chapter_desc", mIsExpand);
        setVisibility(mIsExpand ? View.VISIBLE : View.GONE);
    }

    public boolean isGang() {
        return mIsGang;
    }

    public boolean isAutoHalfToFull() {
        return mAutoHalfToFull;
    }

    public boolean isDoubleCharAutoFill() {
        return mDoubleCharAutoFill;
    }

    public boolean isMaoAutoQuote() {
        return mMaoAutoQuote;
    }

    /**
     * The text inserted by the most recent counted onTextChanged. afterTextChanged compares it
     * with four quote strings to skip re-highlighting right after a quote pair is inserted.
     */
    public String mLastAddContent = "";

    @Override
    public boolean isEnableJumpOut() {
        return mEnableJumpOut;
    }

    public String getTextNonNull() {
        Editable editable = getText();
        return editable == null ? "" : editable.toString();
    }

    public void updateCopyOrDeleteCountEnable() {
        mDeleteCountEnable = WriteSpUtil.isDeleteCountEnable();
        mCopyCountEnable = WriteSpUtil.isCopyCountEnable();
    }

    /**
     * A non-null mComposingText means the input method is still composing. highlightCards returns
     * early in that case, and deleteTextCount captures it to exempt composing deletions from the
     * large-selection rule.
     */
    public void setComposingText(CharSequence currentComposingText) {
        // 记录上一个拼写字符
        mLastComposingText = mComposingText;
        mComposingText = currentComposingText;
    }

    public CharSequence mComposingText;
    public CharSequence mLastComposingText;

    /**
     * Toggles the Vp behaviour in MyInputConnection and handleEnter: two-character pairs are
     * wrapped with a fill-rect span, and fill spans are cleared on Enter.
     */
    public boolean mIsVp = false;

    public void setVp(boolean vp) {
        mIsVp = vp;
    }

    @Override
    public boolean isVp() {
        return mIsVp;
    }

    public boolean isEnableFillRect() {
        return mEnableFillRect;
    }

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so edits made while
     * the view is detached are neither counted nor recorded.
     */
    public final TextWatcher mTextWatcher = new TextWatcher() {

        // True when the last onTextChanged inserted characters. Internal rewrites also set it, but
        // they return before it is read, so autoReplace runs only after a real insertion.
        public boolean isAdding = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A count above zero means characters are being removed or replaced. For example,
            // deleting a 5-character selection gives count 5 and after 0, so mIsSelectionDelete
            // becomes true, while typing over one character gives count 1 and leaves it false.
            if (count > 0 && s != null
                    && !mIsApplyFuBi && !mIsRestoring && !mSearching && !mIsApplyHighlight) {
                isAdding = false;
                mIsSelectionDelete = count > 1 && after == 0;
                String content = s.subSequence(start, start + count).toString();
                deleteTextCount(content, mIsUndo || mIsRedo);
            }
            // Runs for every change, including pure insertions where count is 0. It passes start +
            // count as the recorded cursor, so the pre-change snapshot goes on the undo or redo
            // stack before the text changes.
            if (s != null) {
                handleRecord(s.toString(), start + count, count);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isAdding = count > 0;
            // The inserted slice is counted only for user edits. Undo and redo set isUndoRedo so
            // the count skips the clipboard comparison in addTextCount.
            if (count > 0 && !mIsRestoring && !mIsApplyFuBi
                    && !mSearching && !mIsApplyHighlight) {
                String content = s.subSequence(start, start + count).toString();
                mLastAddContent = content;
                addTextCount(content, mIsUndo || mIsRedo);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reset before any early return, so a paste or cut flag never carries over into the
            // next edit.
            mPasting = false;
            mCutting = false;
            // Each one-shot flag is raised by the code that rebuilds the text just before its
            // setText. The first afterTextChanged clears it and returns, skipping listeners, stack
            // pruning, highlighting and auto-replace for that rewrite.
            if (mIsApplyFuBi) {
                mIsApplyFuBi = false;
                return;
            }

            if (mIsApplyHighlight) {
                mIsApplyHighlight = false;
                return;
            }

            if (mSearching) {
                mSearching = false;
                return;
            }

            mChanged = !mIsRestoring;
            // mLastLength is the length before this change, as recorded in handleRecord. A new
            // user edit that changes the length makes the redo history invalid, so it is dropped;
            // a same-length replacement keeps it.
            if (s.length() != mLastLength && mOutStacks != null) {
                if (!mIsRedo && !mIsUndo) {
                    mOutStacks.clear();
                }
            }

            if (!mIsRestoring) {
                if (mOnValueChangeListener != null) {
                    mOnValueChangeListener.onValueChanged();
                }
            }

            String content = s.toString();

            // The selection and full text are captured on this thread before handing off, so the
            // async count works on values that later edits cannot change. mTextCount is written
            // from inside the runnable.
            if (mCharCountListener != null) {
                String finalSelection = getSelectionText();
                updateCursorLocation();
                async(new Runnable() {
                    @Override
                    public void run() {
                        long currentTextCount = WriteTextCountUtil.autoCount(content);
                        mTextCount = currentTextCount;
                        mCharCountListener.onTextChange(WriteTextCountUtil.autoCount(finalSelection), currentTextCount);
                    }
                });
            }

            // Undo or redo always forces a full rebuild through highlightCards(true). Otherwise,
            // inserting a bare quote or quote pair skips highlighting, so the dialogue pattern is
            // not re-run before the closing quote text is typed.
            boolean isUndoOrRedo = mIsUndo || mIsRedo;
            // 刚插入引号时不刷新高亮，撤销或重做时始终刷新
            if (isUndoOrRedo || (!"“”".equals(mLastAddContent)
                    && !"“".equals(mLastAddContent) && !"”".equals(mLastAddContent)
                    && !"：“”".equals(mLastAddContent))) {
                mIsUndo = false;
                mIsRedo = false;
                highlightCards(isUndoOrRedo);
            }

            // 取消撤销重做标识
            mIsUndo = false;
            mIsRedo = false;
            // The change came from autoReplace or autoReplaceWhenCommit. Clearing the flag and
            // returning stops the replaced text from triggering another replacement.
            if (mIsAutoReplacing) {
                mIsAutoReplacing = false;
                setRestoring(false);
                return;
            }
            if (isAdding) {
                autoReplace();
            }
            setRestoring(false);
        }
    };

    public void setEtTitle(EditText etTitle) {
        mEtTitle = etTitle;
    }

    public void setDescView(View descView) {
        mDescView = descView;
    }

    public void setScrollView(NestedScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void setCharCountListener(CharCountListener charCountListener) {
        mCharCountListener = charCountListener;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    public void setRestoring(boolean restoring) {
        mIsRestoring = restoring;
    }

    public boolean mIsGang = true;
    public boolean mIsAutoReplacing;
    public boolean mIsApplyHighlight;

    public NestedScrollView mScrollView;
    public EditText mEtTitle;
    public View mDescView;
    public CharCountListener mCharCountListener;

    public boolean mKeyboardIsShowing;
    public int mKeyboardHeight;
    public final float mLingMingDu = 1.5f;

    /**
     * Loads every persisted setting into fields and applies spacing, size and colour. The text
     * watcher is not added here but when the view is attached.
     */
    private void init(Context context) {
        mIsExpand = SpUtil.getBoolean("expand_chapter_desc", true);
        setVisibility(mIsExpand ? View.VISIBLE : View.GONE);
        mKeyboardHeight = WriteSpUtil.getKeyboardHeight();
        mAttentionModeEnable = WriteSpUtil.isAttentionModeEnable();
        mEnableJumpOut = WriteSpUtil.isEnableJumpOut();
        mEnableFillRect = WriteSpUtil.isEnableFillRect();
        updateCopyOrDeleteCountEnable();
        updateHalfToFull();
        updateDoubleCharAutoFill();
        updateMaoAutoQuote();
        SimpleUtil.setScaleTag(this, true);
        setGravity(Gravity.START | Gravity.TOP);
        updateBackground();
        updateLineSpacing();
        updateCharSpacing();
        updateTextSize();
        updateTextColor();
        updateAutoReplaceRule();
    }

    /**
     * Exceptions from the platform are swallowed and turned into a null connection. A real
     * connection is wrapped so that every IME commit passes through MyInputConnection.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = null;
        try {
            connection = super.onCreateInputConnection(outAttrs);
        } catch (Exception e) {
        }
        if (connection == null) {
            return null;
        }
        return new MyInputConnection(connection, true, WriteDescEditText.this);
    }

    /**
     * Wrapper around a source InputConnection which allows interception of the actions.
     */
    public static class MyInputConnection extends InputConnectionWrapper {

        /**
         * Back-reference to the host view. Most overrides null-check it before use.
         */
        public WriteDescEditText editText;
        public CharSequence currentComposingText;
        /**
         * Looked up once when the connection is created and left empty if the lookup throws.
         * commitText compares it with one specific package name to turn off pair auto-fill for
         * that input method.
         */
        public String inputMethodPackageName = "";

        public MyInputConnection(InputConnection target, boolean mutable, WriteDescEditText editText) {
            super(target, mutable);
            this.editText = editText;
            try {
                inputMethodPackageName = ImeUtils.getCurrentImePackage(editText.getContext());
            } catch (Exception ignored) {
            }
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (editText != null) {
                text = editText.autoReplaceWhenCommit(text);
            }
            if (editText != null) {
                editText.setComposingText(text);
            }
            currentComposingText = text; // 手动记录 composing 文字
            return super.setComposingText(text, newCursorPosition);
        }

        /**
         * Composing has ended, so clearing the host's composing text first lets highlightCards run
         * again. It re-highlights only if something was composed, and the unforced call rebuilds
         * only when the match count changed.
         */
        @Override
        public boolean finishComposingText() {
            if (editText != null) {
                editText.setComposingText(null);
                if (currentComposingText != null) {
                    editText.highlightCards();
                }
            }
            currentComposingText = null; // composing 结束，清除
            return super.finishComposingText();
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {

            if (editText != null) {
                // A commit longer than 200 characters is treated as a paste, so counting and
                // autoReplace handle it like clipboard text.
                editText.setPasting(text.length() > 200);
            }

            // Newline jump-out. For example, "“”" is inserted with an empty span at 1, the user
            // types "ab" into it so the span grows to 1..3 in "“ab”", and Enter then sets the
            // cursor to min(3 + 1, 4) = 4, just past the closing quote. The newline is discarded.
            if (text.length() == 1 && text.charAt(0) == '\n') {
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    Editable content = editText.getText();
                    if (content != null) {
                        FillRectSpan[] spans = content.getSpans(start, start, FillRectSpan.class);
                        if (spans != null && spans.length > 0 && editText.isEnableJumpOut()) {
                            List<FillRectSpan> spanList = new ArrayList<>(Arrays.asList(spans));

                            // Sorting by start and then reversing puts the span that starts latest
                            // first, which is the innermost one when fill spans are nested around
                            // the cursor.
                            Collections.sort(spanList, (s1, s2) -> {
                                return Integer.compare(content.getSpanStart(s1), content.getSpanStart(s2));
                            });

                            Collections.reverse(spanList);
                            FillRectSpan topSpan = spanList.get(0);
                            int spanEnd = content.getSpanEnd(topSpan);
                            editText.setSelection(Math.min(spanEnd + 1, editText.length()));
                            content.removeSpan(topSpan);
                            WriteSpUtil.setFirstFillRect(false);
                            return true;
                        }

                        // In Vp mode every fill span is cleared on Enter. If jump-out is on and
                        // the cursor sits just before a closing pair character, the cursor steps
                        // over it instead of inserting a newline.
                        if (editText.isVp()) {
                            editText.clearFillRectSpans(content);
                            if (editText.isEnableJumpOut() && content.length() > start && EditUtil.isPairCharRight(content.charAt(start))) {
                                editText.setSelection(Math.min(start + 1, editText.length()));
                                return true;
                            }
                        }
                    }
                }
            }

            // Half-to-full conversion applies only with a physical keyboard. An ASCII double quote
            // becomes a full-width quote pair with the cursor between them. The other characters
            // are swapped and fall through, so ':' can still reach the colon auto-quote step
            // below.
            if (text.length() == 1) {
                if (editText != null && editText.isAutoHalfToFull() && editText.isPhysicalKeyboardConnected()) {
                    char c = text.charAt(0);
                    if (c == '\"') {
                        Editable content = editText.getText();
                        if (content != null) {
                            int index = editText.getSelectionStart();
                            content.insert(index, "“”");
                            editText.setSelection(Math.min(index + 1, editText.length()));
                            return true;
                        }
                    } else if (c == ',') {
                        text = "，";
                    } else if (c == ':') {
                        text = "：";
                    } else if (c == '.') {
                        text = "。";
                    } else if (c == '!') {
                        text = "！";
                    } else if (c == '?') {
                        text = "？";
                    }
                }
            }

            // Inserts a full-width colon followed by a quote pair, and index + 2 puts the cursor
            // between the quotes. Because half-to-full runs first, an ASCII ':' also ends here
            // when both options are on.
            if (text.length() == 1 && text.charAt(0) == '：') {
                if (editText != null && editText.isMaoAutoQuote() && editText.isPhysicalKeyboardConnected()) {
                    Editable content = editText.getText();
                    if (content != null) {
                        int index = editText.getSelectionStart();
                        content.insert(index, "：“”");
                        editText.setSelection(Math.min(index + 2, editText.length()));
                        return true;
                    }
                }
            }

            // getPairCharContains returns the pair for a character that belongs to one; an empty
            // string means there is no pair. The first character of the pair goes left of the
            // cursor and the rest goes right, so the cursor lands at index + 1, between them.
            if (text.length() == 1) {
                if (editText != null && editText.isDoubleCharAutoFill() && editText.isPhysicalKeyboardConnected()) {
                    if (!"com.sohu.inputmethod.sogou.xiaomi".equals(inputMethodPackageName)) {
                        String pair = EditUtil.getPairCharContains(text.charAt(0) + "");
                        if (!pair.isEmpty()) {
                            Editable content = editText.getText();
                            if (content != null) {
                                SpannableStringBuilder ssb = null;
                                // With fill-rect enabled, the pair carries an empty inclusive span
                                // between its halves (no hint, since needChangeOrigin is true).
                                // isFillingRect makes MyInputConnection.setSelection ignore the
                                // IME's cursor request and stops onSelectionChanged from clearing
                                // the new span.
                                if (editText.isEnableFillRect()) {
                                    ssb = editText.createFillRectSpan(pair.substring(0, 1), pair.substring(1), true);
                                    int index = editText.getSelectionStart();
                                    editText.isFillingRect = true;
                                    content.insert(index, ssb != null ? ssb : pair);
                                    editText.isFillingRect = true;
                                    editText.setSelection(Math.min(index + (1), editText.length()));
                                    return true;
                                } else {
                                    int index = editText.getSelectionStart();
                                    content.insert(index, pair);
                                    editText.setSelection(Math.min(index + 1, editText.length()));
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            // In Vp mode a two-character commit that forms a pair is wrapped with an empty fill
            // span. If createFillRectSpan returns null, the plain text is committed instead.
            if (text.length() == 2) {
                if (editText != null && editText.isVp() && EditUtil.isPairChar(text.toString())) {
                    SpannableStringBuilder ssb = editText.createFillRectSpan(text.toString().substring(0, 1), text.toString().substring(1), true);
                    if (ssb == null) {
                        return super.commitText(text, newCursorPosition);
                    }
                    editText.isFillingRect = true;
                    return super.commitText(ssb, newCursorPosition);
                }
            }

            // autoReplaceWhenCommit returns the same reference when no rule matched. A different
            // object means a replacement happened and mIsAutoReplacing is now set.
            if (editText != null) {
                CharSequence newText = editText.autoReplaceWhenCommit(text);
                if (newText != text) {
                    return super.commitText(newText, newCursorPosition);
                }
            }

            return super.commitText(text, newCursorPosition);
        }

        /**
         * Forwards unchanged, so text committed through this overload does not pass through the
         * interception chain above.
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition, TextAttribute textAttribute) {
            return super.commitText(text, newCursorPosition, textAttribute);
        }

        /**
         * While a pair or fill span is being inserted, cursor moves requested by the input method
         * are reported as handled and ignored, so they cannot override the cursor position the
         * view just set.
         */
        @Override
        public boolean setSelection(int start, int end) {
            if (editText.isFillingRect) {
                return true;
            }
            return super.setSelection(start, end);
        }

        /**
         * A hardware Enter key-down gets the same jump-out and Vp handling as a committed newline.
         * Any other key event, or an Enter that is not consumed, goes to the wrapped connection.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (editText != null) {
                    int start = editText.getSelectionStart();
                    Editable content = editText.getText();
                    if (content != null) {
                        FillRectSpan[] spans = content.getSpans(start, start, FillRectSpan.class);
                        if (spans != null && spans.length > 0 && editText.isEnableJumpOut()) {
                            List<FillRectSpan> spanList = new ArrayList<>(Arrays.asList(spans));

                            Collections.sort(spanList, (s1, s2) -> {
                                return Integer.compare(content.getSpanStart(s1), content.getSpanStart(s2));
                            });

                            Collections.reverse(spanList);
                            FillRectSpan topSpan = spanList.get(0);
                            int spanEnd = content.getSpanEnd(topSpan);
                            editText.setSelection(Math.min(spanEnd + 1, editText.length()));
                            content.removeSpan(topSpan);
                            WriteSpUtil.setFirstFillRect(false);
                            return true;
                        }
                        if (editText.isVp()) {
                            editText.clearFillRectSpans(content);
                            if (editText.isEnableJumpOut() && content.length() > start && EditUtil.isPairCharRight(content.charAt(start))) {
                                editText.setSelection(Math.min(start + 1, editText.length()));
                                return true;
                            }
                        }
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    /**
     * Writes back only when a chapter is bound and that record's isGang() is true. Content, cursor
     * position and both counts are stored together in one update call.
     */
    public void saveTextIfBind() {
        if (mDescId > 0) {
            WriteChapterBox chapterBox = WriteChapterDao.getChapterById(mDescId);
            if (chapterBox != null && chapterBox.isGang()) {
                String content = getTextNonNull();
                chapterBox.setContent(content);
                chapterBox.setLastSelection(getSelectionStart());
                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                WriteChapterDao.update(chapterBox, true);
            }
        }
    }

    /**
     * restoreText with id 0 unbinds, clears both stacks and shows the given text. Afterwards the
     * view is marked changed and the listener is notified, even though the restore itself was not
     * counted.
     */
    public void unBind(String noContentText) {
        restoreText(0, noContentText);
        mChanged = true;
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChanged();
        }
    }

    public boolean isKeyboardIsShowing() {
        return mKeyboardIsShowing;
    }

    /**
     * Loaded in init and by updateAutoReplaceRule only. Rules changed in the DAO take effect once
     * updateAutoReplaceRule is called again.
     */
    public List<AutoReplaceBox> mAutoReplaceBoxes;

    public void updateAutoReplaceRule() {
        mAutoReplaceBoxes = AutoReplaceDao.getAllEnabled();
    }

    public List<AutoReplaceBox> getAutoReplaceBoxes() {
        return mAutoReplaceBoxes;
    }

    /**
     * Applies at most one rule, the first that matches, and replaces every occurrence of its
     * contentA in the committed text. A rule is skipped here when the text ends with contentA but
     * its cursor index is not the end of contentB. For example, with A "ab", B "xy" and cursor
     * index 1, committing "ab" is left for autoReplace, which can place the cursor inside the
     * replacement.
     */
    public CharSequence autoReplaceWhenCommit(CharSequence text) {
        if (text == null) {
            return "";
        }
        List<AutoReplaceBox> boxes = getAutoReplaceBoxes();
        if (!CollectionUtil.isEmpty(boxes)) {
            if (!mIsAutoReplacing) {
                String currentText = text.toString();
                for (AutoReplaceBox box : boxes) {
                    String contentA = box.getContentA();
                    String contentB = box.getContentB();
                    if (contentA == null) {
                        continue;
                    }
                    if (currentText.endsWith(contentA)
                            && box.getCursorIndex() != contentB.length()) {
                        continue;
                    }
                    if (contentA.equals(contentB)) {
                        continue;
                    }
                    if (currentText.indexOf(contentA) >= 0) {
                        mIsAutoReplacing = true;
                        String replaceText = currentText.replace(contentA, contentB);
                        return replaceText;
                    }
                }
            }
        }
        return text;
    }

    /**
     * Skipped while pasting, restoring or already replacing. Only the text just before the cursor
     * is compared, and the first match wins. For example, with "hello ab" and the cursor at 8,
     * rule A "ab", B "xy" and cursor index 1, the range 6..8 is replaced and the cursor goes to
     * min(6 + 1, 8) = 7, between x and y.
     */
    public final void autoReplace() {
        if (mPasting) {
            return;
        }
        if (mIsRestoring) {
            return;
        }
        if (mIsAutoReplacing) {
            return;
        }
        List<AutoReplaceBox> boxes = getAutoReplaceBoxes();
        if (!CollectionUtil.isEmpty(boxes)) {
            Editable content = getText();
            if (content == null) {
                return;
            }
            String currentContent = content.toString();
            for (AutoReplaceBox box : boxes) {
                String contentA = box.getContentA();
                String contentB = box.getContentB();
                int cursorIndex = box.getCursorIndex();
                int cursorPosition = getSelectionStart();
                if (contentA != null && contentA.equals(contentB)) {
                    continue;
                }
                if (contentA != null) {
                    if (cursorPosition >= contentA.length()) {
                        String cursorBeforeText = currentContent.substring(cursorPosition - contentA.length(), cursorPosition);
                        if (cursorBeforeText.equals(contentA)) {
                            // Raised before replace() so the watcher pass caused by the
                            // replacement returns early and clears it, instead of trying the rules
                            // again on the new text.
                            mIsAutoReplacing = true;
                            content.replace(cursorPosition - contentA.length(), cursorPosition, contentB);
                            int cursorCount = Math.min(cursorPosition - contentA.length() + cursorIndex, content.length());
                            setSelection(cursorCount);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Raw stacks of StackRecord snapshots of the whole text. mInStacks holds undo states and
     * mOutStacks holds redo states. Both are created lazily and emptied by clearStack.
     */
    public Stack mInStacks;
    public Stack mOutStacks;
    /**
     * The text length before the most recently recorded change. afterTextChanged compares it with
     * the new length to decide whether to drop the redo stack.
     */
    public int mLastLength;
    /**
     * The previous selection, which onSelectionChanged compares against to detect cursor moves. It
     * is updated at the end of each selection change.
     */
    public int mLastSelectionStart;
    public int mLastSelectionEnd;
    /**
     * Set by undo() or redo() before their setText and cleared by afterTextChanged. They steer
     * handleRecord to the right stack and exempt the rewrite from the clipboard check in
     * addTextCount.
     */
    public boolean mIsUndo;
    public boolean mIsRedo;

    public boolean mIsSelectionDelete = false;

    /**
     * Skipped for internal rewrites. A normal edit or a redo pushes the pre-change text onto the
     * undo stack; a redo records the current cursor rather than the change position. The setText
     * inside undo() pushes the pre-undo text onto the redo stack, which is what makes redo
     * possible.
     */
    public final void handleRecord(String beforeChangeText, int start, int count) {
        if (mIsApplyFuBi) {
            return;
        }

        if (mIsRestoring) {
            return;
        }

        if (mIsApplyHighlight) {
            return;
        }

        if (!mIsUndo) {
            try {
                addToInStack(mIsRedo ? getSelectionStart() : start, beforeChangeText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                addToOutStack(getSelectionStart(), beforeChangeText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLastLength = beforeChangeText.length();
    }

    public void clearStack() {
        if (mInStacks != null) {
            mInStacks.clear();
        }
        if (mOutStacks != null) {
            mOutStacks.clear();
        }
    }

    /**
     * A snapshot equal to the top entry is not pushed again. When the stack already holds 21
     * entries, the oldest is removed before the push, so the stack stays at 21 at most.
     */
    public void addToInStack(int selection, String textNotChanged) {
        if (mInStacks == null) {
            mInStacks = new Stack();
        }
        if (!mInStacks.empty()) {
            StackRecord peekRecord = (StackRecord) mInStacks.peek();
            if (peekRecord != null && peekRecord.content.equals(textNotChanged)) {
                return;
            }
        }
        if (mInStacks.size() > 20) {
            try {
                mInStacks.removeElementAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The scroll position is stored with the text so undo and redo can scroll back to where
        // the change was made.
        mInStacks.push(new StackRecord(selection, mScrollView == null ? 0 : mScrollView.getScrollY(),
                textNotChanged, mPasting, mCutting));
    }

    /**
     * Same duplicate check as the undo stack but with no size limit. This stack is emptied only by
     * clearStack or by a new length-changing edit.
     */
    public void addToOutStack(int selection, String textNotChanged) {
        if (mOutStacks == null) {
            mOutStacks = new Stack();
        }
        if (!mOutStacks.empty()) {
            StackRecord peekRecord = (StackRecord) mOutStacks.peek();
            if (peekRecord != null && peekRecord.content.equals(textNotChanged)) {
                return;
            }
        }
        mOutStacks.push(new StackRecord(selection, mScrollView == null ? 0 : mScrollView.getScrollY(),
                textNotChanged, mPasting, mCutting));
    }

    /**
     * Returns null when nothing is selected or there is no text. min and max handle a selection
     * whose anchor is after its end.
     */
    public String getSelectionText() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start == end) {
            return null;
        }
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        if (getText() == null) {
            return null;
        }
        String content = getText().toString();
        return content.substring(min, max);
    }

    public void updateHalfToFull() {
        mAutoHalfToFull = WriteSpUtil.isEnableHalfToFull();
    }

    public void updateDoubleCharAutoFill() {
        mDoubleCharAutoFill = WriteSpUtil.isEnableDoubleCharAutoFill();
    }

    public void updateMaoAutoQuote() {
        mMaoAutoQuote = WriteSpUtil.isMaoAutoQuote();
    }

    public void updateBackground() {
        setBackground(null);
    }

    /**
     * The extra spacing from settings is scaled to the screen and reduced by 5%, with a multiplier
     * of 1. Font padding is turned off so line boxes match the spacing.
     */
    public void updateLineSpacing() {
        float reduceRatio = 0.95f;
        setLineSpacing(SimpleUtil.getScaledValue(WriteSpUtil.getLineSpacing()) * reduceRatio, 1.0f);
        setIncludeFontPadding(false);
    }

    /**
     * The stored value is treated as hundredths of an em and reduced by 5%. For example, 10
     * becomes 0.095 em.
     */
    public void updateCharSpacing() {
        float reduceRatio = 0.95f;
        setLetterSpacing(WriteSpUtil.getCharSpacing() / 100f * reduceRatio);
    }

    /**
     * Sets the size in pixels: the stored size is scaled and then reduced by 5%, the same ratio as
     * the spacing.
     */
    public void updateTextSize() {
        float reduceRatio = 0.95f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleUtil.getScaledValue(WriteSpUtil.getFontSizeEdit()) * reduceRatio);
    }

    /**
     * The selection highlight becomes the accent colour at 40% alpha only when breathing or static
     * cursor mode is on; otherwise the current highlight colour is kept.
     */
    public void updateTextColor() {
        boolean isNightMode = ThemeUtil.isNightMode();
        setTextColor(WriteSpUtil.getTextColor(isNightMode));
        setHintTextColor(WriteSpUtil.getHintTextColor(isNightMode));
        if (WriteSpUtil.isEnableBreathCursor() || WriteSpUtil.isEnableStaticCursor()) {
            int alpha = 40;
            int highlightColor = ColorUtil.setColorAlpha(ThemeUtil.getAttrTextColor(getContext(), R.attr.colorAccent), alpha / 100f);
            setHighlightColor(highlightColor);
        }
    }


    /**
     * Builds left + hint + right with a FillRectSpan over the hint. The span is inclusive at both
     * ends, so text typed at either edge extends it. The hint is added only when needChangeOrigin
     * is false and the first-time, fill-rect and jump-out settings are all on. Otherwise the span
     * is empty at left.length(); for "“" and "”" that gives "“”" with the span at 1..1.
     */
    public final SpannableStringBuilder createFillRectSpan(String leftText, String rightText, boolean needChangeOrigin) {
        String contentHint = !needChangeOrigin && WriteSpUtil.isFirstFillRect() && isEnableFillRect() && isEnableJumpOut()
                ? "输入完成后按回车" : "";
        // 自动补齐即输入一对符号，则插入 leftText hint rightText
        String text = leftText + contentHint + rightText;

        if (getText() == null) {
            return null;
        }

        FillRectSpan fillRectSpan = new FillRectSpan(0);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(text);

        ssb.setSpan(fillRectSpan, leftText.length(), leftText.length() + contentHint.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Anything other than KEYBOARD_NOKEYS counts as a physical keyboard. This gates half-to-full,
     * colon auto-quote and pair auto-fill.
     */
    public final boolean isPhysicalKeyboardConnected() {
        return getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    public long getDescId() {
        return mDescId;
    }

    /**
     * Rebinds to the given chapter. If that chapter does not exist, restoreText falls back to the
     * current text and leaves the view unbound.
     */
    public void bind(long chapterId) {
        restoreText(chapterId, getTextNonNull());
        mChanged = true;
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChanged();
        }
    }

    public long mTextCount;

    /**
     * Returns the chapter name, or null when unbound or not found. The text is replaced, both
     * stacks are cleared and the cursor goes to the end without auto-scrolling. FuBi patterns then
     * reload for the chapter and cards for its book; with book id 0 only the dialogue pattern, if
     * enabled, remains. mTextCount is zeroed and then recomputed in the background.
     */
    public String restoreText(long chapterId, String content) {
        String name = null;
        mTextCount = 0L;
        // Restoring is set before setText so the load is neither counted nor recorded, and
        // cleared after it: the watcher is only added once the view is attached.
        setRestoring(true);
        long bookId = 0L;
        if (chapterId == 0) {
            mDescId = 0;
            clearStack();
            setText(content);
            setSelection(length(),false);
        } else {
            WriteChapterBox chapterBox = WriteChapterDao.getChapterById(chapterId);
            if (chapterBox != null) {
                mDescId = chapterId;
                mDescTitle = chapterBox.getName();
                name = chapterBox.getName();
                bookId = chapterBox.getBookId();
                clearStack();
                setText(chapterBox.getContent());
                setSelection(length(),false);
            } else {
                mDescId = 0;
                clearStack();
                setText(content);
                setSelection(length(),false);
            }
        }
        setRestoring(false);
        refreshFuBiData(chapterId, -1);
        refreshHighlightCards(bookId);
        String loadedContent = getTextNonNull();
        async(new Runnable() {
            @Override
            public void run() {
                mTextCount = WriteTextCountUtil.autoCount(loadedContent);
            }
        });
        return name;
    }

    /**
     * Only gaining focus with text present reports counts. Both counts are computed inside the
     * async runnable from values captured here.
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (!focused) {
            return;
        }
        if (getText() == null) {
            return;
        }

        String content = getText().toString();

        if (mCharCountListener != null) {
            String finalSelection = getSelectionText();
            async(() -> mCharCountListener.onTextChange(WriteTextCountUtil.autoCount(finalSelection),
                    WriteTextCountUtil.autoCount(content)));
        }
    }

    /**
     * patternStyles is filled by refreshFuBiData and read by applyHighlighting. lastHighLightSize
     * is the number of card matches last written to the text, which lets highlightCards skip
     * rebuilding.
     */
    public List<WriteEditText.PatternStyle> patternStyles = new ArrayList<>();
    public int lastHighLightSize = 0;

    /**
     * Each stored regular expression is compiled with DOTALL so a match can span line breaks;
     * patterns that fail to compile are dropped without notice. The box whose id equals
     * onlyLocation is marked to move the cursor there. Boxes with isDone 1 still locate but get no
     * span.
     */
    public void refreshFuBiData(long chapterId, long onlyLocation) {
        List<FuBiBox> fuBiBoxes = chapterId == 0 ? null : FuBiDao.getAllFuBisByChapterId(chapterId);

        if (!CollectionUtil.isEmpty(fuBiBoxes)) {
            List<WriteEditText.PatternStyle> tempPatternStyles = new ArrayList<>();
            for (FuBiBox fuBiBox : fuBiBoxes) {
                String relativeRegular = fuBiBox.getRelativeRegular();
                if (relativeRegular != null) {
                    long id = fuBiBox.getId();
                    boolean needLocation = onlyLocation == id;
                    boolean done = fuBiBox.getIsDone() == 1;
                    try {
                        WriteEditText.PatternStyle patternStyle = new WriteEditText.PatternStyle(
                                Pattern.compile(relativeRegular, Pattern.DOTALL),
                                new FuBiSpan(fuBiBox.getId(), fuBiBox.getAndroidColor()),
                                needLocation, done);
                        tempPatternStyles.add(patternStyle);
                    } catch (Exception e) {
                    }
                }
            }
            //-- 设置替换规则集合
            setPatternStyles(tempPatternStyles);
        } else {
            setPatternStyles(null);
        }
        applyHighlighting();
    }

    /**
     * Accepts null, which refreshFuBiData passes when the chapter has no FuBi records.
     */
    public void setPatternStyles(List<WriteEditText.PatternStyle> patternStyles) {
        this.patternStyles = patternStyles;
    }

    /**
     * Returns null. Together with isAutoNewChapter returning false, the auto-new-chapter branches
     * in handleEnter do nothing for this view.
     */
    @Override
    public WriteEditText.OnJudgeAutoNewChapterListener getOnJudgeAutoNewChapterListener() {
        return null;
    }

    public void setPasting(boolean pasting) {
        mPasting = pasting;
    }

    public WriteEditText.OnCursorMatchedListener onCursorMatchedListener;

    public void setOnCursorMatchedListener(WriteEditText.OnCursorMatchedListener listener) {
        this.onCursorMatchedListener = listener;
    }


    /**
     * Cards whose names and aliases are highlighted. It may end with a synthetic dialogue card of
     * id 0 added by refreshHighlightCards.
     */
    public List<CardBox> mCardBoxes = new ArrayList<>();

    public final void highlightCards() {
        highlightCards(false);
    }

    public void refreshHighlightCards(long bookId) {
        refreshHighlightCards(bookId, false);
    }

    /**
     * Loads the book's highlight cards, or none for book id 0. If dialogue highlight is on, it
     * appends a card with id 0 whose name is a pattern for text inside quotes or brackets. Its
     * colour comes from the stored talk colour when present, otherwise the theme's light colour.
     */
    public void refreshHighlightCards(long bookId, boolean isNow) {
        mCardBoxes = bookId == 0 ? new ArrayList<>() : CardDao.getAllCardsByBookIdHighlight(bookId, "");
        if (WriteSpUtil.isDuiHuaHighlight()) {
            CardBox cardBox = new CardBox();
            cardBox.setName("“(.*?)”|‘(.*?)’|\"(.*?)\"|\\[(.*?)\\]|\\{(.*?)\\}|【(.*?)】|「(.*?)」");
            cardBox.setId(0L);
            cardBox.setIsHighlight(1);
            // 对话高亮
            int highlightColor = ThemeUtil.getLightColor();
            String colorStr = SpUtil.getString("talk_color");
            if (!StrUtil.isEmpty(colorStr)) {
                highlightColor = Color.parseColor(colorStr);
            }
            cardBox.setColorValueAndroid(highlightColor);
            cardBox.setColorString(ColorUtil.colorToString(highlightColor));
            mCardBoxes.add(cardBox);
        }
        highlightCards(isNow);
    }

    /**
     * Copies the text into a builder, strips its card spans and adds one CardSpan per match of
     * "name|alias" read as a regular expression; patterns that fail are ignored. It does nothing
     * while composing or while a fill span is being inserted. An empty card list strips spans from
     * the live text directly.
     */
    public final void highlightCards(boolean is) {
        if (mComposingText != null) {
            return;
        }
        if (CollectionUtil.isEmpty(mCardBoxes)) {
            clearCardSpans();
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }

        if (isFillingRect) {
            return;
        }

        int cursorIndex = getSelectionStart();
        SpannableStringBuilder ssb = new SpannableStringBuilder(editable);

        String content = editable.toString();
        clearCardSpans(ssb);

        //--匹配文本中的卡片名称及别名
        int sumMatch = 0;
        for (CardBox redBlackWordBox : mCardBoxes) {
            String name = redBlackWordBox.getName();
            String alias = redBlackWordBox.getAliasName();
            if (!StrUtil.isEmpty(alias)) {
                name += "|" + alias;
            }
            try {
                Pattern pattern = Pattern.compile(name);
                Matcher matcher = pattern.matcher(content);
                while (matcher.find()) {
                    ssb.setSpan(new CardSpan(redBlackWordBox.getId(), redBlackWordBox.toAndroidColor()),
                            matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sumMatch++;
                }
            } catch (Exception e) {
            }
        }

        // Unless forced, an unchanged total skips the rebuild and the old spans stay. For example,
        // typing a character that neither creates nor breaks a match keeps the count at 3, so no
        // setText happens.
        if (!is && lastHighLightSize == sumMatch) {
            return;
        }

        // The flag must be set before setText so the watcher skips counting, recording and
        // auto-replace for the rebuild. The cursor is then restored, clamped to the new length,
        // without auto-scrolling.
        mIsApplyHighlight = true;
        clearCardSpans();
        setText(ssb);
        setSelection(Math.min(getText().length(), cursorIndex), false);
        lastHighLightSize = sumMatch;
    }

    /**
     * Removes card spans from the live text. Each call is logged.
     */
    public final void clearCardSpans() {
        Log.e("xxx", "clearCardSpans");
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        CardSpan[] spans = editable.getSpans(0, editable.length(), CardSpan.class);
        for (CardSpan span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * Same removal applied to a detached builder. highlightCards uses it before adding fresh
     * spans, so old card spans are not carried into the rebuilt text.
     */
    public final void clearCardSpans(SpannableStringBuilder ssb) {
        Log.e("xxx", "clearCardSpans");
        if (ssb == null) {
            return;
        }
        CardSpan[] spans = ssb.getSpans(0, ssb.length(), CardSpan.class);
        for (CardSpan span : spans) {
            ssb.removeSpan(span);
        }
    }

    /**
     * Returns the first card span in the selection, ignoring the synthetic dialogue card, whose id
     * is 0.
     */
    private CardSpan getFirstCardSpanOfSelection() {
        Spanned spanned = getText();
        if (spanned == null) {
            return null;
        }
        CardSpan[] spans = spanned.getSpans(getSelectionStart(), getSelectionEnd(), CardSpan.class);
        return spans != null && spans.length > 0 && spans[0].getCardId() != 0 ? spans[0] : null;
    }

    public FuBiSpan getFirstFuBiSpanOfSelection() {
        Spanned spanned = getText();
        if (spanned == null) {
            return null;
        }
        FuBiSpan[] spans = spanned.getSpans(getSelectionStart(), getSelectionEnd(), FuBiSpan.class);
        return spans != null && spans.length > 0 ? spans[0] : null;
    }

    private FuBiSpan[] getAllFuBiSpan() {
        Editable editable = getText();
        if (editable == null) {
            return null;
        }
        return editable.getSpans(0, editable.length(), FuBiSpan.class);
    }

    public final void clearFuBiSpans() {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        FuBiSpan[] spans = editable.getSpans(0, editable.length(), FuBiSpan.class);
        for (FuBiSpan span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * mIsApplyFuBi and mSearching are one-shot flags consumed by the next afterTextChanged, and
     * mIsApplyFuBi also makes handleRecord skip recording. mSearchIndex starts at -1.
     */
    public boolean mIsApplyFuBi;
    public int mSearchIndex = -1;
    public boolean mSearching = false;

    /**
     * FuBi spans are removed from the live text first. With no patterns it stops there, so stale
     * marks go away without a rebuild. Each pattern styles only its first match, and a pattern
     * waiting for location moves the cursor to that match once and then clears its flag.
     */
    public final void applyHighlighting() {
        // 获取EditText的内容
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        clearFuBiSpans();
        // 如果没有定义样式，则直接返回
        if (CollectionUtil.isEmpty(patternStyles)) {
            return;
        }

        // Set before the setText below so the watcher treats the rebuild as internal and does not
        // count or record it.
        mIsApplyFuBi = true;
        //-- 设置替换规则到原始content
        SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
        String content = editable.toString();

        int cursorIndex = getSelectionStart();
        boolean needLocation = false;
        for (WriteEditText.PatternStyle patternStyle : patternStyles) {
            //-- 匹配某个规则到原始content
            Matcher matcher = patternStyle.pattern.matcher(content);
            //-- 是否找到匹配的字符位置
            if (matcher.find()) {
                //-- 是否要定位并高亮
                if (patternStyle.needLocation) {
                    cursorIndex = matcher.start();
                    patternStyle.needLocation = false;
                    needLocation = true;
                    MyToastUtil.showToastTop("已定位到标记位置～");
                }
                //-- 将颜色Span添加到EditText
                if (!patternStyle.done) {
                    ssb.setSpan(patternStyle.style, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (patternStyle.needLocation) {
                    MyToastUtil.showToastTop("未找到关联的标记内容，可能是编辑或者删除了～");
                }
            }
        }
        setText(ssb);
        setSelection(Math.min(getText().length(), cursorIndex), false);
        // 只在定位高亮后，且键盘没有弹出的情况下滚动
        if (needLocation) {
            if (!isKeyboardIsShowing()) {
                EditUtil.adjustCursorLocationScreenCenter(mEtTitle, null, WriteDescEditText.this,
                        getSelectionEnd(), mScrollView);
            }
        }
    }

    /**
     * Counts are reported when there is a selection or there just was one, so collapsing a
     * selection updates the selected count. Moving the focused cursor clears all fill spans when
     * the previous cursor position was not inside one, except during pair insertion or a highlight
     * rebuild.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Spanned spanned = getText();
        if (selStart != selEnd || (mLastSelectionStart != mLastSelectionEnd)) {
            if (spanned != null) {
                String content = spanned.toString();

                if (mCharCountListener != null) {
                    String finalSelection = getSelectionText();
                    async(() -> mCharCountListener.onTextChange(WriteTextCountUtil.autoCount(finalSelection),
                            WriteTextCountUtil.autoCount(content)));
                }
            }
        }

        if (isFocused()) {
            if (mLastSelectionStart != selStart) {
                if (!isFillingRect && !mIsApplyHighlight) {
                    Spanned span = getText();
                    if (span != null) {
                        FillRectSpan[] spans = span.getSpans(mLastSelectionStart, mLastSelectionStart, FillRectSpan.class);
                        if (spans == null || spans.length == 0) {
                            clearFillRectSpans();
                        }
                    }
                }
            }
        }

        // A changed end triggers a full cursor-visibility adjustment; a change to the start only
        // triggers the lighter start-based scroll.
        if (mLastSelectionEnd != selEnd) {
            updateCursorLocation();
        } else if (mLastSelectionStart != selStart) {
            EditUtil.autoScrollForSelectionStart(mEtTitle, null, WriteDescEditText.this, selStart, mScrollView);
        }
        mLastSelectionStart = selStart;
        mLastSelectionEnd = selEnd;

        // Reset here, so isFillingRect covers exactly the selection change that follows an
        // insertion.
        isFillingRect = false;
    }

    /**
     * A popped snapshot equal to the current text is skipped by recursing to the next one. mIsRedo
     * makes handleRecord push the pre-redo text onto the undo stack. The paste and cut flags are
     * restored from the record, and the scroll is restored in a post so it runs after the new text
     * is laid out.
     */
    public void redo() {
        if (mOutStacks == null) {
            mOutStacks = new Stack();
        }
        if (!mOutStacks.empty()) {
            mIsUndo = false;
            mIsRedo = true;
            StackRecord record = (StackRecord) mOutStacks.pop();
            if (record != null) {
                Editable editable = getText();
                if (editable == null) {
                    return;
                }
                if (editable.toString().equals(record.content)) {
                    redo();
                } else {
                    mCutting = record.cutting;
                    mPasting = record.pasting;
                    setText(record.content);
                    setSelection(record.selection,false);
                    if (mScrollView != null) {
                        int scrollY = record.scrollY;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.smoothScrollTo(0, scrollY);
                            }
                        });
                    }
                }
            }
        } else {
            mIsRedo = false;
            MyToastUtil.showToastTop(SimpleUtil.getString(R.string.nothing_to_redo));
        }
        mIsUndo = false;
    }

    /**
     * Pops snapshots until one differs from the current text, so it removes entries from the undo
     * stack. It returns null when the stack is missing, empty or used up.
     */
    public String getLastContent() {
        if (mInStacks == null) {
            return null;
        }
        if (mInStacks.empty()) {
            return null;
        }
        StackRecord record = (StackRecord) mInStacks.pop();
        if (record == null) {
            return null;
        }
        Editable editable = getText();
        if (editable != null) {
            String text = editable.toString();
            if (text.equals(record.content)) {
                return getLastContent();
            } else {
                return record.content;
            }
        }
        return null;
    }

    /**
     * Like redo, but the record's flags are swapped: undoing a paste counts as a cut and undoing a
     * cut as a paste. The same copy-count gate then applies to the reversed change. mIsUndo sends
     * the pre-undo text to the redo stack.
     */
    public void undo() {
        if (mInStacks == null) {
            mInStacks = new Stack();
        }
        if (!mInStacks.empty()) {
            mIsUndo = true;
            StackRecord record = (StackRecord) mInStacks.pop();
            if (record != null) {
                Editable editable = getText();
                if (editable != null) {
                    if (editable.toString().equals(record.content)) {
                        undo();
                    } else {
                        if (record.cutting) {
                            mPasting = true;
                        }
                        if (record.pasting) {
                            mCutting = true;
                        }
                        setText(record.content);
                        setSelection(record.selection,false);
                        if (mScrollView != null) {
                            int scrollY = record.scrollY;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollView.smoothScrollTo(0, scrollY);
                                }
                            });
                        }
                    }
                }
            }
        } else {
            mIsUndo = false;
            MyToastUtil.showToastTop(SimpleUtil.getString(R.string.nothing_to_undo));
        }
        mIsRedo = false;
    }

    /**
     * Inserts at the selection start and leaves any selected range in place; the cursor ends right
     * after the inserted text.
     */
    public void insertSingleChar(CharSequence ch) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int index = getSelectionStart();
        editable.insert(index, ch);
        setSelection(index + ch.length());
    }

    /**
     * Like insertSingleChar, but the cursor moves by cursorCountAdd. For example, inserting a
     * two-character pair with 1 leaves the cursor between the halves.
     */
    public void insertChar(CharSequence ch, int cursorCountAdd) {
        Editable editText = getText();
        if (editText == null) {
            return;
        }
        int index = getSelectionStart();
        editText.insert(index, ch);
        setSelection(index + cursorCountAdd);
    }

    /**
     * A Boolean that stays null until the first change, which isChanged reports as false.
     */
    public Boolean mChanged;
    public CountSavedListener mCountSavedListener;

    public void setCountSavedListener(CountSavedListener countSavedListener) {
        mCountSavedListener = countSavedListener;
    }

    public void setChanged(boolean isChanged) {
        mChanged = isChanged;
    }

    public boolean isChanged() {
        return mChanged != null && mChanged;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The watcher is attached only while the view is in a window. restoreText runs before that
        // rely on the restoring flag rather than on the watcher being present.
        addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also drops fill spans and all undo and redo history, so reattaching starts
        // with an empty history.
        removeTextChangedListener(mTextWatcher);
        clearFillRectSpans();
        clearStack();
    }

    /**
     * Removes every fill-rect span. It is called when the cursor leaves a span and on detach.
     */
    public void clearFillRectSpans() {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        FillRectSpan[] spans = editable.getSpans(0, length(), FillRectSpan.class);
        for (FillRectSpan span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * Reads spans over this view's length() rather than the given editable's length, so the two
     * should be the same text.
     */
    @Override
    public void clearFillRectSpans(Editable editable) {
        if (editable == null) {
            return;
        }
        FillRectSpan[] spans = editable.getSpans(0, length(), FillRectSpan.class);
        for (FillRectSpan span : spans) {
            editable.removeSpan(span);
        }
    }

    public void async(Runnable runnable) {
        AsyncExecutor.getInstance().execute(runnable);
    }

    public String getContent() {
        if (getText() == null) {
            return "";
        }
        return getText().toString();
    }

    /**
     * Calls the platform setSelection directly and so bypasses this class's override, which always
     * adjusts the cursor location. Passing false moves the cursor with no auto-scroll, and
     * exceptions are not caught here.
     */
    public void setSelection(int start, boolean isCallCursorChanged) {
        super.setSelection(start);
        if (isCallCursorChanged) {
            updateCursorLocation();
        }
    }

    /**
     * The platform throws IndexOutOfBoundsException for positions outside the text. That is caught
     * and printed, and the cursor adjustment still runs.
     */
    @Override
    public void setSelection(int start) {
        try {
            super.setSelection(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCursorLocation();
    }

    @Override
    public void setSelection(int start, int end) {
        try {
            super.setSelection(start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCursorLocation();
    }

    /**
     * Heights above 200 px count as the keyboard showing and are stored and persisted. Smaller
     * heights keep the last stored value. When pinned, the bottom padding becomes top padding plus
     * half that value; a height of 800 with top padding 20 gives 420.
     */
    public void onKeyboardHeightChange(int height) {
        if (height > 200) {
            mKeyboardHeight = height;
            WriteSpUtil.setKeyboardHeight(height);
            updateCursorLocation();
        }
        mKeyboardIsShowing = height > 200;
        if (isPinned()) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                    getPaddingTop() + mKeyboardHeight / 2);
        }
    }

    /**
     * Does nothing at position 0. The offset is the container's height minus this view's height,
     * meaning the room taken by views above it. A pinned view passes 0 and an unpinned one passes
     * null.
     */
    @Override
    public void updateCursorLocation() {
        int cursorCount = getSelectionEnd();
        if (cursorCount == 0) {
            return;
        }
        int offset = 0;
        if (mDescView != null) {
            offset = mDescView.getMeasuredHeight() - getMeasuredHeight();
        }
        EditUtil.adjustCursorLocation(mEtTitle, null, WriteDescEditText.this,
                isPhysicalKeyboardConnected(),
                cursorCount, mScrollView, offset, isPinned() ? 0 : null);
    }

    /**
     * mPasting is set before the edit so counting and auto-replace treat it as a paste. With no
     * selection the clipboard text is inserted; otherwise it replaces the selected range and the
     * cursor goes after it.
     */
    public void paste() {
        CharSequence content = CopyUtil.getCopyPlainText();
        if (content == null || content.length() <= 0) {
            MyToastUtil.showToastTop("暂无可粘贴内容");
            return;
        }

        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart == selectionEnd) {
            mPasting = true;
            insertSingleChar(content);
        } else {
            Editable editable = getText();
            if (editable != null) {
                mPasting = true;
                editable.replace(selectionStart, selectionEnd, content);
                setSelection(selectionStart + content.length());
            }
        }
    }

    /**
     * Swaps the cursor's line with the one above: the newline before the line and the line itself
     * are deleted, then the line plus a newline is inserted at the start of the previous line.
     * Insertion and cursor failures are ignored, and the first line only shows a toast.
     */
    public void upMove() {
        // 得到当前行号
        int lineNumber = EditUtil.getLineNumber(WriteDescEditText.this);

        if (lineNumber == 0) {
            ToastUtil.showToast(getContext().getString(R.string.first_line_hint));
            return;
        }

        // 首个索引
        int firstIndex = EditUtil.getEditTextCursorLineFirstIndex(WriteDescEditText.this);

        // 末尾索引
        int lastIndex = EditUtil.getEditTextCursorLineLastIndex(WriteDescEditText.this);

        // 新位置的索引
        int newFirstIndex = EditUtil.getEditTextLineFirstIndexWithIndex(WriteDescEditText.this, firstIndex - 1);

        // 当前行的内容
        Spanned currentContent = (Spanned) EditUtil.getEditTextCursorLineContentSeq(WriteDescEditText.this);
        if (getText() != null) {
            // 从上一行开头到这一行末尾的所有内容删除
            getText().replace(firstIndex - 1, lastIndex + 1, "");
            // 添加到上一行开头
            try {
                getText().insert(newFirstIndex, currentContent + "\n");
            } catch (Exception ignored) {
            }
            try {
                setSelection(newFirstIndex + currentContent.length());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Swaps the cursor's line with the one below: the next line and the newline before it are
     * deleted, then that line plus a newline is inserted at the start of the current line. On the
     * last line, or when there are no lines, only a toast is shown.
     */
    public void downMove() {
        // 得到当前行号
        int lineNumber = EditUtil.getLineNumber(WriteDescEditText.this);

        int lastLineNumber = EditUtil.getLineCount(WriteDescEditText.this);

        if (lastLineNumber == 0) {
            ToastUtil.showToast(getContext().getString(R.string.last_line_hint));
            return;
        }
        lastLineNumber = lastLineNumber - 1;

        if (lineNumber >= lastLineNumber) {
            ToastUtil.showToast(getContext().getString(R.string.last_line_hint));
            return;
        }

        // 首个索引
        int firstIndex = EditUtil.getEditTextCursorLineFirstIndex(WriteDescEditText.this);

        // 末尾索引
        int lastIndex = EditUtil.getEditTextCursorLineLastIndex(WriteDescEditText.this);

        // 下一行首个索引
        int firstNextIndex = EditUtil.getEditTextLineFirstIndexWithIndex(WriteDescEditText.this,
                lastIndex + 2);

        // 下一行末尾索引
        int lastNextIndex = EditUtil.getEditTextLineLastIndexWithIndex(WriteDescEditText.this,
                lastIndex + 2);

        // 下一行的内容
        Spanned nextContent = (Spanned) EditUtil.getEditTextLineContentSeqWithIndex(WriteDescEditText.this,
                lastIndex + 2);
        if (getText() != null) {
            // 删除下一行及其前面的换行
            getText().replace(firstNextIndex - 1, lastNextIndex + 1, "");
            // 将下一行的内容添加到上方
            try {
                getText().insert(firstIndex, nextContent + "\n");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Selects the whole current line up to lastIndex + 1, but only when that range is not empty.
     */
    public void selectP() {
        // 首个索引
        int firstIndex = EditUtil.getEditTextCursorLineFirstIndex(WriteDescEditText.this);

        // 末尾索引
        int lastIndex = EditUtil.getEditTextCursorLineLastIndex(WriteDescEditText.this);

        if (firstIndex < lastIndex + 1) {
            setSelection(firstIndex, lastIndex + 1);
        }
    }

    /**
     * Copies the selection if there is one, otherwise the whole text. Each case shows its own
     * toast.
     */
    public void copy() {
        String selection = getSelectionText();
        if (selection != null) {
            CopyUtil.copyPlainText("复制所选文字", selection);
            MyToastUtil.showToastTop("所选文字已复制到剪切板");
            return;
        }
        Editable textEditable = getText();
        if (textEditable != null) {
            CopyUtil.copyPlainText("复制正字", textEditable.toString());
            MyToastUtil.showToastTop("正文已复制到剪切板");
        }
    }

    public interface CountSavedListener {

        void onTextCountSaved();
    }

    /**
     * The flags are set before the platform handles the menu item, so the watcher counts the
     * change as paste or cut. A paste also posts an AddHistoryEvent first.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            EventBusUtil.post(new AddHistoryEvent());
            mPasting = true;
        }
        if (id == android.R.id.cut) {
            mCutting = true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void setSelectionDelete(boolean selectionDelete) {
        mIsSelectionDelete = selectionDelete;
    }

//--计字
    public long typingSessionCharQty;
    public long typingSessionTextQty;
    public long getTypingSessionCharQty() {
        return typingSessionCharQty;
    }

    public long getTypingSessionTextQty() {
        return typingSessionTextQty;
    }

    /**
     * Counting runs on WriteCountQueue. Pasted or cut text is dropped unless copy counting is on.
     * When copy counting is off, a non-undo insertion of more than 15 characters that equals the
     * clipboard is dropped as a paste. Otherwise it updates the session counters, the focus value
     * in mode 0, the day record and, for typed text, the upload count, then notifies the listener.
     */
    public final void addTextCount(String content, boolean isUndoRedo) {
        if (StrUtil.isEmpty(content)) {
            return;
        }
        if (mPasting || mCutting) {
            if (!mCopyCountEnable) {
                return;
            }
        }
        // Captured now because afterTextChanged resets mPasting right after this edit, and the
        // queued task reads this copy instead.
        final boolean pasting = mPasting;
        WriteCountQueue.post(() -> {
            long currentCharCount = WriteTextCountUtil.charCount(content);
            long currentTextCount = WriteTextCountUtil.textCount(content);

            if (!isUndoRedo) {
                if (currentCharCount > 15 && !mCopyCountEnable) {
                    CharSequence copyPlainText = CopyUtil.getCopyPlainText();
                    if (copyPlainText != null
                            && content.equals(copyPlainText.toString())) {
                        // 和剪贴板内容一致，又是粘贴来的
                        return;
                    }
                }
            }

            if (!isGang()) {
                typingSessionCharQty += currentCharCount;
                typingSessionTextQty += currentTextCount;
            }

            if (FocusManager.targetMode == 0) {
                FocusManager.curValue += currentCharCount;
            }

            WriteDayRecordDao.addCharCount(currentCharCount, currentTextCount, isGang());

            if (!pasting) {
                SocketManager.typingToUploadQty += currentCharCount;
                SocketManager.getInstance().sendCharQtyTimer();
            }

            if (mCountSavedListener != null) {
                mCountSavedListener.onTextCountSaved();
            }
        });
    }

    /**
     * Typed deletions always lower the upload count, even when delete counting is off; cuts and
     * selection deletions do not. After that the stored counts change only for undo or redo, or
     * when delete counting is on.
     */
    public final void deleteTextCount(String content, boolean isUndoRedo) {
        if (StrUtil.isEmpty(content)) {
            return;
        }
        if (mCutting || mPasting) {
            if (!mCopyCountEnable) {
                return;
            }
        }

        final boolean cutting = mCutting;
        final boolean selectionDelete = mIsSelectionDelete;
        final boolean composing = mComposingText != null;
        WriteCountQueue.post(() -> {
            long currentCharCount = WriteTextCountUtil.charCount(content);
            long currentTextCount = WriteTextCountUtil.textCount(content);

            if (!cutting) {
                if (!selectionDelete) {
                    SocketManager.typingToUploadQty -= currentCharCount;
                    SocketManager.getInstance().sendCharQtyTimer();
                }
            }

            if (!isUndoRedo && !mDeleteCountEnable) {
                return;
            }
            if (StrUtil.isEmpty(content)) {
                return;
            }
            // Large selection deletions are not subtracted. Deleting a 10-character selection
            // returns here, while a 3-character one, a cut or a deletion during composing is still
            // subtracted.
            if (!cutting && !composing && selectionDelete && currentCharCount >= 8) {
                return;
            }

            if (!isGang()) {
                typingSessionCharQty -= currentCharCount;
                typingSessionTextQty -= currentTextCount;
                if (typingSessionCharQty < 0) {
                    typingSessionCharQty = 0;
                }
                if (typingSessionTextQty < 0) {
                    typingSessionTextQty = 0;
                }
            }

            if (FocusManager.targetMode == 0) {
                FocusManager.curValue -= currentCharCount;
            }

            WriteDayRecordDao.deleteCharCount(currentCharCount, currentTextCount, isGang());

            if (mCountSavedListener != null) {
                mCountSavedListener.onTextCountSaved();
            }
        });
    }

    /**
     * Set just before a pair or fill span is inserted. It stops IME cursor moves and card
     * highlighting until onSelectionChanged resets it.
     */
    public boolean isFillingRect = false;

    /**
     * Inserts left + hint + right at the cursor, or replaces the selected text with it. It then
     * selects the span's interior, so the hint is selected and typing replaces it. For "(" and ")"
     * with a hint of n characters, the selection runs from start + 1 to start + 1 + n.
     */
    public void fillRect(String leftText, String rightText) {

        int start = getSelectionStart();
        int end = getSelectionEnd();

        Editable editable = getText();
        if (editable == null) {
            return;
        }

        SpannableStringBuilder ssb = createFillRectSpan(leftText, rightText, false);
        if (ssb != null) {
            isFillingRect = true;
            if (start == end) {
                editable.insert(start, ssb);
            } else {
                editable.replace(start, end, ssb);
            }
            try {
                setSelection(leftText.length() + start, start + ssb.length() - rightText.length());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Markers are drawn before super.draw so the text paints over them. updateBackground clears
     * the background, so nothing covers them.
     */
    @Override
    public void draw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.draw(canvas);
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            super.draw(canvas);
            return;
        }
        drawFuBiLine(canvas, layout, editable);
        if (isEnableFillRect()) {
            drawFillRect(canvas, layout, editable);
        }
        super.draw(canvas);
    }

    /**
     * Shared by both drawing methods. Each call sets its own style, width and colour before
     * drawing.
     */
    public Paint mPaint;

    /**
     * Each fill span gets a stroked rounded box, alternating blue and red in the order getSpans
     * returns them. Widths are measured with the view's base paint, so styling applied by spans is
     * not taken into account.
     */
    public final void drawFillRect(Canvas canvas, Layout layout, Editable editable) {
        int topPadding = getPaddingTop(); // 添加顶部填充
        FillRectSpan[] spans = editable.getSpans(0, length(), FillRectSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        RectF rect = new RectF();
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4f);
        int lineCount = layout.getLineCount();
        int leftPadding = getPaddingLeft(); // 添加左边填充
        int index = 0;
        for (FillRectSpan span : spans) {
            int bgColor;
            int resId;
            if (index % 2 == 0) {
                resId = R.color.colorFillRectBgBlue;
            } else {
                resId = R.color.colorFillRectBgRed;

            }
            bgColor = SimpleUtil.getColor(resId);
            mPaint.setColor(bgColor);
            index++;

            int start = editable.getSpanStart(span); // 获取span的起始索引值
            int end = editable.getSpanEnd(span); // 获取span的结束索引值
            int startLine = layout.getLineForOffset(start); // 获取开始字符索引的行
            int endLine = layout.getLineForOffset(end); // 获取结束字符索引的行
            int lineStart = layout.getLineStart(startLine); // 获取开始行的开始字符索引
            // An empty span is widened by 6 px on each side so it still shows a 12 px box. The
            // bottom leaves out the extra line spacing except on the last line, so the box hugs
            // the glyphs.
            if (startLine == endLine) {
                String wholeText = editable.subSequence(start, end).toString();
                String beforeSelectionText = editable.subSequence(lineStart, start).toString();
                rect.top = layout.getLineTop(startLine) + topPadding;
                rect.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(beforeSelectionText))
                        + leftPadding + (wholeText.isEmpty() ? -6 : 0);
                rect.right = (int) (rect.left + getPaint().measureText(wholeText))
                        + (wholeText.isEmpty() ? 12 : 0);
                rect.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == lineCount ? 0 : getLayout().getSpacingAdd())) + topPadding;
                canvas.drawRoundRect(rect, 8, 8, mPaint);
                continue;
            }

            // 第一行选择的内容
            String firstSelectionText = editable.subSequence(start, layout.getLineEnd(startLine)).toString();
            // 当前行选择内容开始前的文字
            String beforeSelectionText = editable.subSequence(lineStart, start).toString();
            // 第一行
            rect.top = layout.getLineTop(startLine) + topPadding;
            rect.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(beforeSelectionText))
                    + leftPadding;
            rect.right = (int) (rect.left + getPaint().measureText(firstSelectionText));
            // The ++startLine inside this expression also moves startLine to the next line, which
            // is where the middle-line loop starts.
            rect.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == lineCount ? 0 : layout.getSpacingAdd())) + topPadding;

            canvas.drawRoundRect(rect, 8, 8, mPaint);

            // 中间的行
            for (; startLine < endLine; ) {
                rect.top = layout.getLineTop(startLine) + topPadding;
                rect.left = (int) layout.getLineLeft(startLine) + leftPadding;
                rect.right = (int) layout.getLineRight(startLine) + leftPadding;
                // The same increment advances the loop: each middle line gets a full-width box and
                // the loop stops at endLine.
                rect.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == lineCount ? 0 : layout.getSpacingAdd())) + topPadding;
                canvas.drawRoundRect(rect, 8, 8, mPaint);
            }
            // 最后一行
            String lastSelectionText = editable.subSequence(layout.getLineEnd(endLine - 1), end).toString();
            rect.top = layout.getLineTop(endLine) + topPadding;
            rect.left = (int) layout.getLineLeft(endLine) + leftPadding;
            rect.right = (int) (rect.left + getPaint().measureText(lastSelectionText));
            // On the last line the box runs from the line's left edge to the end of the span text.
            rect.bottom = (int) (layout.getLineBottom(endLine) - (++endLine == lineCount ? 0 : layout.getSpacingAdd())) + topPadding;
            canvas.drawRoundRect(rect, 8, 8, mPaint);
        }
    }

//--Ctrl 快捷键捕获

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Ctrl+S, Ctrl+V and Ctrl+Z are always consumed, and Ctrl+C and Ctrl+Tab are consumed even
        // when nothing happens. Ctrl+Shift+Q and Ctrl+Shift+X fall through to the platform.
        // Shift+Tab without Ctrl removes an indent. Ctrl+V uses this class's plain-text paste.
        if (event.isCtrlPressed()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_Q:
                    if (!event.isShiftPressed()) {
                        EventBusUtil.post(new ShortcutEvent(6));
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_S:
                    EventBusUtil.post(new ShortcutEvent(1));
                    return true;
                case KeyEvent.KEYCODE_Z:
                    if (event.isShiftPressed()) {
                        redo();
                    } else {
                        undo();
                    }
                    return true;
                case KeyEvent.KEYCODE_X:
                    if (!event.isShiftPressed()) {
                        return cut();
                    }
                    break;
                case KeyEvent.KEYCODE_V:
                    paste();
                    return true;
                case KeyEvent.KEYCODE_C:
                    if (!event.isShiftPressed()) {
                        copySelection();
                    }
                    return true;
                case KeyEvent.KEYCODE_TAB:
                    try {
                        fastTab();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
            }
        } else if (event.isShiftPressed() && event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
            try {
                fastNoTab();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * mCutting is set between the copy and the delete, so the watcher counts the deletion as a
     * cut. Without a selection, copySelection fails and nothing is removed.
     */
    public boolean cut() {
        if (copySelection()) {
            mCutting = true;
            deleteSelection();
            return true;
        }
        return false;
    }

    /**
     * Shows a toast when there is no selection and returns false; otherwise copies the selection
     * as plain text and returns true.
     */
    public final boolean copySelection() {
        if (!hasSelection()) {
            MyToastUtil.showToastTop("请选中文字");
            return false;
        } else {
            String selectText = getSelectionText();
            CopyUtil.copyPlainText("锦鲤写作复制内容", selectText);
            MyToastUtil.showToastTop("已复制到剪贴板");
            return true;
        }
    }

    public final void deleteSelection() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart == selectionEnd) {
            //Nothing selected.
            return;
        }

        int min = Math.min(selectionStart, selectionEnd);
        int max = Math.max(selectionStart, selectionEnd);
        if (getText() != null) {
            getText().replace(min, max, "");
        }
    }

    /**
     * Inserts two full-width spaces at the start of the cursor's line and ignores failures. The
     * cursor itself is not moved.
     */
    public void fastTab() {
        int cursorIndex = getSelectionStart();
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int index = EditUtil.getEditTextLineFirstIndexWithIndex(WriteDescEditText.this, cursorIndex);
        String line = EditUtil.getEditTextLineContentWithIndex(WriteDescEditText.this, cursorIndex);
        try {
            editable.insert(index, "　　");
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the first two characters of the cursor's line only when the line starts with two
     * full-width spaces, undoing fastTab.
     */
    public void fastNoTab() {
        int index = getSelectionStart();
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int firstIndex = EditUtil.getEditTextLineFirstIndexWithIndex(WriteDescEditText.this, index);
        String line = EditUtil.getEditTextLineContentWithIndex(WriteDescEditText.this, index);
        if (line.length() > 0 && line.startsWith("　　")) {
            editable.replace(firstIndex, firstIndex + 2, "");
        }
    }

    public int mCursorX;
    public int mCursorY;
    public boolean mCursorLeft;

    /**
     * Records whether the touch is on the left half of the view. Exceptions thrown by the platform
     * handler are swallowed and reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCursorLeft = event.getX() < getWidth() / 2f;

        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Moves the cursor one position left using the current layout; it does nothing before layout
     * or without text.
     */
    public void moveLeft() {
        if (getText() == null) {
            return;
        }
        if (getLayout() == null) {
            return;
        }
        Selection.moveLeft(getText(), getLayout());
    }

    public void moveRight() {
        if (getText() == null) {
            return;
        }
        if (getLayout() == null) {
            return;
        }
        Selection.moveRight(getText(), getLayout());
    }

    /**
     * Each FuBi span gets a wavy underline at 75% of its colour's alpha. The wave height is 2/15
     * and the wavelength 16/45 of the text size, so a 45 px size gives 6 px and 16 px.
     */
    public final void drawFuBiLine(Canvas canvas, Layout layout, Editable editable) {
        int topPadding = getPaddingTop(); // 添加顶部填充
        float textSize = getTextSize();
        FuBiSpan[] spans = editable.getSpans(0, length(), FuBiSpan.class);
        if (spans == null || spans.length <= 0) {
            return;
        }
        RectF rect = new RectF();
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        int lineCount = layout.getLineCount();
        int leftPadding = getPaddingLeft(); // 添加左边填充

        float waveHeight = 0.13333334f * textSize;
        float waveWidth = textSize * 0.35555556f;

        Path path = new Path();
        for (FuBiSpan span : spans) {
            int color = ColorUtil.setColorAlpha(span.getForegroundColor(), 0.75f);
            mPaint.setColor(color);

            int start = editable.getSpanStart(span); // 获取span的起始索引值
            int end = editable.getSpanEnd(span); // 获取span的结束索引值
            int startLine = layout.getLineForOffset(start); // 获取开始字符索引的行
            int endLine = layout.getLineForOffset(end); // 获取结束字符索引的行
            int lineStart = layout.getLineStart(startLine); // 获取开始行的开始字符索引
            if (startLine == endLine) {
                String wholeText = editable.subSequence(start, end).toString();
                String beforeSelectionText = editable.subSequence(lineStart, start).toString();
                float selectWidth = getPaint().measureText(wholeText);
                rect.top = layout.getLineTop(startLine) + topPadding;
                rect.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(beforeSelectionText))
                        + leftPadding;
                rect.right = (int) (rect.left + selectWidth);
                rect.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == lineCount ? 0 : getLayout().getSpacingAdd())) + topPadding;

                // 画波浪线，需要移动到起始点
                float startX = rect.left;
                float startY = rect.bottom;
                path.reset();
                path.moveTo(startX, startY);
                // Each pass draws one full period, a crest and then a trough, and the loop runs
                // while i is at most the width. The wave can therefore run up to one wavelength
                // past the span's end.
                for (float i = 0; i <= selectWidth; i += waveWidth) {
                    // 画正弦形线，并将结束点当做下一个开始点
                    path.rQuadTo(waveWidth / 4f, -waveHeight, waveWidth / 2f, 0);
                    path.rQuadTo(waveWidth / 4f, waveHeight, waveWidth / 2f, 0);
                }
                canvas.drawPath(path, mPaint);
                continue;
            }

            // 第一行选择的内容
            String firstSelectionText = editable.subSequence(start, layout.getLineEnd(startLine)).toString();
            // 当前行选择内容开始前的文字
            String beforeSelectionText = editable.subSequence(lineStart, start).toString();
            // 第一行
            rect.top = layout.getLineTop(startLine) + topPadding;
            rect.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(beforeSelectionText))
                    + leftPadding;
            rect.right = (int) (rect.left + getPaint().measureText(firstSelectionText));
            // As in drawFillRect, ++startLine in this expression also moves the loop below to the
            // second line of the span.
            rect.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == lineCount ? 0 : layout.getSpacingAdd())) + topPadding;

            // 画波浪线，需要移动到起始点
            float startX = rect.left;
            float startY = rect.bottom;
            path.reset();
            path.moveTo(startX, startY);
            for (float i = 0; i <= rect.width(); i += waveWidth) {
                // 画正弦形线，并将结束点当做下一个开始点
                path.rQuadTo(waveWidth / 4f, -waveHeight, waveWidth / 2f, 0);
                path.rQuadTo(waveWidth / 4f, waveHeight, waveWidth / 2f, 0);
            }
            canvas.drawPath(path, mPaint);

            // 中间的行
            for (; startLine < endLine; ) {
                rect.top = layout.getLineTop(startLine) + topPadding;
                rect.left = (int) layout.getLineLeft(startLine) + leftPadding;
                rect.right = (int) layout.getLineRight(startLine) + leftPadding;
                rect.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == lineCount ? 0 : layout.getSpacingAdd())) + topPadding;

                // 画波浪线，需要移动到起始点
                startX = rect.left;
                startY = rect.bottom;
                path.reset();
                path.moveTo(startX, startY);
                for (float i = 0; i <= rect.width(); i += waveWidth) {
                    // 画正弦形线，并将结束点当做下一个开始点
                    path.rQuadTo(waveWidth / 4f, -waveHeight, waveWidth / 2f, 0);
                    path.rQuadTo(waveWidth / 4f, waveHeight, waveWidth / 2f, 0);
                }
                canvas.drawPath(path, mPaint);
            }
            // 最后一行
            String lastSelectionText = editable.subSequence(layout.getLineEnd(endLine - 1), end).toString();
            rect.top = layout.getLineTop(endLine) + topPadding;
            rect.left = (int) layout.getLineLeft(endLine) + leftPadding;
            rect.right = (int) (rect.left + getPaint().measureText(lastSelectionText));
            rect.bottom = (int) (layout.getLineBottom(endLine) - (++endLine == lineCount ? 0 : layout.getSpacingAdd())) + topPadding;

            // 画波浪线，需要移动到起始点
            startX = rect.left;
            startY = rect.bottom;
            path.reset();
            path.moveTo(startX, startY);
            for (float i = 0; i <= rect.width(); i += waveWidth) {
                // 画正弦形线，并将结束点当做下一个开始点
                path.rQuadTo(waveWidth / 4f, -waveHeight, waveWidth / 2f, 0);
                path.rQuadTo(waveWidth / 4f, waveHeight, waveWidth / 2f, 0);
            }
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * The marker starts near the right screen edge (screen width minus 40 scaled units) at the top
     * of the cursor's line. It is shifted by the container, title and half-line offsets into
     * screen position.
     */
    public void onDragStart(ImageView cursorView) {
        Layout layout = getLayout();
        if (layout != null) {

            int line = layout.getLineForOffset(getSelectionStart());
            int currentCursorTop = layout.getLineTop(line);
            mCursorX = DisplayUtil.getScreenWidth() - SimpleUtil.getScaledValue(40);
            mCursorY = currentCursorTop;
            int offset = 0;
            int offset2 = 0;
            if (mDescView != null) {
                offset = SimpleUtil.getScaledValue(70);
                offset2 = mDescView.getMeasuredHeight() - getMeasuredHeight() - SimpleUtil.getScaledValue(45);
            }
            int offset3 = 0;
            if (mEtTitle != null) {
                offset3 = mEtTitle.getMeasuredHeight();
            }
            int realX = mCursorX + offset;
            float realY = mCursorY + offset2 + offset3 + getLineHeight() / 2f;
            dragCursorStart(realX, realY, cursorView);
        }
    }

    public void onDragMove(float dX, float dY, ImageView cursorView) {
        dragCursorMove(dX, dY, cursorView);
    }

    /**
     * A tap without movement only hides the marker and shows a hint; the cursor stays where it
     * was.
     */
    public void onDragEnd(float x, float y, boolean hasMoved, ImageView cursorView) {
        if (!hasMoved) {
            cursorView.setVisibility(GONE);
            MyToastUtil.showToastTop("按住拖拽改变光标位置");
            return;
        }

        dragCursorEnd(x, y + getLineHeight() / 2f, cursorView);
    }

    /**
     * The marker is placed before it is made visible, so it does not appear at its old position. A
     * 50 ms vibration marks the start of the drag.
     */
    public final void dragCursorStart(float x, float y, ImageView cursorView) {
        // 设置光标view动画起始点
        cursorView.setTranslationX(x);
        cursorView.setTranslationY(y);
        // 使光标view动画起始点生效
        cursorView.setVisibility(VISIBLE);

        // 震动
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            long milliseconds = 50;
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Finger movement is scaled by mLingMingDu (1.5), so a 100 px drag moves 150 px. The marker
     * gets the layout offsets, but the text position uses only the view's own coordinates. A
     * quarter of the glyph height is added, for example 12 px for a 60 px line with 12 px extra
     * spacing. The result is clamped to the text length.
     */
    public final void dragCursorMove(float dX, float dY, ImageView cursorView) {
        // 使光标view动画起始点生效
        cursorView.setVisibility(VISIBLE);

        int offset = 0;
        int offset2 = 0;
        if (mDescView != null) {
            offset = SimpleUtil.getScaledValue(70);
            offset2 = mDescView.getMeasuredHeight() - getMeasuredHeight() - SimpleUtil.getScaledValue(45);
        }
        float cursorX = mCursorX + offset + dX * mLingMingDu;
        cursorView.setTranslationX(cursorX);
        int offset3 = 0;
        if (mEtTitle != null) {
            offset3 = mEtTitle.getMeasuredHeight();
        }
        float cursorY = mCursorY + offset3 + offset2 + dY * mLingMingDu;
        cursorView.setTranslationY(cursorY);

        float realX = mCursorX + dX * mLingMingDu;
        float realY = mCursorY + dY * mLingMingDu;
        // 字高的四分之一
        float quarterChar = (getLineHeight() - getLineSpacingExtra()) / 4f;
        realY += quarterChar;

        int offsetForPosition = getOffsetForPosition(realX, realY);

        int finalSelection = offsetForPosition;
        if (finalSelection > length()) {
            finalSelection = length();
        }
        setSelection(finalSelection);
    }

    /**
     * Only hides the marker and refocuses; the cursor was already moved during the drag.
     */
    public final void dragCursorEnd(float x, float y, ImageView cursorView) {
        cursorView.setVisibility(GONE);
        requestFocus();
    }

    /**
     * Handles Enter the same way the input connection does for jump-out and Vp, then builds a
     * newline block. When auto-period is on and the previous character needs one, a full stop
     * comes first. With one empty line and indent on, the block is a newline, an extra newline and
     * two full-width spaces. It always returns true.
     */
    public boolean handleEnter() {
        int currentSelectionStart = getSelectionStart();
        Editable editable = getText();
        if (editable != null) {
            FillRectSpan[] spans = editable.getSpans(currentSelectionStart, currentSelectionStart, FillRectSpan.class);
            if (spans != null && spans.length > 0 && isEnableJumpOut()) {
                List<FillRectSpan> spanList = new ArrayList<>(Arrays.asList(spans));

                Collections.sort(spanList, (s1, s2) -> {
                    return Integer.compare(editable.getSpanStart(s1), editable.getSpanStart(s2));
                });

                Collections.reverse(spanList);
                FillRectSpan topSpan = spanList.get(0);
                int spanEnd = editable.getSpanEnd(topSpan);
                setSelection(Math.min(spanEnd + 1, length()));
                editable.removeSpan(topSpan);
                WriteSpUtil.setFirstFillRect(false);
                return true;
            } 
            
            if (isVp()) {
                clearFillRectSpans(editable);
                if (isEnableJumpOut()) {
                    if (editable.length() > currentSelectionStart && EditUtil.isPairCharRight(editable.charAt(currentSelectionStart))) {
                        setSelection(Math.min(currentSelectionStart + 1, length()));
                        return true;
                    }
                }
            }

            int emptyLineNumber = WriteSpUtil.getFormatEmptyLine();
            boolean autoTabEnable = WriteSpUtil.isFormatIndent();
            if (currentSelectionStart > 0 && WriteSpUtil.isAutoAddJuHao()
                    && EditUtil.needAddJuHao(editable.charAt(currentSelectionStart - 1))) {
                // Both auto-new-chapter branches need isAutoNewChapter true and a listener, and
                // this class provides neither.
                if (isAutoNewChapter()) {
                    WriteEditText.OnJudgeAutoNewChapterListener listener = getOnJudgeAutoNewChapterListener();
                    if (listener != null && listener.isNeedNewChapter()) {
                        insertSingleChar("。");
                        return true;
                    }
                }
                StringBuilder contentSb = new StringBuilder();
                contentSb.append("。").append("\n");
                if (emptyLineNumber > 0) {
                    for (int i = 0; i < emptyLineNumber; i++) {
                        contentSb.append("\n");
                    }
                }
                String content = contentSb.append(autoTabEnable ? "　　" : "").toString();
                insertSingleChar(content);
                return true;
            }
        }

        if (isAutoNewChapter()) {
            WriteEditText.OnJudgeAutoNewChapterListener listener = getOnJudgeAutoNewChapterListener();
            if (listener != null && listener.isNeedNewChapter()) {
                return true;
            }
        }
        
        StringBuilder contentSb = new StringBuilder();
        int emptyLineNumber = WriteSpUtil.getFormatEmptyLine();
        boolean autoTabEnable = WriteSpUtil.isFormatIndent();
        contentSb.append("\n");
        if (emptyLineNumber > 0) {
            for (int i = 0; i < emptyLineNumber; i++) {
                contentSb.append("\n");
            }
        }
        String content = contentSb.append(autoTabEnable ? "　　" : "").toString();
        insertSingleChar(content);
        return true;
    }

    /**
     * Always false for this view, so Enter never ends the chapter here.
     */
    @Override
    public boolean isAutoNewChapter() {
        return false;
    }
}
