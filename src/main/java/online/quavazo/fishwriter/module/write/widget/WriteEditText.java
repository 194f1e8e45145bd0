package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ToastUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.AddHistoryEvent;
import online.quavazo.fishwriter.data.event.ToolBarTapEvent;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.model.StackRecord;
import online.quavazo.fishwriter.module.write.event.AddFuBiEvent;
import online.quavazo.fishwriter.module.write.event.EditCardEvent;
import online.quavazo.fishwriter.module.write.event.EditFuBiEvent;
import online.quavazo.fishwriter.module.write.event.ShortcutEvent;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.RegexUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.flower.ConfettiView;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.MinGanWordBgSpan;
import online.quavazo.fishwriter.ui.widget.SearchBgSpan;
import online.quavazo.fishwriter.util.AutoFormatUtil;
import online.quavazo.fishwriter.util.EditUtil;
import online.quavazo.fishwriter.util.ImeUtils;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.StringUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class WriteEditText extends CustomFontEditText implements IWriteEditHost {

    /**
     * Text the input method is still composing, set through setComposingText from
     * MyInputConnection and reset to null when composing finishes. While it is non-null,
     * highlightCards does nothing, typed text is not read aloud, and deleteTextCount treats a
     * removal as part of composing.
     */
    public CharSequence mComposingText;
    /**
     * The composing value that the most recent setComposingText call replaced.
     */
    public CharSequence mLastComposingText;
    public ConfettiView mConfettiView; // 礼花视图
    public float mGridLineOpacity = 0.25f; // 引导线不透明度

    /**
     * Auto new chapter switch and its threshold. updateAutoNewChapter loads both from preferences,
     * and isAutoNewChapter compares the threshold with mTextCount.
     */
    public boolean mAutoNewChapter;
    public long mAutoNewChapterQty;

    /**
     * applyHighlighting reads this to choose between scrolling a located mark to the top of the
     * screen (menu open) or to its centre.
     */
    public boolean isChapterMenuOpen(){
        return mChapterMenuOpen;
    }

    public boolean mChapterMenuOpen;

    public void setChapterMenuOpen(boolean chapterMenuOpen){
        this.mChapterMenuOpen = chapterMenuOpen;
    }

    /**
     * Asked whenever Enter is pressed while isAutoNewChapter() holds. Returning true makes the
     * Enter handlers insert no newline: only a full stop when one is due, otherwise nothing at
     * all.
     */
    public interface OnJudgeAutoNewChapterListener {
        boolean isNeedNewChapter();
    }

    public OnJudgeAutoNewChapterListener mOnJudgeAutoNewChapterListener;

    /**
     * Epoch milliseconds of the first and last counted write of the current day. addTextCount
     * saves both for the previous day and restarts firstWriteTime once lastWriteTime is no longer
     * today.
     */
    public long firstWriteTime;
    public long lastWriteTime;

    public void setFirstWriteTime(long firstWriteTime) {
        this.firstWriteTime = firstWriteTime;
    }

    public void setLastWriteTime(long lastWriteTime){
        this.lastWriteTime = lastWriteTime;
    }

    public long getFirstWriteTime(){
        return firstWriteTime;
    }

    public long getLastWriteTime(){
        return lastWriteTime;
    }


    /**
     * Converts single half-width punctuation from a physical keyboard into full-width forms in
     * MyInputConnection.commitText.
     */
    public boolean mAutoHalfToFull;
    /**
     * When on, a single opening pair character from a physical keyboard is inserted together with
     * its closing partner, with the cursor placed between them.
     */
    public boolean mDoubleCharAutoFill; // 是否自动填充双引号/小括号等
    /**
     * When on, a full-width colon from a physical keyboard is followed by a pair of curly quotes.
     */
    public boolean mMaoAutoQuote;
    /**
     * When true, addTextCount and deleteTextCount leave the typing-session counters alone and pass
     * true to the day-record DAO.
     */
    public boolean mIsGang;

    /**
     * One compiled mark rule. applyHighlighting styles only the first match of pattern with style.
     * needLocation is a one-shot request to move the cursor to that match. done suppresses the
     * style but still allows locating.
     */
    public static class PatternStyle {

        public Pattern pattern;
        public CharacterStyle style;
        public boolean needLocation;
        public boolean done;

        public PatternStyle(Pattern pattern, CharacterStyle style, boolean needLocation, boolean done) {
            this.pattern = pattern;
            this.style = style;
            this.needLocation = needLocation;
            this.done = done;
        }
    }

    /**
     * isGang() is read inside the queued counting tasks, so it reflects the flag when the task
     * runs, not when the text changed.
     */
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
     * True only when the feature is on, the threshold is at least 50, the counted words exceed the
     * threshold, and the cursor is either at the very end or at the end of the right-trimmed text.
     * For example, in "abc\n\n" (length 5, trimmed length 3) the cursor qualifies at 3 or at 5.
     */
    @Override
    public boolean isAutoNewChapter() {
        // 光标在末尾或者末尾回车后
        String text = StringUtil.trimRight(getTextNonNull());
        // mTextCount is filled in asynchronously after each change, so this comparison can use a
        // count that is one edit behind.
        return mAutoNewChapter && mTextCount > mAutoNewChapterQty && mAutoNewChapterQty >= 50
                && (getSelectionStart() == this.length() || getSelectionStart() == text.length());
    }

    /**
     * Gives an empty string instead of null so callers can call String methods without checking.
     */
    public String getTextNonNull() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        return text.toString();
    }

    public long getAutoNewChapterQty() {
        return mAutoNewChapterQty;
    }

    /**
     * Enabled replacement rules, reloaded by updateAutoReplaceRule. mIsAutoReplacing is a one-shot
     * guard: it is set when a replacement is made and cleared by the next afterTextChanged. That
     * stops the replacement's own edit from triggering another replacement.
     */
    public List<AutoReplaceBox> mAutoReplaceBoxes;
    public boolean mIsAutoReplacing;

    /**
     * Must be called again after the rules change; autoReplace and autoReplaceWhenCommit read only
     * this cached list.
     */
    public void updateAutoReplaceRule() {
        mAutoReplaceBoxes = AutoReplaceDao.getAllEnabled();
    }


    /**
     * Mark rules built by refreshFuBiData. applyHighlighting consumes their needLocation flags.
     */
    public List<PatternStyle> patternStyles = new ArrayList<>();

    public void setPatternStyles(List<PatternStyle> patternStyles) {
        this.patternStyles = patternStyles;
    }

    /**
     * Receives the mark whose span contains the cursor, found by checkCursorPosition.
     */
    public OnCursorMatchedListener onCursorMatchedListener;

    public void setOnCursorMatchedListener(OnCursorMatchedListener onCursorMatchedListener) {
        this.onCursorMatchedListener = onCursorMatchedListener;
    }

    /**
     * Number of card matches applied by the last highlightCards run. Text is only rewritten when
     * the new count differs or a refresh is forced. restoreText resets it to 0 so a newly loaded
     * chapter is highlighted again.
     */
    public int lastHighLightSize = 0;
    private void highlightCards() {
        this.highlightCards(false);
    }

    /**
     * Rebuilds all card highlight spans. It matches each card's name (and alias) as a regular
     * expression over the whole text on a copy, then swaps the copy in with setText. While input
     * is still being composed it returns at once; finishComposingText calls it again when
     * composing ends.
     */
    private void highlightCards(boolean forceLight){
        if (mComposingText != null) {
            return;
        }

        if (CollectionUtil.isEmpty(mCardBoxes)) {
            // 关闭高亮
            clearCardSpans();
            return;
        }

        Editable editable = getText();
        if (editable == null) {
            return;
        }

        // Skipped while a pair is being inserted, so the pending cursor placement between the two
        // symbols is not disturbed by a setText.
        if (isFillingRect) {
            return;
        }

        // Saved before setText, which moves the cursor, so the cursor can be put back afterwards.
        int oldOffset = getSelectionStart();

        // Spans are built on a copy that still carries the existing mark, search and fill spans,
        // so setText(style) keeps those while the card spans are replaced.
        SpannableStringBuilder style = new SpannableStringBuilder(editable);
        String text = editable.toString();

        // 清空以前所有
        clearCardSpans(style);

        int highLightSize = 0;

        // 循环添加新规则
        for (CardBox cardBox : mCardBoxes) {

            // The card name is used as a regular expression. An alias is joined with "|", so "Li"
            // with alias "Lee" gives "Li|Lee" and either spelling is highlighted.
            String nameRegular = cardBox.getName();

            String aliasName = cardBox.getAliasName();

            // 别名拼接
            if (!StrUtil.isEmpty(aliasName)) {
                nameRegular = nameRegular +"|"+aliasName;
            }
            // A name that is not a valid regular expression makes Pattern.compile throw; the
            // exception is swallowed and only that card is skipped.
            try {
                Pattern pattern = Pattern.compile(nameRegular);
                Matcher matcher = pattern.matcher(text);


                // Each match gets its own span holding the card id, which the insertion action
                // menu reads. Exclusive bounds stop text typed at a match's edge from joining the
                // highlight.
                while (matcher.find()) {
                    style.setSpan(new CardSpan(cardBox.getId(), cardBox.toAndroidColor()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    highLightSize++;
                }
            } catch (Exception e) {

            }
        }

        // 强制刷新或者高亮数量变化时才应用
        if (forceLight || lastHighLightSize != highLightSize) {
            // Only the number of matches is compared, so an edit that keeps the count unchanged
            // leaves the existing spans as they are. The flag makes the watcher skip counting and
            // recording for the setText below, and afterTextChanged clears it.
            mIsApplyHighlight = true;
            // 先移除所有 Span
            clearCardSpans();
            // 再设置 Text
            setText(style);
            // 重置光标
            int newOffset = Math.min(getText().length(), oldOffset);
            // The cursor is clamped to the new length. Passing false skips updateCursorLocation,
            // so re-highlighting does not scroll the view.
            setSelection(newOffset, false);

            lastHighLightSize = highLightSize;
        }
    }

    /**
     * Re-applies mark styling. The old mark spans are removed from the live text first; then only
     * the first match of each pattern is styled on a copy, and the copy replaces the text. A
     * pattern with needLocation moves the cursor to its match start and clears the flag, so the
     * jump happens once per refreshFuBiData request.
     */
    private void applyHighlighting() {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // This removal happens even when there are no patterns. In that case the old marks are
        // simply dropped and no setText follows.
        clearFuBiSpans();
        if (CollectionUtil.isEmpty(patternStyles)) {
            return;
        }
        // Set before the setText below so the watcher skips counting and undo recording.
        // afterTextChanged resets it.
        mIsApplyFuBi = true;
        SpannableStringBuilder style = new SpannableStringBuilder(editable);
        String text = editable.toString();

        // Defaults to the current cursor and changes only when a pattern requested location.
        int newOffset = getSelectionStart();

        boolean hasNeedLocation = false;
        // With several located patterns, the last one that matched decides newOffset.
        for (PatternStyle ps : patternStyles) {
            Matcher matcher = ps.pattern.matcher(text);
            if (matcher.find()) {
                if (ps.needLocation) {
                    newOffset = matcher.start();
                    ps.needLocation = false;
                    hasNeedLocation = true;
                    MyToastUtil.showToastTop("已定位到标记位置～");
                }
                // Finished marks are not styled but can still be located.
                if (!ps.done) {
                    style.setSpan(ps.style, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (ps.needLocation) {
                    MyToastUtil.showToastTop("未找到关联的标记内容，可能是编辑或者删除了～");
                }
            }
        }

        // 替换新
        setText(style);

        // Clamped because the match start came from the text before setText.
        newOffset = Math.min(getText().length(), newOffset);
        setSelection(newOffset, false);

        // Scrolling to a located mark happens only while the soft keyboard is hidden.
        if (hasNeedLocation && !isKeyboardIsShowing()) {
            if (isChapterMenuOpen()) {
                EditUtil.adjustCursorLocationScreenTop(mEtTitle, mDescView, this, getSelectionEnd(), mScrollView);
            }  else {
                EditUtil.adjustCursorLocationScreenCenter(mEtTitle, mDescView, this, getSelectionEnd(), mScrollView);
            }
        }


    }

    // 光标落在标记区间内时回调
    public final void checkCursorPosition() {
        // Reports the first mark span whose range contains the cursor, counting both ends as
        // inside. For example, a cursor at 5 matches a span 3..5. onSelectionChanged schedules
        // this 50 ms after a move while the keyboard is showing.
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        String text = editable.toString();
        // 获取光标位置
        int cursorPosition = getSelectionStart();
        FuBiSpan[] spans = getAllFuBiSpan();
        if (spans == null) return;
        // 遍历所有样式区间，检查光标是否在其中
        for (FuBiSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (cursorPosition >= spanStart && cursorPosition <= spanEnd) {
                if (onCursorMatchedListener != null) {
                    onCursorMatchedListener.onMatched(text.substring(spanStart,spanEnd), spanStart, spanEnd, span);
                }
                return;
            }
        }
    }

    /**
     * Keeps the previous value before storing the new one. Null means composing has ended.
     */
    public void setComposingText(CharSequence composingText) {
        mLastComposingText = mComposingText;
        mComposingText = composingText;
    }

    // 是否处于 vp 模式
    public boolean mIsVp = false;

    /**
     * vp mode changes Enter handling and makes two-character pairs committed by the input method
     * become fill boxes.
     */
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

    @Override
    public boolean isEnableJumpOut() {
        return mEnableJumpOut;
    }

    public void setGang(boolean gang) {
        mIsGang = gang;
    }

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

    /**
     * Both constructors share init, so the XML-inflated and code-created editors get the same
     * preferences and watchers.
     */
    public WriteEditText(Context context) {
        super(context);
        init(context);
    }

    public WriteEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    // 缓存最后选择区间，防止没有移动光标，但是无限查字数
    public int mLastSelectionStart;
    /**
     * Selection from the previous onSelectionChanged. It decides whether to recount and whether
     * the cursor moved.
     */
    public int mLastSelectionEnd;
    // 统计后缓存字数
    public long mTextCount;
    /**
     * Null until the first change; isChanged treats null as false. It is false after a restore and
     * true after user edits, formatting or replaceAll.
     */
    public Boolean mChanged;
    /**
     * Set by restoreText around loading a chapter and cleared at the end of afterTextChanged.
     * While set, the watcher neither counts nor records undo, and autoReplace does nothing.
     */
    public boolean mIsRestoring;
    // 标记是否正在格式化，格式化情况不记录撤销重做，直接添加第一层入栈
    public boolean mIsFormatting;
    // 标记是否正在应用标记样式
    public boolean mIsApplyFuBi;
    // 标记是否正在应用搜索高亮
    public boolean mSearching;
    // 标记是否正在撤销、重做，会影响文本改变，防止入栈
    public boolean mIsUndo;
    /**
     * mIsUndo and mIsRedo are set by undo and redo before their setText. handleRecord then records
     * into the opposite stack, and counting is told the change came from a command.
     * afterTextChanged clears both.
     */
    public boolean mIsRedo;
    // 上次记录的文本长度
    public int mLastLength;
    /**
     * Stacks of StackRecord, each a full-text snapshot with cursor, scroll position and paste/cut
     * flags. undo pops mInStacks, redo pops mOutStacks, and a length-changing edit that is not an
     * undo or redo empties mOutStacks.
     */
    public Stack mInStacks;
    public Stack mOutStacks;

    /**
     * Read from preferences by updateCopyOrDeleteCountEnable. Copy counting lets pasted or cut
     * text change the counts; delete counting lets ordinary deletions subtract.
     */
    public boolean mCopyCountEnable;
    public boolean mDeleteCountEnable;
    /**
     * Set before highlight or sensitive-word setText calls so the watcher skips them;
     * afterTextChanged clears it.
     */
    public boolean mIsApplyHighlight;
    /**
     * Marks the change in progress as a cut or paste. afterTextChanged resets both after every
     * change, so counting code copies them into locals first.
     */
    public boolean mCutting;
    public boolean mPasting;
    public OnValueChangeListener mOnValueChangeListener;
    public CharCountListener mCharCountListener;
    public CountSavedListener mCountSavedListener;
    /**
     * Last keyboard height above 200 px, persisted so updatePadding can leave room for the
     * keyboard before it is measured again.
     */
    public int mKeyboardHeight;
    /**
     * True while the last reported keyboard height was above 200 px.
     */
    public boolean mKeyboardIsShowing;

    /**
     * Views laid out around the editor. Cursor-scrolling helpers receive them, and their measured
     * heights are added when placing the drag indicator and the confetti.
     */
    public View mDescView;
    public EditText mEtTitle;
    public NestedScrollView mScrollView;
    // 引导线
    public int mGridLineType;
    /**
     * Grid lines are drawn when enabled; mGridLineType 1 makes them dashed.
     */
    public boolean mGridLineEnable;
    // 护眼专注模式（只高亮一行）
    public boolean mAttentionModeEnable;
    /**
     * True dims everything except the cursor's visual line; false dims everything except the
     * cursor's paragraph.
     */
    public boolean mAttentionLine;
    //是否处在跳出模式
    public boolean mEnableJumpOut;

    //是否处在填充引号模式
    public boolean mEnableFillRect;
    //是否开启礼花模式
    public boolean mEnableLiHua;

    //专注模式才用得到
    public RectF mTopRect;
    /**
     * Reused between frames to avoid allocating in draw. mPaint is shared by every draw helper, so
     * each one sets its own style, colour and width.
     */
    public RectF mBottomRect;
    public Paint mPaint;
    public final float mLingMingDu = 1.5f;

    public boolean mTtsEnable;
    /**
     * Cards to highlight. refreshHighlightCards replaces the list and may append a dialogue entry
     * with id 0.
     */
    public List<CardBox> mCardBoxes = new ArrayList<>();

    /**
     * 正在填充引号、括号时跳过光标的设置
     */
    public boolean isFillingRect = false;

    /**
     * Wraps the input method's connection so composing text, committed text, Enter key events and
     * selection requests can be rewritten or consumed before they reach the editor.
     */
    public static class MyInputConnection extends InputConnectionWrapper {

        public WriteEditText editText;
        public CharSequence currentComposingText;
        /**
         * Package name of the current input method, or empty if the lookup throws. commitText
         * compares it to skip pair auto-fill for one particular input method.
         */
        public String inputMethodPackageName = "";

        /**
         * @param target        被包装的 {@link InputConnection}
         * @param mutable       是否可变
         * @param editText      所属编辑框
         */
        public MyInputConnection(InputConnection target, boolean mutable, WriteEditText editText) {
            super(target, mutable);
            this.editText = editText;
            try {
                inputMethodPackageName = ImeUtils.getCurrentImePackage(editText.getContext());
            } catch (Exception ede) {
                // pass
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
            currentComposingText = text;
            return super.setComposingText(text, newCursorPosition);
        }

        @Override
        public boolean finishComposingText() {
            if (editText != null) {
                editText.setComposingText(null);
                if (currentComposingText != null) {
                    editText.highlightCards();
                }
            }
            currentComposingText = null;
            return super.finishComposingText();
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (editText != null) {
                editText.setPasting(text.length() > 200);
            }

            // A committed newline is expanded here instead of being inserted as is.
            if (text.length() == 1 && text.charAt(0) == '\n') {

                if (editText != null) {
                    int startOffset = editText.getSelectionStart();

                    Editable editable = editText.getText();
                    if (editable != null) {

                        // With start equal to end, getSpans returns the fill boxes that touch the
                        // cursor position, including an empty box sitting exactly at it.
                        FillRectSpan[] spans =
                                editable.getSpans(startOffset, startOffset, FillRectSpan.class);

                        if (spans != null && spans.length > 0 && editText.isEnableJumpOut()) {

                            // 创建可修改的 List
                            List<FillRectSpan> spanList = new ArrayList<>(Arrays.asList(spans));

                            // 按照 start 位置排序
                            Collections.sort(spanList, (span1, span2) -> {
                                int start1 = editable.getSpanStart(span1);
                                int start2 = editable.getSpanStart(span2);
                                return Integer.compare(start1, start2);
                            });
                            // Sorting by start and reversing puts the latest-starting, innermost
                            // box first. With boxes 10..20 and 14..16 and the cursor at 15, the
                            // cursor jumps to 17.
                            Collections.reverse(spanList);
                            FillRectSpan span = spanList.get(0);
                            int end = editable.getSpanEnd(span);

                            // end + 1 steps over the closing symbol that createFillRectSpan places
                            // right after the box, so Enter leaves the pair instead of breaking
                            // the line. The box is then removed and the first-use hint is marked
                            // as shown.
                            editText.setSelection(Math.min(end + 1, editText.length()));
                            editable.removeSpan(span);
                            WriteSpUtil.setFirstFillRect(false);
                            return true;
                        } else if (editText.isVp()) {
                            editText.clearFillRectSpans(editable);
                            if (editText.isEnableJumpOut()) {
                                if (editable.length() > startOffset && EditUtil.isPairCharRight(editable.charAt(startOffset))) {
                                    editText.setSelection(Math.min(startOffset + 1, editText.length()));
                                    return true;
                                }
                            }
                        }

                        int newCount = WriteSpUtil.getFormatEmptyLine();
                        boolean newTab = WriteSpUtil.isFormatIndent();

                        // When full-stop insertion is on and the character before the cursor needs
                        // one according to EditUtil.needAddJuHao, the newline text is prefixed
                        // with "。".
                        if (startOffset > 0 && WriteSpUtil.isAutoAddJuHao()
                                && EditUtil.needAddJuHao(editable.charAt(startOffset - 1))) {
                            // If the chapter is long enough and the listener agrees, only the full
                            // stop is committed and no new line is started.
                            if (editText.isAutoNewChapter()) {
                                OnJudgeAutoNewChapterListener listener = editText.getOnJudgeAutoNewChapterListener();
                                if (listener != null && listener.isNeedNewChapter()) {
                                    return super.commitText("。", 1);
                                }
                            }
                            StringBuilder txt = new StringBuilder("。\n");
                            if (newCount > 0) {
                                for (int i = 0; i < newCount; i++) {
                                    txt.append("\n");
                                }
                            }
                            txt.append(newTab ? "\u3000\u3000" : "");
                            return super.commitText(txt, 1);
                        } else {
                            // Here no full stop is due, so a positive listener answer swallows
                            // Enter and commits nothing.
                            if (editText.isAutoNewChapter()) {
                                OnJudgeAutoNewChapterListener listener = editText.getOnJudgeAutoNewChapterListener();
                                if (listener != null && listener.isNeedNewChapter()) {
                                    return true;
                                }
                            }

                            StringBuilder txt = new StringBuilder("\n");
                            if (newCount > 0) {
                                for (int i = 0; i < newCount; i++) {
                                    txt.append("\n");
                                }
                            }
                            txt.append(newTab ? "\u3000\u3000" : "");
                            return super.commitText(txt, 1);
                        }
                    } else {

                        // Without an Editable, the plain newline rules apply without the full-stop
                        // or fill-box checks.
                        if (editText.isAutoNewChapter()) {
                            OnJudgeAutoNewChapterListener listener = editText.getOnJudgeAutoNewChapterListener();
                            if (listener != null && listener.isNeedNewChapter()) {
                                return true;
                            }
                        }

                        int newCount = WriteSpUtil.getFormatEmptyLine();
                        boolean newTab = WriteSpUtil.isFormatIndent();

                        StringBuilder txt = new StringBuilder("\n");
                        if (newCount > 0) {
                            for (int i = 0; i < newCount; i++) {
                                txt.append("\n");
                            }
                        }
                        txt.append(newTab ? "\u3000\u3000" : "");
                        return super.commitText(txt, 1);
                    }

                }

            }

            // Half-to-full conversion applies only to single characters from a physical keyboard.
            // A straight double quote inserts a curly pair with the cursor between them, so typing
            // it at 7 leaves the cursor at 8.
            if (text.length() == 1){
                if (editText != null && editText.isAutoHalfToFull() && editText.isPhysicalKeyboardConnected()) {

                    char ch = text.charAt(0);
                    if (ch == '"') {
                        Editable edittext = editText.getText();
                        if (edittext != null) {

                            int startOffset = editText.getSelectionStart();
                            edittext.insert(startOffset, "“”");
                            editText.setSelection(Math.min(startOffset + 1, editText.length()));
                            return true;
                        }


                    } else if (ch == ',') {
                        // The other marks are only swapped and continue down the handlers, so a
                        // converted colon can still trigger the colon-quote rule below.
                        text = "，";
                    } else if (ch == ':') {
                        text = "：";
                    } else if (ch == '.') {
                        text = "。";
                    } else if (ch == '!') {
                        text = "！";
                    } else if (ch == '?') {
                        text = "？";
                    }
                }
            }

            // A full-width colon is expanded to colon plus curly quotes, and the cursor lands
            // after the opening quote. Typed at 10, the cursor ends at 12.
            if (text.length() == 1 && text.charAt(0) == '：') {
                if (editText != null && editText.isMaoAutoQuote() && editText.isPhysicalKeyboardConnected()) {
                    Editable editable = editText.getText();
                    if (editable != null) {

                        int startOffset = editText.getSelectionStart();

                        editable.insert(startOffset, "：“”");

                        editText.setSelection(Math.min(startOffset + 2, editText.length()));

                        return true;
                    }

                }
            }

            // 双字符自动填充，搜狗小米版输入法除外
            if (text.length() == 1 && editText != null && editText.isDoubleCharAutoFill() && editText.isPhysicalKeyboardConnected() && !"com.sohu.inputmethod.sogou.xiaomi".equals(inputMethodPackageName)) {
                // EditUtil.getPairCharContains returns the two-character pair for a typed opening
                // character, or an empty string when the character starts no pair.
                String realText = EditUtil.getPairCharContains(text.charAt(0) + "");
                if (!realText.isEmpty()) {

                    Editable editable = editText.getText();
                    if (editable != null) {

                        // In fill-box mode the pair is inserted with an empty box between its
                        // halves. isFillingRect makes the connection's setSelection and the
                        // editor's fill-box cleanup ignore the selection change the insert causes,
                        // so the cursor placed between the halves stays there.
                        if (editText.isEnableFillRect()) {
                            SpannableStringBuilder sb = editText.createFillRectSpan(realText.substring(0, 1), realText.substring(1), true);
                            int startOffset = editText.getSelectionStart();
                            editText.isFillingRect = true;
                            // Falls back to the plain pair text when no span builder could be
                            // made.
                            editable.insert(startOffset, (sb != null ? sb : realText));
                            // 先设置true，防止文本改变时重新计算
                            editText.isFillingRect = true;
                            // 再设置光标，放到两个符号之间
                            editText.setSelection(Math.min(startOffset + 1, editText.length()));
                        } else {
                            // Without fill boxes the pair is inserted plainly and the cursor is
                            // put between its two characters.
                            int startOffset = editText.getSelectionStart();
                            editable.insert(startOffset, realText);

                            editText.setSelection(Math.min(startOffset + 1, editText.length()));
                        }
                        return true;
                    }
                }
            }

            // vp 模式下成对符号以填空方式上屏
            if (text.length() == 2 && editText != null && editText.isVp()) {
                // In vp mode, a two-character pair committed at once by the input method becomes a
                // fill box. Without a builder it is committed unchanged.
                if (EditUtil.isPairChar(text.toString())) {
                    String realText = text.toString();
                    SpannableStringBuilder sb = editText.createFillRectSpan(realText.substring(0, 1), realText.substring(1), true);
                    if (sb == null) {
                        return super.commitText(text, newCursorPosition);
                    } else {
                        // 先设置true，防止文本改变时重新计算
                        editText.isFillingRect = true;
                        return super.commitText(sb, newCursorPosition);
                    }
                }

            }

            // 上屏前自动替换
            if (editText != null) {
                // autoReplaceWhenCommit returns the same instance when no rule fires, so comparing
                // references is enough to tell whether a replacement happened.
                CharSequence realText = editText.autoReplaceWhenCommit(text);
                if (realText != text) {
                    return super.commitText(realText, newCursorPosition);
                }
            }

            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean setSelection(int start, int end) {

            // Selection requests from the input method are acknowledged but ignored while a pair
            // is being inserted, so the editor's own cursor placement between the symbols wins.
            if (editText.isFillingRect) {
                return true;
            }

            return super.setSelection(start, end);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition, TextAttribute textAttribute) {
            // Passes straight to the wrapped connection; none of the rewriting in the two-argument
            // commitText applies to this overload.
            return super.commitText(text, newCursorPosition, textAttribute);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Hardware Enter arrives as a key event instead of a committed newline. Only the
            // key-down is handled here, with the same rules as commitText; the key-up and other
            // keys reach the wrapped connection.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (editText != null) {
                    int startOffset = editText.getSelectionStart();

                    Editable editable = editText.getText();
                    if (editable != null) {

                        FillRectSpan[] spans =
                                editable.getSpans(startOffset, startOffset, FillRectSpan.class);

                        if (spans != null && spans.length > 0 && editText.isEnableJumpOut()) {

                            // 创建可修改的 List
                            List<FillRectSpan> spanList = new ArrayList<>(Arrays.asList(spans));

                            // 按照 start 位置排序
                            Collections.sort(spanList, (span1, span2) -> {
                                int start1 = editable.getSpanStart(span1);
                                int start2 = editable.getSpanStart(span2);
                                return Integer.compare(start1, start2);
                            });
                            Collections.reverse(spanList);
                            FillRectSpan span = spanList.get(0);
                            int end = editable.getSpanEnd(span);

                            editText.setSelection(Math.min(end + 1, editText.length()));
                            editable.removeSpan(span);
                            WriteSpUtil.setFirstFillRect(false);
                            return true;
                        } else if (editText.isVp()) {
                            editText.clearFillRectSpans(editable);
                            if (editText.isEnableJumpOut()){
                                if (editable.length() > startOffset && EditUtil.isPairCharRight(editable.charAt(startOffset))) {
                                    editText.setSelection(Math.min(startOffset + 1, editText.length()));
                                    return true;
                                }
                            }
                        }

                        int newCount = WriteSpUtil.getFormatEmptyLine();
                        boolean newTab = WriteSpUtil.isFormatIndent();

                        if (startOffset > 0 && WriteSpUtil.isAutoAddJuHao()
                                && EditUtil.needAddJuHao(editable.charAt(startOffset - 1))) {
                            if (editText.isAutoNewChapter()) {
                                OnJudgeAutoNewChapterListener listener = editText.getOnJudgeAutoNewChapterListener();
                                if (listener != null && listener.isNeedNewChapter()) {
                                    // The full stop goes through commitText so the input method
                                    // sees it like a typed character.
                                    return super.commitText("。", 1);
                                }
                            }

                            // Unlike the commit path, the text is inserted straight into the
                            // Editable and the view is scrolled to the cursor. If the insertion
                            // throws, control continues to the plain newline path below.
                            try {
                                StringBuilder txt = new StringBuilder("。\n");
                                if (newCount > 0) {
                                    for (int i = 0; i < newCount; i++) {
                                        txt.append("\n");
                                    }
                                }
                                txt.append(newTab ? "\u3000\u3000" : "");
                                editable.insert(startOffset, txt);
                                editText.updateCursorLocation();
                                return true;
                            } catch (Exception e) {
                                // ignore
                            }
                        }

                        // Reached when no full stop was due or its insertion failed; a positive
                        // listener answer then consumes Enter without inserting anything.
                        if (editText.isAutoNewChapter()) {
                            OnJudgeAutoNewChapterListener listener = editText.getOnJudgeAutoNewChapterListener();
                            if (listener != null && listener.isNeedNewChapter()) {
                                return true;
                            }
                        }

                        try {
                            StringBuilder txt = new StringBuilder("\n");
                            if (newCount > 0) {
                                for (int i = 0; i < newCount; i++) {
                                    txt.append("\n");
                                }
                            }
                            txt.append(newTab ? "\u3000\u3000" : "");
                            editable.insert(startOffset, txt);
                            editText.updateCursorLocation();
                            return true;
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                }
            }


            // Any key other than a handled Enter key-down is passed on unchanged.
            return super.sendKeyEvent(event);
        }

    }

    /**
     * Loads every preference-backed setting into fields, applies the appearance settings, then
     * registers the text watcher, the action-mode callbacks and the auto-replace rules.
     */
    private void init(Context context) {

        mKeyboardHeight = WriteSpUtil.getKeyboardHeight();
        mGridLineEnable = WriteSpUtil.isGridLineEnable();
        mGridLineType = WriteSpUtil.getGapLineType();
        mGridLineOpacity = WriteSpUtil.getGapLineOpacity();
        mAttentionModeEnable = WriteSpUtil.isAttentionModeEnable();
        mAttentionLine = WriteSpUtil.isAttentionLine();
        mEnableJumpOut = WriteSpUtil.isEnableJumpOut();
        mEnableLiHua = WriteSpUtil.isEnableLiHua();
        mEnableFillRect = WriteSpUtil.isEnableFillRect();

        // These copy preference values into fields that the input connection and watcher read on
        // every keystroke, avoiding preference lookups there.
        updateCopyOrDeleteCountEnable();
        updateTtsEnable();
        updateHalfToFull();
        updateAutoNewChapter();
        updateDoubleCharAutoFill();
        updateMaoAutoQuote();

        SimpleUtil.setScaleTag(this, true);
        setGravity(Gravity.TOP | Gravity.START);
        updateBackground();
        updatePadding();
        updateLineSpacing();
        updateCharSpacing();
        updateTextSize();
        updateTextColor();
        // mTextWatcher is registered once here and removed in onDetachedFromWindow.
        addTextChangedListener(mTextWatcher);

        // Adds the new-mark item to the selection menu; see CustomSelectionActionModeCallback.
        setCustomSelectionActionModeCallback(new CustomSelectionActionModeCallback());

        // The insertion action mode callback API exists only from API 23, so older systems get no
        // edit-mark or edit-card items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(new CustomInsertActionModeCallback());
        }

        updateAutoReplaceRule();
    }

    public List<AutoReplaceBox> getAutoReplaceBoxes() {
        return mAutoReplaceBoxes;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = null;
        try {
            connection = super.onCreateInputConnection(outAttrs);
        } catch (Exception ignore) {

        }
        if (connection == null) {
            return null;
        }
        return new MyInputConnection(connection, true, this);
    }

    /**
     * Counts text that onTextChanged reports as inserted. The write-time window is always updated
     * on the calling thread; the character and word counting runs as a queued task. Empty content
     * does nothing.
     */
    private void addTextCount(String content, boolean fromCommandRecord) {
        if (StrUtil.isEmpty(content)) {
            return;
        }

        // A cut or paste with copy counting off only moves the day's write-time window and adds
        // nothing to any count.
        if (mCutting || mPasting) {
            if (!mCopyCountEnable) {
                if (this.firstWriteTime == 0) {
                    this.firstWriteTime = System.currentTimeMillis();
                }

                // Once the last write is no longer today, the stored first and last times are
                // saved against getDayBeforeInMills(1) and a new window starts now. For example, a
                // last write late yesterday followed by typing this morning saves yesterday's pair
                // and restarts firstWriteTime.
                if (this.lastWriteTime != 0 && !DateUtil.isToday(this.lastWriteTime)) {
                    // 上次写入不是今天，则保存前一天的首末写入时间
                    WriteDayRecordDao.updateFistAndLastWriteTimeOfDay(DateUtil.getDayBeforeInMills(1), this.firstWriteTime, this.lastWriteTime);
                    // 重置开始写入时间
                    this.firstWriteTime = System.currentTimeMillis();
                }

                // 记录当前写入时间
                this.lastWriteTime = System.currentTimeMillis();
                return;
            }
        }

        // Counting runs on the shared write-count queue. firstWriteTime and lastWriteTime are
        // updated here on the calling thread, and the paste flag is captured before posting.
        if (firstWriteTime == 0) {
            firstWriteTime = System.currentTimeMillis();
        }

        if (lastWriteTime != 0 && !DateUtil.isToday(lastWriteTime)) {
            // 上次写入不是今天，则保存前一天的首末写入时间
            WriteDayRecordDao.updateFistAndLastWriteTimeOfDay(DateUtil.getDayBeforeInMills(1), firstWriteTime, lastWriteTime);
            // 重置开始写入时间
            firstWriteTime = System.currentTimeMillis();
        }

        // 记录当前写入时间
        lastWriteTime = System.currentTimeMillis();

        // Copied now because afterTextChanged resets mPasting right after this change, possibly
        // before the queued task runs.
        final boolean pasting = mPasting;
        WriteCountQueue.post(() -> {
            long charCount = WriteTextCountUtil.charCount(content);
            long textCount = WriteTextCountUtil.textCount(content);

            // Typed or committed text longer than 15 characters that equals the clipboard is
            // treated as a paste and not counted. Undo and redo content skips this check.
            if (!fromCommandRecord && charCount > 15 && !mCopyCountEnable) {
                CharSequence plainText = CopyUtil.getCopyPlainText();
                if (plainText != null && content.equals(plainText.toString())) {
                    // 与剪贴板内容相同，不计字数
                    LogUtil.log("xxx", "inputContent和剪贴板相同内容，不算字数");
                    return;
                }
            }

            // Session counters track only non-gang writing; the day record below always receives
            // the counts, tagged with isGang().
            if (!isGang()) {
                typingSessionCharQty += charCount;
                typingSessionTextQty += textCount;
            }

            // The focus counter advances by characters only when FocusManager.targetMode is 0.
            if (FocusManager.targetMode == 0) {
                FocusManager.curValue += charCount;
            }

            WriteDayRecordDao.addCharCount(charCount, textCount, isGang());

            // 只有输入法输入字数才会上传，不会统计粘贴字数～
            if (!pasting) {
                // Characters from input are added to the amount waiting to be sent, and the socket
                // manager's send timer is triggered.
                SocketManager.typingToUploadQty += charCount;
                SocketManager.getInstance().sendCharQtyTimer();
            }

            // Called from inside the queued task, after the day record has been updated.
            if (mCountSavedListener != null) {
                mCountSavedListener.onTextCountSaved();
            }
        });

        // 触发礼花效果
        if (mEnableLiHua) {
            // The effect runs 50 ms later and uses whatever cursorRect the latest draw() computed.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mConfettiView != null && cursorRect != null) {
                        // The description view's measured height is added to the y coordinate.
                        int height = mDescView != null ? mDescView.getMeasuredHeight() : 0;
                        // 在光标位置触发小礼花效果
                        mConfettiView.showEffectAt(cursorRect.centerX(), cursorRect.centerY() + height);
                    }
                }
            }, 50);
        }
    }

    /**
     * Counts text removed by a change; beforeTextChanged calls it while the removed characters are
     * still present. Cut, selection-delete and composing state are copied now because they may
     * change before the queued task runs.
     */
    private void deleteTextCount(String content, boolean fromCommandRecord) {
        if (StrUtil.isEmpty(content)) {
            return;
        }

        // A cut or paste with copy counting off changes no counts.
        if ((mCutting || mPasting) && !mCopyCountEnable) {
            return;
        }

        final boolean cutting = mCutting;
        final boolean selectionDelete = mIsSelectionDelete;
        final boolean composing = mComposingText != null;
        WriteCountQueue.post(() -> {
            long charCount = WriteTextCountUtil.charCount(content);
            long textCount = WriteTextCountUtil.textCount(content);

            // 剪切和选择删除不扣减待上传字数
            if (!(cutting || selectionDelete)) {
                // Ordinary deletions lower the amount waiting to be sent; cuts and multi-character
                // selection deletions do not.
                SocketManager.typingToUploadQty -= charCount;
                SocketManager.getInstance().sendCharQtyTimer();
            }

            // 撤销、重做或开启删除计数时扣减；大段选择删除不扣减
            if ((fromCommandRecord || mDeleteCountEnable) &&
                    !StrUtil.isEmpty(content) &&
                    (cutting || composing || (!selectionDelete || charCount < 8))
            ) {
                // Counts go down only for undo/redo or when delete counting is on. A selection
                // deletion is excluded at 8 or more characters unless it is a cut or happens while
                // composing: with delete counting on, deleting a 10-character selection leaves the
                // counts, deleting a 5-character one subtracts 5.
                if (!isGang()) {
                    typingSessionCharQty -= charCount;
                    typingSessionTextQty -= textCount;
                }

                if (FocusManager.targetMode == 0) {
                    FocusManager.curValue -= charCount;
                }

                WriteDayRecordDao.deleteCharCount(charCount, textCount, isGang());

                if (mCountSavedListener != null) {
                    mCountSavedListener.onTextCountSaved();
                }
            }
        });
    }

     /**
      * Heights of 200 px or less mean the keyboard is hidden. The last larger height is kept, so
      * the padding still reserves room for the keyboard's previous height.
      */
     public void onKeyboardHeightChange(int height) {
        // A real keyboard height is saved for the next launch, and the cursor is scrolled back
        // into view above it.
        if (height > 200) {
            this.mKeyboardHeight = height;
            WriteSpUtil.setKeyboardHeight(height);
            updateCursorLocation();
        }
        mKeyboardIsShowing = height > 200;
        // 更新底部的 padding
        updatePadding();
    }

     public boolean isKeyboardIsShowing() {
        return mKeyboardIsShowing;
    }

    /**
     * Session totals change only inside queued counting tasks and only outside gang mode. They
     * grow with insertions and shrink with counted deletions.
     */
    public long getTypingSessionCharQty() {
        return typingSessionCharQty;
    }

    // 本次输入会话的字符数
    public long typingSessionCharQty;

    public long getTypingSessionTextQty() {
        return typingSessionTextQty;
    }

    // 本次输入会话的字数
    public long typingSessionTextQty;

    /**
     * Adds a "new mark" item (id 111) to the text-selection menu when the selected text has at
     * least 6 characters after trimming. Clicking it posts the untrimmed selection in an
     * AddFuBiEvent.
     */
    public class CustomSelectionActionModeCallback implements ActionMode.Callback {

        private CustomSelectionActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // 选中文字足够长时添加新建标记菜单
            String selectText = getSelectionText();
            // Whitespace is ignored in the length test, so a selection of three letters padded
            // with spaces does not qualify.
            if (selectText != null && selectText.trim().length() >= 6) {
                menu.add(Menu.NONE, 111, 6, "新建标记")
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            return true;
        }

        /**
         * Keeps the item in step as the selection changes. It returns true only when the menu was
         * actually changed.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            String selectText = getSelectionText();
            if (selectText != null && selectText.trim().length() >= 6) {
                MenuItem item = menu.findItem(111);
                if (item == null) {
                    menu.add(Menu.NONE, 111, 6, "新建标记")
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    return true;
                }
            } else {
                MenuItem item = menu.findItem(111);
                if (item != null) {
                    menu.removeItem(111);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The selection is read again at click time, so it reflects any change since the menu
            // was prepared.
            if (item.getItemId() == 111) {
                String selectText = getSelectionText();
                if (selectText != null) {
                    EventBusUtil.post(new AddFuBiEvent(selectText));
                }
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Adds edit items to the caret menu: "edit mark" (id 222) when the caret touches a mark span,
     * "edit card" (id 333) when it touches a real card span. Clicking either posts the span's id
     * on the event bus.
     */
    public class CustomInsertActionModeCallback implements ActionMode.Callback {

        private CustomInsertActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // 光标位于标记或卡片上时添加编辑菜单
            FuBiSpan span = getFirstFuBiSpanOfSelection();
            if (span != null) {
                menu.add(Menu.NONE, 222, 10, "编辑标记")
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            CardSpan spanCard  = getFirstCardSpanOfSelection();
            // Id 0 belongs to the dialogue highlight entry added in refreshHighlightCards, which
            // has no card to edit.
            if (spanCard != null && spanCard.getCardId() != 0) {
                menu.add(Menu.NONE, 333, 11, "编辑卡片")
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            return true;
        }

        /**
         * Returns as soon as the mark item is added or removed. The card item is therefore
         * reconciled in a call where the mark item already matches the caret.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            FuBiSpan span = getFirstFuBiSpanOfSelection();
            if (span != null) {
                MenuItem item = menu.findItem(222);
                if (item == null) {
                    menu.add(Menu.NONE, 222, 10, "编辑标记")
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    return true;
                }
            } else {
                MenuItem item= menu.findItem(222);
                if (item != null) {
                    menu.removeItem(222);
                    return true;
                }
            }
            CardSpan spanCard  = getFirstCardSpanOfSelection();
            if (spanCard  != null && spanCard.getCardId() != 0) {
                MenuItem item = menu.findItem(333);
                if (item == null) {
                    menu.add(Menu.NONE, 333, 11, "编辑卡片")
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    return true;
                }
            } else {
                MenuItem item= menu.findItem(333);
                if (item != null) {
                    menu.removeItem(333);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The span is looked up again at click time and the menu always closes, even if the
            // caret no longer touches a span.
            if (item.getItemId() == 222) {
                FuBiSpan span = getFirstFuBiSpanOfSelection();
                if (span != null) {
                    long fuBiId = span.getFuBiId();
                    EventBusUtil.post(new EditFuBiEvent(fuBiId));
                }
                mode.finish();
                return true;
            } else if (item.getItemId() == 333) {
                CardSpan spanCard  = getFirstCardSpanOfSelection();
                if (spanCard  != null && spanCard.getCardId() != 0) {
                    long cardId = spanCard.getCardId();
                    EventBusUtil.post(new EditCardEvent(cardId));
                }
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Applies the first rule whose source appears anywhere in text, replacing every occurrence of
     * it with String.replace. Null gives an empty string. With no rules, or while a replacement is
     * already in progress, the same instance comes back. Rule "aa" to "bb" turns "xaay" into
     * "xbby".
     */
    public CharSequence autoReplaceWhenCommit(CharSequence text) {

        if (text == null) {
            return "";
        }
        List<AutoReplaceBox> autoReplaceBoxes = getAutoReplaceBoxes();

        if (CollectionUtil.isEmpty(autoReplaceBoxes)) {
            return text;
        }

        // Set by an earlier replacement until the resulting change finishes, so replaced text is
        // not rewritten again.
        if (mIsAutoReplacing) {
            return text;
        }

        String textStr = text.toString();

        for (AutoReplaceBox replaceBox : autoReplaceBoxes) {
            String contentA = replaceBox.getContentA();
            String contentB = replaceBox.getContentB();
            // A rule whose source ends the text and whose cursor index is not at the end of the
            // replacement is skipped here. autoReplace handles that case after insertion, where it
            // can place the cursor inside the replacement.
            if (contentA == null) {
                continue;
            }

            // 以替换源结尾且光标位置不在末尾时跳过
            if (textStr.endsWith(contentA) && replaceBox.getCursorIndex() != contentB.length()) {
                continue;
            }

            if (contentA.equals(contentB)) {
                continue;
            }

            if (textStr.indexOf(contentA) >= 0) {
                // Setting the guard makes the next afterTextChanged skip autoReplace and its own
                // record step for the resulting edit.
                mIsAutoReplacing = true;
                text = textStr.replace(contentA, contentB);
                break;
            }

        }

        return text;
    }

    /**
     * After an insertion, compares the text just before the cursor with each rule's source. The
     * first rule that matches is replaced in place, and the cursor moves cursorIndex characters
     * into the replacement. Example: "xab" with cursor 3 and rule "ab" to "()" at index 1 becomes
     * "x()" with the cursor at 2.
     */
    private void autoReplace() {

        // Pasted text, restored text and the change caused by a replacement are never replaced
        // again.
        if (mPasting || mIsRestoring || mIsAutoReplacing) {
            return;
        }

        List<AutoReplaceBox> autoReplaceBoxes = getAutoReplaceBoxes();

        if (CollectionUtil.isEmpty(autoReplaceBoxes)) {
            return;
        }

        Editable text = this.getText();
        if (text == null) {
            return;
        }

        String textStr = text.toString();

        for (AutoReplaceBox replaceBox : autoReplaceBoxes) {
            String contentA = replaceBox.getContentA();
            String contentB = replaceBox.getContentB();
            int cursorIndex = replaceBox.getCursorIndex();
            // Read inside the loop, but nothing changes the selection until a rule fires and the
            // loop breaks.
            int offset = getSelectionStart();

            // 替换前后相同，直接跳过
            if (contentA != null && contentA.equals(contentB)) {
                continue;
            }

            // Rules without a source are skipped. A source longer than the text before the cursor
            // is also skipped, which keeps the substring start from going negative.
            if (contentA == null) {
                continue;
            }

            // 光标前的文字不是替换源，跳过
            if (offset < contentA.length() || !textStr.substring(offset - contentA.length(), offset).equals(contentA)) {
                continue;
            }

            // Set before the replace so the nested watcher callbacks see it: that afterTextChanged
            // clears it and returns before calling autoReplace again.
            mIsAutoReplacing = true;
            text.replace(offset - contentA.length(), offset, contentB);
            // The cursor index comes from the rule and is clamped to the text length.
            setSelection(Math.min(offset - contentA.length() + cursorIndex, text.length()));

            break;
        }

    }

    /**
     * Drives counting, undo recording, redo-stack invalidation, change notification, card
     * highlighting and auto-replace for every change. Changes made by formatting, mark styling,
     * highlighting, searching or restoring are filtered out by the flags checked at each step.
     */
    public final TextWatcher mTextWatcher = new TextWatcher() {

        // True once onTextChanged reports inserted characters and false once beforeTextChanged
        // reports removed ones. A replacement does both, so it ends true and still triggers
        // autoReplace.
        public boolean isAdding = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Removed text is counted here because this is the last callback where it still exists
            // in s.
            if (count > 0 && s != null && !mIsFormatting && !mIsApplyFuBi && !mIsRestoring && !mSearching && !mIsApplyHighlight) {
                isAdding = false;
                // True only for a pure removal of more than one character. Deleting a 3-character
                // selection gives true, a backspace gives false, and typing one character over a
                // 3-character selection gives false because after is 1.
                mIsSelectionDelete = count > 1 && after == 0;
                String substring = s.subSequence(start, start + count).toString();
                deleteTextCount(substring, mIsRedo || mIsUndo);
            }
            // Records the full text before every change, including guarded ones, but handleRecord
            // returns early for the same guard flags. start + count becomes the stored cursor:
            // deleting "cd" from "abcdef" stores "abcdef" with cursor 4.
            if (s != null) {
                handleRecord(s.toString(), start + count);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The inserted slice of the new text is counted, remembered and, with text-to-speech
            // on and nothing being composed, read aloud.
            if (count > 0 && !mIsFormatting && !mIsRestoring && !mIsApplyFuBi && !mSearching && !mIsApplyHighlight) {
                isAdding = true;
                String substring = s.subSequence(start, start + count).toString();
                if (mTtsEnable && mComposingText == null) {
                    MyApp.ttsChinese(substring, null);
                }
                // Kept so afterTextChanged can recognise that only a quote or colon-quote pair was
                // just inserted.
                mLastAddContent = substring;
                addTextCount(substring, mIsRedo || mIsUndo);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // These flags cover only the current change and are cleared first, before any early
            // return below.
            mPasting = false;
            mCutting = false;

            // Formatting and mark styling stop here. Only mIsApplyFuBi is reset; mIsFormatting is
            // cleared by autoFormat or replaceAll after their setText returns.
            if (mIsFormatting || mIsApplyFuBi) {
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

            // A restore leaves the chapter marked unchanged; any other change marks it changed.
            mChanged = !mIsRestoring;

            // 长度变化且不是撤销、重做时清空重做栈
            if (s.length() != mLastLength && mOutStacks != null && !mIsRedo && !mIsUndo) mOutStacks.clear();
            // 恢复内容时不通知
            if (!mIsRestoring && mOnValueChangeListener != null) {
                // Not sent while a chapter is being restored.
                mOnValueChangeListener.onValueChanged();
            }

            // Both the text and the selection are captured on the UI thread, so the background
            // count uses the state of this change.
            String text = s.toString();
            if (mCharCountListener != null) {
                String currentSelectedText = getSelectionText();
                updateCursorLocation();
                async(new Runnable() {
                    @Override
                    public void run() {
                        // mTextCount is written from the background task, and isAutoNewChapter
                        // reads it later.
                        long textCount = WriteTextCountUtil.autoCount(text);
                        mTextCount = textCount;
                        mCharCountListener.onTextChange(WriteTextCountUtil.autoCount(currentSelectedText), textCount);

                    }
                });
            }

            // 刚输入引号类内容时跳过卡片高亮，撤销、重做时强制刷新
            boolean fromRecord = mIsUndo || mIsRedo;
            // Card highlighting is skipped right after inserting a bare quote or a colon-quote
            // pair, so the cursor stays between the quotes. Undo and redo always force a refresh.
            if (fromRecord || !(
                    "“”".equals(mLastAddContent)
                            || "“".equals(mLastAddContent)
                            || "”".equals(mLastAddContent)
                            || "：“”".equals(mLastAddContent)
            )) {
                // Cleared before highlighting, and again below for the path that skips
                // highlighting.
                mIsUndo = false;
                mIsRedo = false;

                highlightCards(fromRecord);
            }

            mIsUndo = false;
            mIsRedo = false;

            // 自动替换时不重新记录，否则影响撤销、重做
            if (mIsAutoReplacing) {
                // The change caused by a replacement ends here and only clears the guards, so
                // autoReplace does not run on it.
                mIsAutoReplacing = false;
                setRestoring(false);
                return;
            }

            // 自动替换
            if (isAdding) {
                // Only insertions can trigger replacement; deletions never do.
                autoReplace();
            }

            // A restore is finished once its change has been processed.
            setRestoring(false);

        }
    };

    // 记录最后一次新增的内容
    public String mLastAddContent = "";

    /**
     * Saves a snapshot of s (the text before the change) for undo, or for redo while an undo is
     * running. Undo trace: after typing "a" into "xy", undo pops "xy". Its setText fires
     * beforeTextChanged with "xya" and mIsUndo set, so "xya" goes onto the redo stack.
     */
    public final void handleRecord(String s, int start) {
        // 格式化、应用样式、恢复内容时不记录
        if (mIsFormatting || mIsApplyFuBi || mIsRestoring || mIsApplyHighlight) {
            return;
        }

        if (!mIsUndo) {
            try {
                // During redo the stored cursor is the current selection instead of the change
                // position.
                if (mIsRedo) {
                    addToInStack(getSelectionStart(), s);
                } else {
                    addToInStack(start, s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                addToOutStack(getSelectionStart(), s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The length before the change; afterTextChanged compares the new length with it to decide
        // whether to clear the redo stack.
        mLastLength = s.length();

    }

    /**
     * Both numbers come from WriteTextCountUtil.autoCount and are delivered on the async
     * executor's thread, not the UI thread.
     */
    public interface CharCountListener {
        void onTextChange(long selectionCount, long textCount);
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
     * Skips a snapshot equal to the one on top. When more than 20 are stored, the oldest is
     * dropped before pushing, so the stack holds at most 21: at 21 entries one is removed and the
     * push brings it back to 21.
     */
    public void addToInStack(int selection, String content) {
        if (mInStacks == null) {
            mInStacks = new Stack<StackRecord>();
        }
        // 去重
        if (!mInStacks.empty()) {
            StackRecord peek = (StackRecord) mInStacks.peek();
            if (peek != null && peek.content.equals(content)) {
                return;
            }
        }
        // 超过 20 条时移除最早的记录
        if (mInStacks.size() > 20) {
            try {
                mInStacks.removeElementAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scroll position is stored as 0 when no scroll view is set. The paste and cut flags let
        // undo and redo count the reversal correctly.
        mInStacks.push(new StackRecord(selection, mScrollView == null ? 0: mScrollView.getScrollY(), content, mPasting, mCutting));
    }

    /**
     * Same duplicate check as the undo stack, but with no size limit.
     */
    public void addToOutStack(int selection, String content) {
        if (mOutStacks == null) {
            mOutStacks = new Stack<StackRecord>();
        }
        // 去重
        if (!mOutStacks.empty()) {
            StackRecord peek = (StackRecord) mOutStacks.peek();
            if (peek != null && peek.content.equals(content)) {
                return;
            }
        }
        mOutStacks.push(new StackRecord(selection, mScrollView == null ? 0 : mScrollView.getScrollY(), content, mPasting, mCutting));
    }

    /**
     * Returns null for an empty selection. Min and max handle a selection whose anchor lies after
     * the cursor.
     */
    public String getSelectionText() {
        int startOffset = getSelectionStart();
        int endOffset = getSelectionEnd();
        String currentSelectedText = null;
        if (startOffset != endOffset) {
            int start = Math.min(startOffset, endOffset);
            int end = Math.max(startOffset, endOffset);
            if (getText() == null) {
                return null;
            }
            currentSelectedText = getText().toString().substring(start, end);
        }
        return currentSelectedText;
    }

    /**
     * Reloads grid-line settings and redraws; drawGridLine reads these fields every frame.
     */
    public void updateGridLineEnable() {
        boolean enable = WriteSpUtil.isGridLineEnable();
        int gapLineType = WriteSpUtil.getGapLineType();
        float gapLineOpacity = WriteSpUtil.getGapLineOpacity();
        this.mGridLineEnable = enable;
        this.mGridLineType = gapLineType;
        this.mGridLineOpacity = gapLineOpacity;
        invalidate();
    }

    public void updateAttentionModeEnable() {
        boolean attentionModeEnable = WriteSpUtil.isAttentionModeEnable();
        // Redraws only when the setting actually changed.
        boolean need = attentionModeEnable != mAttentionModeEnable;
        mAttentionModeEnable = attentionModeEnable;
        if (need) {
            invalidate();
        }
    }

    public void updateCopyOrDeleteCountEnable() {
        mDeleteCountEnable = WriteSpUtil.isDeleteCountEnable();
        mCopyCountEnable = WriteSpUtil.isCopyCountEnable();
    }

    public void updateHalfToFull() {
        this.mAutoHalfToFull = WriteSpUtil.isEnableHalfToFull();
    }

    public void updateAutoNewChapter() {
        this.mAutoNewChapter = WriteSpUtil.isEnableAutoNewChapter();
        this.mAutoNewChapterQty = WriteSpUtil.getAutoNewChapterQty();
    }

    public void updateDoubleCharAutoFill() {
        this.mDoubleCharAutoFill = WriteSpUtil.isEnableDoubleCharAutoFill();
    }

    public void updateMaoAutoQuote() {
        this.mMaoAutoQuote = WriteSpUtil.isMaoAutoQuote();
    }

    public void updateTtsEnable() {
        this.mTtsEnable = WriteSpUtil.isTtsEnable();
    }

    public void updateAttentionLine() {
        this.mAttentionLine = WriteSpUtil.isAttentionLine();
    }

    public void updateFillRectEnable() {
        this.mEnableJumpOut= WriteSpUtil.isEnableJumpOut();
        this.mEnableFillRect = WriteSpUtil.isEnableFillRect();
    }

    /**
     * The stored special type "1" selects the lucky-word effect; any other value selects confetti.
     */
    public void updateLiHuaEnable() {
        this.mEnableLiHua = WriteSpUtil.isEnableLiHua();
        if (mConfettiView != null) {
            // 更新礼花视图的效果模式
            String effectMode = WriteSpUtil.getSpecialType();
            mConfettiView.setEffectMode("1".equals(effectMode) ?
                    ConfettiView.EffectMode.LUCKY_WORD : ConfettiView.EffectMode.CONFETTI);
        }

    }

    public void updateBackground() {
        setBackground(null);
    }

    /**
     * The preference value is scaled and added as extra line spacing with multiplier 1. Font
     * padding is turned off.
     */
    public void updateLineSpacing() {
        setLineSpacing(SimpleUtil.getScaledValue(WriteSpUtil.getLineSpacing()), 1f);
        setIncludeFontPadding(false);
    }

    /**
     * The preference is in hundredths of an em, so 5 becomes letter spacing 0.05.
     */
    public void updateCharSpacing() {
        setLetterSpacing((float) WriteSpUtil.getCharSpacing() / 100);
    }

    /**
     * Bottom padding = keyboard height + scaled 180 + auto-scroll lines × line height + vertical
     * padding. Example: 800 + 180 + 3 × 60 + 20 = 1180 px, so the last lines can scroll above the
     * keyboard. It uses the line height in effect when called.
     */
    public void updatePadding() {
        int h = SimpleUtil.getScaledValue(WriteSpUtil.getPaddingHorizontalEdit());
        int v = SimpleUtil.getScaledValue(WriteSpUtil.getPaddingVerticalEdit());
        int bottomDistance = WriteSpUtil.getAutoScrollLines();
        // 底部留出键盘高度、按钮区域和自动滚动行数
        int bottom = mKeyboardHeight + SimpleUtil.getScaledValue(180) + bottomDistance * getLineHeight() + v;
        setPadding(h, v, h, bottom);
    }

    /**
     * The font size preference is scaled and applied in raw pixels.
     */
    public void updateTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleUtil.getScaledValue(WriteSpUtil.getFontSizeEdit()));
    }

    public void updateTextColor() {
        boolean nightMode = ThemeUtil.isNightMode();
        setTextColor(WriteSpUtil.getTextColor(nightMode));
        setHintTextColor(WriteSpUtil.getHintTextColor(nightMode));
        // The selection highlight colour is changed only when one of the custom cursor styles is
        // on.
        if (WriteSpUtil.isEnableBreathCursor() || WriteSpUtil.isEnableStaticCursor()) {
            setHighlightColor(ColorUtil.setColorAlpha(ThemeUtil.getAttrTextColor(getContext(), R.attr.colorAccent), 0.4f));
        }
    }

    /**
     * Writes the editor's state into the stored chapter: title, content, description, counts,
     * cursor, time and scroll. The description text is stored only when no description id is
     * linked. For non-gang chapters the book's last-opened chapter is updated only when it
     * differs.
     */
    public void saveText(final long currentChapterId, String etTitleText, long currentTalkId, String talkContent, int lastScrollY) {
        Editable text = getText();
        if (text != null) {
            String etContentText = text.toString();
            WriteChapterBox currentChapter = WriteChapterDao.getChapterById(currentChapterId);
            if (currentChapter != null) {
                currentChapter.setName(etTitleText);
                currentChapter.setContent(etContentText);
                currentChapter.setDescriptionId(currentTalkId);
                if (currentTalkId == 0) {
                    currentChapter.setDescription(talkContent);
                }
                // Both counts are worked out from the saved content, so they match what was
                // written.
                currentChapter.setCharCount(WriteTextCountUtil.charCount(etContentText));
                currentChapter.setTextCount(WriteTextCountUtil.textCount(etContentText));
                currentChapter.setLastSelection(getSelectionStart());
                currentChapter.setUpdateTime(System.currentTimeMillis());
                currentChapter.setLastScrollY(lastScrollY);
                WriteChapterDao.update(currentChapter, true);


                if (!currentChapter.isGang()) {
                    WriteBookBox currentBook = WriteBookDao.getBookById(currentChapter.getBookId());
                    if (currentBook != null) {
                        if (currentBook.getLastOpenChapterId() != currentChapter.getId()) {
                            currentBook.setLastOpenChapterId(currentChapter.getId());
                            WriteBookDao.put(currentBook);
                        }
                    }
                }

            }
        }
    }

    /**
     * Stores only the cursor and scroll position; content is left untouched.
     */
    public void saveSelectionAndScrollY(final long currentChapterId, int lastScrollY) {
        Editable text = getText();
        if (text != null) {
            WriteChapterBox currentChapter = WriteChapterDao.getChapterById(currentChapterId);
            if (currentChapter != null) {
                currentChapter.setLastSelection(getSelectionStart());
                currentChapter.setLastScrollY(lastScrollY);
                WriteChapterDao.update(currentChapter, false);
            }

        }
    }

    /**
     * Builds left + middle + right with a FillRectSpan over the middle. Inclusive bounds let text
     * typed at either edge of the box join it. The middle is empty for jump-style pairs; otherwise
     * it holds a first-use hint only while that hint is pending and fill boxes and jump-out are
     * both on. Returns null when the editor has no text.
     */
    private SpannableStringBuilder createFillRectSpan(String left, String right, boolean jump) {
        String middle = jump ? "" : WriteSpUtil.isFirstFillRect() && isEnableFillRect() && isEnableJumpOut() ? "输入完成后按回车" : "";

        String fullText = left + middle + right;
        SpannableStringBuilder sb;
        Editable editable = getText();
        if (editable == null) {
            return null;
        } else {
            // Example: left "“" and right "”" with an empty middle give "“”" with the box at 1..1.
            FillRectSpan span = new FillRectSpan(0);
            sb = new SpannableStringBuilder();
            sb.append(fullText)
                    .setSpan(span, left.length(), left.length() + middle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return sb;
    }

    /**
     * Inserts a fill box at the cursor or replaces the selection with one, then selects the middle
     * so typing overwrites the hint.
     */
    public void fillRect(String left, String right) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        Editable text = getText();
        if (text != null) {
            SpannableStringBuilder sb = createFillRectSpan(left, right, false);
            if (sb != null) {
                // Stops the selection change caused by the insert from being treated as leaving
                // the box.
                isFillingRect = true;
                if (selectionStart == selectionEnd) {
                    text.insert(selectionStart, sb);
                } else {
                    text.replace(selectionStart, selectionEnd, sb);
                }
                // Start plus left length to start plus length minus right length. Replacing at 5
                // with "“”" and no hint gives 6..6, a cursor between the quotes.
                try {
                    // 选中两个占位符号之间
                    setSelection(selectionStart + left.length(), selectionStart + sb.length() - right.length());
                } catch (Exception e) {

                }
            }

        }
    }

    public void refreshHighlightCards(long bookId){
        this.refreshHighlightCards(bookId, false);
    }

    /**
     * Loads the book's cards that have highlighting enabled, optionally adds the dialogue entry,
     * and re-highlights. forceLight makes highlightCards rewrite the text even when the match
     * count is unchanged.
     */
    public void refreshHighlightCards(long bookId, boolean forceLight) {
        this.mCardBoxes = CardDao.getAllCardsByBookIdHighlight(bookId, "");
        if (WriteSpUtil.isDuiHuaHighlight()) {
            CardBox cardBox = new CardBox();
            // The dialogue entry's name is a regular expression matching text wrapped in curly or
            // straight quotes, square or curly brackets, or corner brackets.
            cardBox.setName("“(.*?)”|‘(.*?)’|\"(.*?)\"|\\[(.*?)\\]|\\{(.*?)\\}|【(.*?)】|「(.*?)」");
            // Id 0 marks this entry as not a real card, so the edit-card menu ignores its spans.
            cardBox.setId(0);
            cardBox.setIsHighlight(1);
            int defaultHighLightColor = ThemeUtil.getLightColor();
            // A stored "talk_color" overrides the theme's highlight colour.
            String talkColor = SpUtil.getString("talk_color");
            if (!StrUtil.isEmpty(talkColor)) {
                defaultHighLightColor = Color.parseColor(talkColor);
            }
            cardBox.setColorValueAndroid(defaultHighLightColor);
            cardBox.setColorString(ColorUtil.colorToString(defaultHighLightColor));
            mCardBoxes.add(cardBox);
        }
        highlightCards(forceLight);
    }

    /**
     * Builds one PatternStyle per mark of the chapter and re-applies mark styling. DOTALL lets a
     * mark's pattern span several paragraphs. Only the mark whose id equals locateId asks to be
     * located. Patterns that fail to compile are left out.
     */
    public void refreshFuBiData(long currentChapterId, long locateId) {
        List<FuBiBox> fubis = FuBiDao.getAllFuBisByChapterId( currentChapterId);
        if (!CollectionUtil.isEmpty(fubis)) {
            List<PatternStyle> fuBis = new ArrayList<>();
            for (FuBiBox f : fubis) {
                String relativeRegular = f.getRelativeRegular();
                if (relativeRegular != null) {
                    boolean needLocation = locateId == f.getId();
                    boolean isDone = f.getIsDone() == 1;
                    try {
                        fuBis.add(new PatternStyle(Pattern.compile(relativeRegular, Pattern.DOTALL), new FuBiSpan(f.getId(), f.getAndroidColor()), needLocation, isDone));
                    } catch (Exception e) {
                        // 编译失败跳过即可
                    }
                }
            }
            setPatternStyles(fuBis);
        } else {
            // No marks: applyHighlighting then only clears old mark spans.
            setPatternStyles(null);
        }
        applyHighlighting();
    }

    /**
     * Loads a chapter into the editor and returns it, or null if it does not exist. Undo history
     * is emptied and the restoring flag keeps the load out of counts and history.
     */
    public WriteChapterBox restoreText(long currentChapterId, long locateId) {
        WriteChapterBox randomChapter = WriteChapterDao.getChapterById(currentChapterId);
        mTextCount = 0;
        lastHighLightSize = 0;
        if (randomChapter != null) {
            clearStack();
            setRestoring(true);
            // An empty chapter starts with an indent when indenting is on, with the cursor after
            // it.
            if (StrUtil.isEmpty(randomChapter.getContent())) {
                boolean newTab = WriteSpUtil.isFormatIndent();
                setText(newTab ? "\u3000\u3000": "");
                setSelection(length());
                mTextCount = 0;
            } else {
                String text2 = randomChapter.getContent();
                setText(text2);
                // The saved cursor is restored only when no mark is to be located; otherwise
                // applyHighlighting moves the cursor to the mark.
                if (locateId == -1) {
                    setSelection(Math.min(length(), randomChapter.getLastSelection()));
                }
                String text = randomChapter.getContent();
                // The chapter's word count is worked out in the background.
                async(new Runnable() {
                    @Override
                    public void run() {
                        mTextCount = WriteTextCountUtil.autoCount(text);
                    }
                });
            }
            // Marks are applied before cards, and each rewrites the text with its own guard flag.
            refreshFuBiData(currentChapterId, locateId);
            refreshHighlightCards(randomChapter.getBookId());
            return randomChapter;
        }
        return null;
    }

    /**
     * 选区改变时刷新字数统计、光标状态与位置
     * @param selStart
     * @param selEnd
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Recounts only when the new or the previous selection is a range. Moving a plain caret
        // from 5 to 9 skips counting, selecting 5..9 counts, and collapsing back counts once more.
        super.onSelectionChanged(selStart, selEnd);

        boolean startEqualsEnd = selStart == selEnd;
        boolean startSameWithLast = mLastSelectionStart == mLastSelectionEnd;
        // 有选中文字或上次有选中文字时才重新统计
        boolean intermediateMoveCursor = !startEqualsEnd || !startSameWithLast;
        if (intermediateMoveCursor && getText() != null) {
            String etContentText = getText().toString();
            if (mCharCountListener != null) {
                String currentSelectedText = getSelectionText();
                async(() -> {
                    mCharCountListener.onTextChange(WriteTextCountUtil.autoCount(currentSelectedText), WriteTextCountUtil.autoCount(etContentText));
                });
            }
        }

        // A selection pauses the custom cursor's blinking; a plain caret resumes it. Without focus
        // the cursor stays paused.
        if (isFocused()) {
            if (!startEqualsEnd) {
                // 选中文字时，光标停止闪动
                if (mCursorView != null) {
                    mCursorView.pause();
                }
            } else {
                if (mCursorView != null) {
                    mCursorView.resume();
                }
            }
            // When the caret moves outside every fill box, all boxes are removed. Moves caused by
            // a pair insertion or by highlighting are ignored.
            if (mLastSelectionStart != selStart && !isFillingRect && !mIsApplyHighlight) {
                Spanned spanned = getText();
                if (spanned != null) {
                    FillRectSpan[] spans = spanned.getSpans(selStart, selStart, FillRectSpan.class);
                    if (spans.length == 0) {
                        clearFillRectSpans();
                    }
                }
            }
        } else {
            if (mCursorView != null) {
                mCursorView.pause();
            }
        }

        // A changed selection end scrolls to the end; a change of start alone scrolls to the
        // start.
        if (mLastSelectionEnd != selEnd) {
            updateCursorLocation();
        } else if (this.mLastSelectionStart != selStart){
            // 根据光标位置调整最后一行在视图的位置
            EditUtil.adjustCursorLocation(mEtTitle, mDescView, this, isPhysicalKeyboardConnected(), getSelectionStart(), mScrollView, 0);
        }

        // 记录本次位置，防止二次触发
        mLastSelectionStart = selStart;
        // Stored so the next call can compare and avoid repeating work.
        mLastSelectionEnd = selEnd;
        // Ends the pair-insertion window opened before the insert.
        isFillingRect = false;
        // The cursor check is delayed 50 ms and runs only while typing with the keyboard shown.
        if (mKeyboardIsShowing && isFocused()) {
            postDelayed(this::checkCursorPosition, 50);
        }
    }

    /**
     * Reformats the whole text. Snapshots before and after go onto the undo stack, and the mark
     * styling is re-applied. mScrollView is used without a null check, so it must be set first.
     */
    public void autoFormat() {
        if (!mIsFormatting) {
            Editable text = getText();
            if (text != null) {
                // 因为下面 setText 会造成回调，滚动位置会变化
                int scrollY = mScrollView.getScrollY();
                // Saved before setText, which resets the scroll position and selection.
                int oldOffset = getSelectionStart();
                // 格式化前的内容入栈
                try {
                    // The unformatted text becomes an undo step, because the watcher records
                    // nothing while mIsFormatting is set.
                    addToInStack(oldOffset, text.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mIsFormatting = true;
                String formatText = AutoFormatUtil.autoFormat(text.toString());
                setText(formatText);
                // The scroll position from before formatting is put back right after the text is
                // swapped.
                mScrollView.scrollTo(0, scrollY);
                setSelection(Math.min(oldOffset, formatText.length()));
                int newOffset = getSelectionStart();
                try {
                    addToInStack(newOffset, formatText.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Formatting replaced every span, so marks are re-applied.
                applyHighlighting();
                MyToastUtil.showToastTop(getContext().getString(R.string.a_key_typesetting_completed));
                // Cleared only here because afterTextChanged returns early without resetting it.
                mIsFormatting = false;
                mChanged = true;
            }

        }
    }

    /**
     * Re-applies the newest redo snapshot. Entries equal to the current text are skipped by
     * recursing. The text swap goes through the watcher with mIsRedo set, so the current text is
     * pushed onto the undo stack and counting is told the change came from a command.
     */
    public void redo() {
        if (mOutStacks == null) {
            mOutStacks = new Stack<StackRecord>();
        }
        if (!mOutStacks.empty()) {
            mIsUndo = false;
            mIsRedo = true;
            StackRecord peek = (StackRecord) mOutStacks.pop();
            if (peek == null) {
                return;
            }
            if (getText() == null) {
                return;
            }
            String newContent = getText().toString();
            if (newContent.equals(peek.content)) {
                redo();
            } else {
                // 恢复记录时的粘贴、剪切状态
                mCutting = peek.cutting;
                // The record's paste and cut flags are restored so counting treats the redo like
                // the original change.
                mPasting = peek.pasting;
                // 回到指定位置
                setText(peek.content);
                // setSelection(int, false) skips updateCursorLocation; the stored scroll offset
                // positions the view instead.
                setSelection(peek.selection, false);
                if (mScrollView != null) {
                   int scrollY = peek.scrollY;
                   // Posted so it runs after the new text has been laid out.
                   post(new Runnable() {
                       @Override
                       public void run() {
                           mScrollView.smoothScrollTo(0, scrollY);
                       }
                   });
                }
            }
        } else {
            mIsRedo = false;
            MyToastUtil.showToastTop(SimpleUtil.getString(R.string.nothing_to_redo));
        }
        mIsUndo = false;
    }

    /**
     * Pops undo snapshots until one differs from the current text and returns its content, or null
     * when none is left. Popped entries, including discarded duplicates, are gone from the stack.
     */
    public String getLastContent() {
        if (mInStacks == null) {
            return null;
        }
        if (mInStacks.empty()) {
            return null;
        }
        StackRecord pop = (StackRecord) mInStacks.pop();
        if (pop == null) {
            return null;
        }
        Editable editable = getText();
        if (editable != null) {
            String textFromEditable = editable.toString();
            if (textFromEditable.equals(pop.content)) {
                return getLastContent();
            } else {
                return pop.content;
            }
        }
        return null;
    }

    /**
     * Mirror of redo: pops the newest undo snapshot, skipping ones equal to the current text, and
     * restores it with mIsUndo set so the replaced text goes onto the redo stack.
     */
    public void undo() {
        if (mInStacks == null) {
            mInStacks = new Stack<StackRecord>();
        }
        if (!mInStacks.empty()) {
            mIsUndo = true;
            StackRecord peek = (StackRecord) mInStacks.pop();
            if (peek != null) {
                Editable editable = getText();
                if (editable != null) {
                    String newContent = editable.toString();
                    if (newContent.equals(peek.content)) {
                        undo();
                    } else {
                        // 撤销剪切按粘贴处理，撤销粘贴按剪切处理
                        if (peek.cutting) {
                            // Undoing a cut puts text back, so it counts like a paste; undoing a
                            // paste removes text, so it counts like a cut.
                            mPasting = true;
                        }
                        if (peek.pasting) {
                            mCutting = true;
                        }
                        // 回到指定位置
                        setText(peek.content);
                        setSelection(peek.selection, false);
                        if (mScrollView != null) {
                            int scrollY = peek.scrollY;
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
     * Inserts at the cursor and moves the cursor past the inserted text; the change goes through
     * the watcher like typing.
     */
    public void insertSingleChar(CharSequence charSequence) {
        Editable editable = getText();
        if (editable != null) {
            int cursor = getSelectionStart();
            editable.insert(cursor, charSequence);

            setSelection(cursor + charSequence.length());
        }
    }

    /**
     * Same as insertSingleChar but with a chosen cursor step. Inserting "“”" with moveCount 1
     * leaves the cursor between the quotes.
     */
    public void insertChar(CharSequence charSequence, int moveCount) {
        Editable editable = getText();
        if (editable != null) {
            int cursor = getSelectionStart();
            editable.insert(cursor, charSequence);

            setSelection(cursor + moveCount);
        }
    }

    // 拖动光标的起始位置
    public int mCursorX;
    /**
     * Drag origin: x is fixed at screen width minus scaled 40, y is the top of the cursor's line
     * in editor coordinates.
     */
    public int mCursorY;
    /**
     * True when the last touch was on the left half of the view. getLineTop, getLineBottom and
     * calCursorLocation use it to decide whether a caret at a wrapped-line boundary belongs to the
     * previous line.
     */
    public boolean mCursorLeft = false;

    public void onDragStart(ImageView mIvCursorPosition) {
        // 拖动光标时，光标停止闪动
        if (mCursorView != null) {
            mCursorView.setDragging(true);
        }
        // Without a layout the drag indicator is not shown.
        Layout layout = getLayout();
        if (layout != null) {
            int cursor = getSelectionStart();
            int line = layout.getLineForOffset(cursor);
            int center = layout.getLineTop(line);

            mCursorX = DisplayUtil.getScreenWidth() - SimpleUtil.getScaledValue(40);
            mCursorY = center;
            int H = mDescView != null ? mDescView.getMeasuredHeight() : 0;
            int height = mEtTitle != null ? mEtTitle.getMeasuredHeight() : 0;
            // The measured heights of the description and title views are added to the line top,
            // plus half a line height.
            dragCursorStart(mCursorX, mCursorY + H + height + getLineHeight() / 2f, mIvCursorPosition);
        }
    }

    public void onDragMove(float x, float y, ImageView mIvCursorPosition) {
        dragCursorMove(x, y, mIvCursorPosition);
    }

    public void onDragEnd(float x, float y, boolean dragging, ImageView mIvCursorPosition) {
        if (mCursorView != null) {
            mCursorView.setDragging(false);
        }
        // A touch that never dragged only hides the indicator and shows a hint.
        if (!dragging) {
            mIvCursorPosition.setVisibility(GONE);
            MyToastUtil.showToastTop("按住拖拽改变光标位置");
            return;
        }

        dragCursorEnd(x, y + getLineHeight() / 2f, mIvCursorPosition);
    }

    private void dragCursorStart(float x, float y, ImageView mIvCursorPosition) {
        mIvCursorPosition.setTranslationX(x);
        mIvCursorPosition.setTranslationY(y);
        mIvCursorPosition.setVisibility(VISIBLE);

        // A 50 ms vibration confirms the start of the drag.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    private void dragCursorMove(float distanceX, float distanceY, ImageView mIvCursorPosition) {
        mIvCursorPosition.setVisibility(VISIBLE);
        // Finger movement is scaled by 1.5, so a 100 px drag moves the indicator and cursor 150
        // px.
        mIvCursorPosition.setTranslationX(mCursorX + distanceX * 1.5f);
        int H = mDescView != null ? mDescView.getMeasuredHeight() : 0;
        int height = mEtTitle != null ? mEtTitle.getMeasuredHeight() : 0;
        mIvCursorPosition.setTranslationY(mCursorY + H + height + distanceY * 1.5f);
        // A quarter of the line height without extra spacing is added, so the y position falls
        // inside a text line when looking up the offset.
        int newOffset = getOffsetForPosition(mCursorX + distanceX * 1.5f,  mCursorY + distanceY * 1.5f + (getLineHeight() - getLineSpacingExtra()) / 4f);
        newOffset = newOffset > length() ? length() : newOffset;
        setSelection(newOffset);
    }

    private boolean isPhysicalKeyboardConnected() {
        // A configuration that reports any keyboard other than none counts as a physical keyboard.
        // Several input features apply only in that case.
        return getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    private void dragCursorEnd(float x, float y, ImageView mIvCursorPosition) {
        mIvCursorPosition.setVisibility(GONE);
        requestFocus();
    }

    /**
     * super.setSelection(int) calls EditText's version directly, so updateCursorLocation runs only
     * when extreme is true. Programmatic moves that should not scroll pass false.
     */
    public void setSelection(int start, boolean extreme) {
        super.setSelection(start);
        if (extreme) {
            updateCursorLocation();
        }
    }

    @Override
    public void setSelection(int index) {
        // Exceptions such as an out-of-range index are printed and ignored; the view is still
        // scrolled to the cursor.
        try {
            super.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCursorLocation();
    }

    /**
     * Range being read aloud, drawn as an outline by drawCurrentTts. -1 means nothing.
     */
    public int mTtsStart = -1;
    public int mTtsEnd = -1;

    public void signCurTts(int start, int end) {
        this.mTtsStart = start;
        this.mTtsEnd = end;
        invalidate();
        // The cursor follows the spoken range only when an end is given.
        if (end >= 0) {
            setSelection(Math.min(length(), this.mTtsEnd));
        }
    }

    @Override
    public void setSelection(int start, int stop) {
        try {
            super.setSelection(start, stop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCursorLocation();
    }

    @Override
    public void updateCursorLocation() {
        // A cursor at offset 0 does not trigger scrolling.
        if (getSelectionEnd() == 0) {
            return;
        }
        EditUtil.adjustCursorLocation(mEtTitle, mDescView, this, isPhysicalKeyboardConnected(), getSelectionEnd() , mScrollView,  0);
    }

    public void scrollCursorToScreenCenter() {
        EditUtil.adjustCursorLocationScreenCenter(mEtTitle, mDescView, this, getSelectionEnd(), mScrollView);
    }

    public void setPasting(boolean pasting) {
        this.mPasting = pasting;
    }

    /**
     * Pastes plain clipboard text at the cursor or over the selection with the paste flag set, so
     * counting treats it as pasted. An empty clipboard shows a toast instead.
     */
    public void paste() {
        CharSequence pasteText = CopyUtil.getCopyPlainText();
        if (pasteText != null && pasteText.length() > 0) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            if (selectionStart == selectionEnd) {
                mPasting = true;
                insertSingleChar(pasteText);
            } else {
                Editable editable = getText();
                if (editable != null) {
                    mPasting = true;
                    editable.replace(selectionStart, selectionEnd, pasteText);
                    setSelection(selectionStart + pasteText.length());
                }
            }
        } else {
            MyToastUtil.showToastTop("暂无可粘贴内容");
        }

    }

    /**
     * Swaps the cursor's line with the line above. It deletes the current line together with the
     * separator before it, then reinserts it plus a newline at the start of the upper line. The
     * cursor ends at the end of the moved line. On the first line only a toast is shown.
     */
    public void upMove() {
        int currentLine = EditUtil.getLineNumber(this);
        if (currentLine == 0) {
            ToastUtil.showToast(getContext().getString(R.string.first_line_hint));
            return;
        }

        int startIndex = EditUtil.getEditTextCursorLineFirstIndex(this);
        int endIndex = EditUtil.getEditTextCursorLineLastIndex(this);
        int upStartIndex = EditUtil.getEditTextLineFirstIndexWithIndex(this, startIndex - 1);
        Spanned currentLineSpan = (Spanned) EditUtil.getEditTextCursorLineContentSeq(this);
        if (getText() != null) {
            getText().replace(startIndex - 1, endIndex + 1, "");
            try {
                // Concatenating with a String turns the line into plain text, so its spans are not
                // carried to the new position.
                getText().insert(upStartIndex, currentLineSpan + "\n");
            } catch (Exception e) {
                // ignore
            }
            try {
                setSelection(upStartIndex + currentLineSpan.length());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Swaps the cursor's line with the line below. It removes the next line, found two characters
     * past the current line's last index, and reinserts it plus a newline before the current line.
     * On the last line only a toast is shown.
     */
    public void downMove() {

        int currentLine = EditUtil.getLineNumber(this);
        int allLine = EditUtil.getLineCount(this);
        if (allLine == 0 || currentLine >= allLine - 1) {
            ToastUtil.showToast(getContext().getString(R.string.last_line_hint));
            return;
        }

        int startIndex = EditUtil.getEditTextCursorLineFirstIndex(this);
        int endIndex = EditUtil.getEditTextCursorLineLastIndex(this);
        int downStartIndex = EditUtil.getEditTextLineFirstIndexWithIndex(this, endIndex + 2);
        int downEndIndex = EditUtil.getEditTextLineLastIndexWithIndex(this, endIndex + 2);
        Spanned downLineSpan = (Spanned) EditUtil.getEditTextLineContentSeqWithIndex(this, endIndex + 2);
        if (getText() != null) {
            getText().replace(downStartIndex - 1, downEndIndex + 1, "");
            try {
                getText().insert(startIndex, downLineSpan + "\n");
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Selects the cursor's paragraph up to one past its last index; nothing happens when that
     * range would be empty.
     */
    public void selectP() {
        int startIndex = EditUtil.getEditTextCursorLineFirstIndex(this);
        int endIndex = EditUtil.getEditTextCursorLineLastIndex(this);
        if (startIndex < endIndex + 1) {
            setSelection(startIndex, endIndex+1);
        }
    }

    /**
     * Copies the selection, or the whole text when nothing is selected.
     */
    public void copy() {
        String selectText = getSelectionText();
        if (selectText != null) {
            CopyUtil.copyPlainText("复制所选文字", selectText);
            MyToastUtil.showToastTop("所选文字已复制到剪切板");
        } else {
            if (getText() != null) {
                CopyUtil.copyPlainText("复制正字", getText().toString());
                MyToastUtil.showToastTop("正文已复制到剪切板");
            }
        }
    }

    /**
     * Replaces the text under the current search highlight. searchNext and searchLast clear old
     * search spans before adding one, so at most one exists. Returns false when there is no
     * highlight.
     */
    public boolean replaceSingle(String replacePattern) {
        Editable text = getText();
        if (text == null) {
            return false;
        }

        SearchBgSpan[] spans = text.getSpans(0, text.length(), SearchBgSpan.class);
        if (spans.length > 0) {
            SearchBgSpan span = spans[0];
            // Min and max guard against a span whose start comes after its end.
            int start = Math.min(text.getSpanStart(span), text.getSpanEnd(span));
            int end = Math.max(text.getSpanStart(span), text.getSpanEnd(span));
            text.replace(start, end, replacePattern);
            return true;
        }

        return false;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus refreshes the word counts shown by the listener.
        if (focused) {
            if (getText() != null) {
                String etContentText = getText().toString();
                if (mCharCountListener != null) {
                    String currentSelectedText = getSelectionText();
                    async(() -> {
                        mCharCountListener.onTextChange(WriteTextCountUtil.autoCount(currentSelectedText), WriteTextCountUtil.autoCount(etContentText));
                    });
                }
            }
        }
    }

    /**
     * Replaces every match of rePattern with one undo step and no per-match counting. Returns
     * false for an empty pattern.
     */
    public boolean replaceAll(String rePattern, String replacePattern) {
        Editable text = getText();
        if (text == null) {
            return false;
        }

        if (StrUtil.isEmpty(rePattern)) {
            return false;
        }

        String content = text.toString();

        List<RegexUtil.SearchIndex> searchIndices = RegexUtil.search(content, rePattern);
        // handleRecord returns early while formatting, so the flag is cleared around the snapshot
        // to record the text before replacement.
        mIsFormatting = false;
        handleRecord(content, getSelectionStart());
        // Set for the replacements so each one skips counting, recording and the watcher's
        // follow-up steps.
        mIsFormatting = true;
        // Matches are replaced from last to first so earlier offsets stay valid. With matches at
        // 2..4 and 10..12 and a 5-character replacement, doing 2..4 first would shift the second
        // match to 13..15.
        for (int i = searchIndices.size() - 1; i >= 0; i--) {
            RegexUtil.SearchIndex si = searchIndices.get(i);
            text.replace(si.start, si.end, replacePattern);
        }
        mIsFormatting = false;
        // The watcher returned early for these edits, so the changed flag, count and listener
        // updates are done here by hand.
        mChanged = true;
        if (mCharCountListener != null) {
            Editable finalText = text;
            async(new Runnable() {
                @Override
                public void run() {
                    mCharCountListener.onTextChange(0, WriteTextCountUtil.autoCount(finalText.toString()));
                }
            });
        }
        if (!mIsRestoring && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChanged();
        }
        return true;
    }

    /**
     * Highlights the previous match and returns {current index, match count}. From a known
     * position n > 0 it highlights n - 1; from no position (-1) or from 0 it wraps to the last
     * match. With no matches it returns {0, 0} and keeps the cursor.
     */
    public int[] searchLast(String rePattern) {
        Editable text = getText();
        if (text == null) {
            return null;
        }

        if (StrUtil.isEmpty(rePattern)) {
            clearSearchSpans();
            return null;
        }

        // Old search highlights are removed before the copy below is taken, so only the new one
        // remains.
        clearSearchSpans();

        String content = text.toString();
        int oldOffset = getSelectionStart();
        List<RegexUtil.SearchIndex> searchIndices = RegexUtil.search(content, rePattern);
        int currentIndex = 0;
        SpannableStringBuilder style = new SpannableStringBuilder(getText());
        int size = searchIndices.size();
        // && binds tighter than ||, so this reads (a position above 0 is stored) or (there are no
        // matches). With no matches the loop runs zero times and the block at the end applies.
        if (mSearchIndex != -1 && mSearchIndex - 1 >= 0 || size <= 0) {
            // 已有搜索位置时跳到上一个
            for (int i = size - 1; i >= 0; i--) {
                RegexUtil.SearchIndex si = searchIndices.get(i);
                if (i == mSearchIndex - 1) {
                    currentIndex = i;
                    mSearchIndex = i;
                    style.setSpan(new SearchBgSpan(), si.start, si.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Set before setText so the watcher skips counting and recording;
                    // afterTextChanged clears it.
                    mSearching = true;
                    setText(style);
                    setSelection(Math.min(si.end, length()), false);
                    scrollCursorToScreenCenter();
                    break;
                }
            }
        } else {
            // 未搜索或已到第一个，跳到最后一个
            int i = size - 1;
            // Reached only with at least one match, because zero matches take the first branch.
            RegexUtil.SearchIndex si = searchIndices.get(i);
            currentIndex = i;
            mSearchIndex = i;
            style.setSpan(new SearchBgSpan(), si.start, si.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSearching = true;
            setText(style);
            setSelection(Math.min(si.end, length()), false);
            scrollCursorToScreenCenter();
        }

        // With no matches the text is still swapped so that the cleared search spans take effect,
        // and the old cursor is restored.
        if (searchIndices.size() == 0) {
            mSearching = true;
            setText(style);
            setSelection(oldOffset, false);
            scrollCursorToScreenCenter();
        }

        // 当前下标，结果大小
        return new int[] {currentIndex, size};
    }

    /**
     * The next searchNext starts from the first match, and the next searchLast from the last.
     */
    public void resetSearchIndex() {
        mSearchIndex = -1;
    }

    /**
     * Index of the highlighted match among the latest results; -1 means none.
     */
    public int mSearchIndex = -1;
    /**
     * Set in beforeTextChanged, read by deleteTextCount when choosing which counts to lower.
     */
    public boolean mIsSelectionDelete;

    /**
     * Highlights the next match and returns {current index, match count}. From position n it
     * highlights n + 1. When n + 1 reaches the match count, the first iteration wraps to match 0:
     * with 3 matches and position 2 it goes back to 0, and from -1 it starts at 0.
     */
    public int[] searchNext(String rePattern) {
        Editable text = getText();
        if (text == null) {
            return null;
        }

        if (StrUtil.isEmpty(rePattern)) {
            clearSearchSpans();
            return null;
        }

        clearSearchSpans();

        String content = text.toString();
        int oldOffset = getSelectionStart();
        List<RegexUtil.SearchIndex> searchIndices = RegexUtil.search(content, rePattern);
        int size = searchIndices.size();
        int currentIndex = 0;
        SpannableStringBuilder style = new SpannableStringBuilder(getText());

        for (int i = 0; i < size; i++) {
            RegexUtil.SearchIndex si = searchIndices.get(i);
            // 只有比 mSearchIndex 大 1 时才去高亮
            if (mSearchIndex + 1 == i) {
                mSearchIndex = i;
                currentIndex = i;
                style.setSpan(new SearchBgSpan(), si.start, si.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSearching = true;
                setText(style);
                setSelection(Math.min(si.end, length()), false);
                scrollCursorToScreenCenter();
                break;
            }
            // Checked on the first iteration, so wrapping happens before any later index is
            // visited.
            if (mSearchIndex + 1 >= size) {
                // 已到最后一个，回到第一个
                mSearchIndex = 0;
                currentIndex = 0;
                RegexUtil.SearchIndex firstSi = searchIndices.get(0);
                style.setSpan(new SearchBgSpan(), firstSi.start, firstSi.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSearching = true;
                setText(style);
                setSelection(Math.min(firstSi.end, length()), false);
                scrollCursorToScreenCenter();
                break;
            }
        }

        if (searchIndices.size() == 0) {
            mSearching = true;
            setText(style);
            setSelection(oldOffset, false);
            scrollCursorToScreenCenter();
        }

        // 当前下标，结果大小
        return new int[] {currentIndex, size};
    }

    /**
     * Marks every match of rePattern with a sensitive-word span, scrolls to the first one and
     * returns the number of matches. An empty pattern only clears old marks and returns 0.
     */
    public int signAll(String rePattern) {
        Editable text = getText();
        if (text == null) {
            return 0;
        }

        if (StrUtil.isEmpty(rePattern)) {
            clearMinGanWordSpans();
            return 0;
        }

        String content = text.toString();
        List<RegexUtil.SearchIndex> searchIndices = RegexUtil.search(content, rePattern);

        clearMinGanWordSpans();

        if (!searchIndices.isEmpty()) {
            // 高亮匹配
            SpannableStringBuilder style = new SpannableStringBuilder(getText());
            // All matches are styled on one copy, so a single setText applies them.
            for (RegexUtil.SearchIndex si : searchIndices) {
                style.setSpan(new MinGanWordBgSpan(), si.start, si.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int oldOffset = getSelectionStart();
            // The highlight flag keeps the watcher from counting or recording this setText;
            // afterTextChanged clears it.
            mIsApplyHighlight = true;
            setText(style);
            setSelection(Math.min(length(), oldOffset), false);
            RegexUtil.SearchIndex firstSi = searchIndices.get(0);
            scrollToIndex(firstSi.start);
            return searchIndices.size();
        }

        return 0;
    }

    public final void scrollToIndex(int index) {
        Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineForOffset(index);
            int baseline = layout.getLineTop(line);
            if (mScrollView != null) {
                // Puts the line's top a third of the screen height below the top of the visible
                // area. A line at 3000 on a 1800 px screen scrolls to 2400.
                mScrollView.smoothScrollTo(0, baseline - DisplayUtil.getScreenHeight() / 3);
            }
        }
    }

    /**
     * Removing spans sends span notifications, not TextWatcher callbacks, so no guard flag is
     * needed here or in the other clear methods.
     */
    public final void clearSearchSpans() {
        Editable text = getText();
        if (text == null) {
            return;
        }

        // 清空搜索高亮
        SearchBgSpan[] bgSpans = text.getSpans(0, text.length(), SearchBgSpan.class);
        if (bgSpans.length > 0) {
            for (SearchBgSpan bgSpan : bgSpans) {
                text.removeSpan(bgSpan);
            }
        }
    }


    /**
     * Removes mark spans from the live text.
     */
    private void clearFuBiSpans() {
        Editable text = getText();
        if (text == null) {
            return;
        }

        // 清空标记样式
        FuBiSpan[] bgSpans = text.getSpans(0, text.length(), FuBiSpan.class);
        for (FuBiSpan bgSpan : bgSpans) {
            text.removeSpan(bgSpan);
        }
    }

    /**
     * Removes card spans from the live text.
     */
    private void clearCardSpans() {
        Editable text = getText();
        if (text == null) {
            return;
        }

        // 清空卡片高亮
        CardSpan[] bgSpans = text.getSpans(0, text.length(), CardSpan.class);
        for (CardSpan bgSpan : bgSpans) {
            text.removeSpan(bgSpan);
        }
    }

    /**
     * Same removal as clearCardSpans but on a builder that is not yet shown.
     */
    private void clearCardSpans(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }

        // 清空卡片高亮
        CardSpan[] bgSpans = text.getSpans(0, text.length(), CardSpan.class);
        for (CardSpan bgSpan : bgSpans) {
            text.removeSpan(bgSpan);
        }
    }

    /**
     * Returns the first card span touching the selection, or null when there is none or the first
     * one is the dialogue entry with id 0.
     */
    private CardSpan getFirstCardSpanOfSelection() {
        Spanned text = getText();
        if (text == null) {
            return null;
        }

        CardSpan[] spans = text.getSpans(getSelectionStart(), getSelectionEnd(), CardSpan.class);
        if (spans == null || spans.length <= 0 || spans[0].getCardId() == 0) {
            return null;
        }

        return spans[0];
    }

    /**
     * Returns the first mark span touching the selection, or null.
     */
    public FuBiSpan getFirstFuBiSpanOfSelection() {
        Spanned text = getText();
        if (text == null) {
            return null;
        }

        FuBiSpan[] spans = text.getSpans(getSelectionStart(), getSelectionEnd(), FuBiSpan.class);
        if (spans == null || spans.length <= 0) {
            return null;
        }

        return spans[0];
    }

    /**
     * Returns all mark spans in the text, or null when there is no text.
     */
    private FuBiSpan[] getAllFuBiSpan() {
        Editable text = getText();
        if (text == null) {
            return null;
        }

        FuBiSpan[] spans = text.getSpans(0, text.length(), FuBiSpan.class);
        return spans;
    }


    public final void clearMinGanWordSpans() {
        Editable text = getText();
        if (text == null) {
            return;
        }

        // 清空敏感词高亮
        MinGanWordBgSpan[] bgSpans = text.getSpans(0, text.length(), MinGanWordBgSpan.class);
        for (MinGanWordBgSpan bgSpan : bgSpans) {
            text.removeSpan(bgSpan);
        }
    }

    public void setCountSavedListener(CountSavedListener countSavedListener) {
        mCountSavedListener = countSavedListener;
    }

    /**
     * Lets the host reset the flag, for example after saving.
     */
    public void setChanged(boolean changed) {
        this.mChanged = changed;
    }

    /**
     * Null-safe, since mChanged stays null until the first change.
     */
    public boolean isChanged() {
        return mChanged != null && mChanged;
    }

    public interface OnValueChangeListener {
        void onValueChanged();
    }

    public interface CountSavedListener {
        void onTextCountSaved();
    }

    /**
     * Unregisters the watcher and drops fill boxes, search highlights and undo/redo history when
     * the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(mTextWatcher);
        clearFillRectSpans();
        clearSearchSpans();
        clearStack();
    }

    /**
     * Removes every fill box from the current text.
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
     * Same removal for a given Editable; the range is taken from this view's length, so it is
     * meant for this view's own text.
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


    /**
     * Cursor bounds in view coordinates, recomputed after every draw by calCursorLocation. The
     * cursor view and the confetti effect read it.
     */
    public RectF cursorRect = new RectF();

    /**
     * Count updates from this class run through this executor, so listeners receive them off the
     * UI thread.
     */
    public void async(Runnable r) {
        AsyncExecutor.getInstance().execute(r);
    }

    public interface OnCursorMatchedListener {
        void onMatched(String matchText, int start, int end, CharacterStyle span);
    }

    public String getContent() {
        if (getText() == null) {
            return "";
        } else {
            return getText().toString();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Layout layout = getLayout();
        // Without a layout or text only the default drawing runs.
        if (layout == null) {
            super.draw(canvas);
            return;
        }
        Editable editable = this.getText();
        if (editable == null) {
            super.draw(canvas);
            return;
        }

        // 引导线
        drawGridLine(canvas, layout);
        // 搜索高亮
        drawSearchWord(canvas, layout, editable);
        // 敏感词高亮
        drawMinGanWord(canvas, layout, editable);
        // 绘制标记线
        drawFuBiLine(canvas,layout,editable);
        // tts
        drawCurrentTts(canvas, layout, editable);
        // 填空格
        if (isEnableFillRect()) {
            drawFillRect(canvas, layout, editable);
        }

        // The overlays above are drawn before super.draw so the text lies on top of them; the
        // attention-mode dimming comes after so it covers text outside the focus area.
        super.draw(canvas);
        // 绘制专注模式
        drawAttentionMode(canvas, layout);

        // Exceptions from the cursor calculation are ignored so drawing itself never fails because
        // of it.
        try {
            // 计算当前光标位置
            calCursorLocation();
        } catch (Exception e) {

        }

    }


    /**
     * Dims everything except the cursor's line or paragraph, using the text colour at alpha 0.3.
     * It runs only for a plain caret with the mode on. White text is swapped for black so the
     * dimming stays visible. An unfocused editor is dimmed entirely.
     */
    public final void drawAttentionMode(Canvas canvas, Layout layout) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        if (selectionStart == selectionEnd && mAttentionModeEnable) {
            int color = getCurrentTextColor();
            int newColor = ColorUtil.setColorAlpha(color == 0xffffffff ? 0xff000000 : color, 0.3f);
            if (!isFocused()) {
                canvas.drawColor(newColor);
                return;
            }

            if (mTopRect == null) {
                mTopRect = new RectF();
            }

            if (mBottomRect == null) {
                mBottomRect = new RectF();
            }

            // Line mode uses the caret's visual line. Paragraph mode uses getLineTop and
            // getLineBottom at one past the paragraph's first and last indexes, and the start is
            // pulled back to the end when they cross.
            if (mAttentionLine) {
                int topSpace = getLineTop(layout, selectionStart);
                int bottomSpace = getLineBottom(layout, selectionStart);

                // 上
                mTopRect.set(0, 0, getWidth(), topSpace);
                // 下
                mBottomRect.set(0, bottomSpace, getWidth(), getHeight());
            } else {
                // 按段
                int left = EditUtil.getEditTextCursorLineFirstIndex(this) + 1;
                int right = EditUtil.getEditTextCursorLineLastIndex(this) + 1;
                if (right < left) {
                    left = right;
                }

                int topSpace = getLineTop(layout, left);
                int bottomSpace = getLineBottom(layout, right);

                // 上
                mTopRect.set(0, 0, getWidth(), topSpace);
                // 下
                mBottomRect.set(0, bottomSpace, getWidth(), getHeight());
            }

            // mTopRect, mBottomRect and mPaint are created once and reused on later frames.
            if (mPaint == null) {
                mPaint = new Paint();
            }

            mPaint.setColor(newColor);
            mPaint.setStyle(Paint.Style.FILL);

            canvas.drawRect(mTopRect, mPaint);
            canvas.drawRect(mBottomRect, mPaint);

        }
    }

    /**
     * Bottom of the cursor's line in view coordinates. A caret at the start of a wrapped line is
     * treated as belonging to the previous line, unless the touch was on the left half or the line
     * is empty or one character long. Half the extra spacing is removed, or added on the last
     * line: with bottom 500 and spacing 20 it gives 490, or 510 on the last line.
     */
    public final int getLineBottom(Layout layout, int offset) {
        int verticalPadding = getPaddingTop();

        int line = layout.getLineForOffset(offset);

        int backLine =  layout.getLineForOffset(offset > 0 ? offset - 1 : offset);
        int lineStart0 = layout.getLineStart(line);
        int lineEnd0 = layout.getLineEnd(line);
        boolean isEmpty = lineEnd0 == lineStart0 || lineEnd0 - lineStart0 == 1;
        line = line != backLine && !mCursorLeft && !isEmpty ? backLine : line;

        int lastPos = layout.getLineBottom(line) + verticalPadding;
        int lineCount = layout.getLineCount();

        float spacingAdd = layout.getSpacingAdd();
        return (int)((float) lastPos - (line == lineCount - 1 ? -spacingAdd : spacingAdd) / 2.0F);
    }

    /**
     * Top of the cursor's line, with the same previous-line rule as getLineBottom, minus half the
     * extra spacing. A top of 400 with padding 30 and spacing 20 gives 420.
     */
    public final int getLineTop(Layout layout, int offset) {
        int verticalPadding = getPaddingTop();
        int line = layout.getLineForOffset(offset);
        int lineStart0 = layout.getLineStart(line);
        int lineEnd0 = layout.getLineEnd(line);
        int backLine =  layout.getLineForOffset(offset > 0 ? offset - 1 : offset);
        boolean isEmpty = lineEnd0 == lineStart0 || lineEnd0 - lineStart0 == 1;
        line = line != backLine && !mCursorLeft && !isEmpty ? backLine : line;
        return (int) ((float) (layout.getLineTop(line) + verticalPadding) -
                layout.getSpacingAdd() / 2.0F);
    }

    /**
     * Draws each fill box as a stroked rounded rectangle, alternating blue and red in span order.
     * A box on one line is measured from the text before it; a box over several lines gets one
     * rectangle per line.
     */
    private void drawFillRect(Canvas canvas, Layout layout, Editable editable) {
        int verticalPadding = getPaddingTop();
        FillRectSpan[] spans = editable.getSpans(0, length(), FillRectSpan.class);
        if (spans != null && spans.length > 0) {
            RectF rectF = new RectF();
            if (mPaint == null) {
                mPaint = new Paint();
            }

            // Stroke style and width are set here because mPaint is shared with the other draw
            // helpers.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4f);

            int lineCount = layout.getLineCount();
            int lineMarginH = getPaddingLeft();
            int num = 0;
            for (FillRectSpan span : spans) {
                int color;
                if (num % 2 == 0) {
                    color = SimpleUtil.getColor(R.color.colorFillRectBgBlue);
                } else {
                    color = SimpleUtil.getColor(R.color.colorFillRectBgRed);
                }
                mPaint.setColor(color);

                num++;

                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);

                //先获取当前span属于几行的，然后获取当前行的内容
                int spanFirstLineNum = layout.getLineForOffset(start);
                int spanLastLineNum = layout.getLineForOffset(end);
                int lineBegin = layout.getLineStart(spanFirstLineNum);

                if (spanFirstLineNum == spanLastLineNum) {
                    String padFrontText = editable.subSequence(start, end).toString();
                    String text = editable.subSequence(lineBegin, start).toString();

                    rectF.top = layout.getLineTop(spanFirstLineNum) + verticalPadding;
                    // An empty box is drawn 12 px wide, reaching 6 px to each side of its
                    // position, so it stays visible.
                    rectF.left = (int) (layout.getLineLeft(spanFirstLineNum) + getPaint().measureText(text)) +
                            lineMarginH +
                            (padFrontText.isEmpty() ? -6 : 0) ;

                    rectF.right = (int) (rectF.left + getPaint().measureText(padFrontText)) +
                            (padFrontText.isEmpty() ? 12 : 0);
                    // The line's extra spacing is removed from the bottom except on the last line,
                    // which has none below it.
                    rectF.bottom = (int) (layout.getLineBottom(spanFirstLineNum ) -
                            ((spanFirstLineNum + 1 == lineCount) ? 0.f : getLayout().getSpacingAdd())) + verticalPadding;

                    canvas.drawRoundRect(rectF, 8, 8, mPaint);
                    // 若是跨越多行
                } else {
                    String lastLineText;
                    String padFrontText;
                    padFrontText = editable.subSequence(start, layout.getLineEnd(spanFirstLineNum)).toString();
                    String text = editable.subSequence(lineBegin, start).toString();

                    rectF.top = layout.getLineTop(spanFirstLineNum) + verticalPadding;
                    rectF.left = (int) (layout.getLineLeft(spanFirstLineNum) + getPaint().measureText(text)) +
                            lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(padFrontText));
                    // The pre-increment both tests for the last line and advances to the next
                    // line, which the loop below starts from.
                    rectF.bottom = (int) (layout.getLineBottom(spanFirstLineNum) - ((++spanFirstLineNum == lineCount) ? 0.f : layout.getSpacingAdd())) + verticalPadding;

                    canvas.drawRoundRect(rectF, 8, 8, mPaint);

                    // Middle lines are covered from their left to their right edge.
                    while (spanFirstLineNum < spanLastLineNum) {
                        rectF.top = layout.getLineTop(spanFirstLineNum) + verticalPadding;
                        rectF.left = (int) layout.getLineLeft(spanFirstLineNum) + lineMarginH;
                        rectF.right = (int) layout.getLineRight(spanFirstLineNum) + lineMarginH;
                        rectF.bottom = (int) (layout.getLineBottom(spanFirstLineNum) - ((++spanFirstLineNum == lineCount) ? 0.f : layout.getSpacingAdd())) + verticalPadding;

                        canvas.drawRoundRect(rectF, 8, 8, mPaint);
                    }

                    // The last line's rectangle covers only the text from that line's start to the
                    // span end.
                    lastLineText = editable.subSequence(layout.getLineEnd(spanLastLineNum - 1), end).toString();

                    rectF.top = layout.getLineTop(spanLastLineNum) + verticalPadding;
                    rectF.left = (int) layout.getLineLeft(spanLastLineNum) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(lastLineText));
                    rectF.bottom = (int) (layout.getLineBottom(spanLastLineNum)-((++spanLastLineNum == lineCount)?0.f : layout.getSpacingAdd())) + verticalPadding;

                    canvas.drawRoundRect(rectF, 8, 8, mPaint);
                }
            }
        }
    }

    /**
     * Draws filled rounded rectangles behind search highlights in the theme's light colour at
     * alpha 0.75, using the same per-line geometry as drawFillRect.
     */
    public final void drawSearchWord(Canvas canvas, Layout layout, Editable editable) {
        int verticalPadding = getPaddingTop();
        int start = 0;
        int end = length();
        SearchBgSpan[] spans = editable.getSpans(start, end,SearchBgSpan.class);
        if (spans != null && spans.length > 0) {
            RectF rectF = new RectF();
            if (mPaint == null) {
                mPaint = new Paint();
            }

            mPaint.setStyle(Paint.Style.FILL);
            //获取内容总行数

            int lineCount = layout.getLineCount();
            int lineMarginH = getPaddingLeft();
            int colorTalk = ColorUtil.setColorAlpha(ThemeUtil.getLightColor(), 0.75f);
            mPaint.setColor(colorTalk);
            for (SearchBgSpan span :spans) {
                start = editable.getSpanStart(span);
                end = editable.getSpanEnd(span);
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);
                int bColorTalkSpanStartBeginIndex = layout.getLineStart(startLine);

                if (startLine == endLine) {
                    String colorSpanText = editable.subSequence(start, end).toString();
                    String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();

                    rectF.top = layout.getLineTop(startLine) + verticalPadding;
                    rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(colorSpanText));
                    rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : getLayout().getSpacingAdd())) + verticalPadding;
                    canvas.drawRoundRect(rectF, 8, 8,mPaint);
                } else {
                    String lastLineText;
                    String colorSpanText = editable.subSequence(start, layout.getLineEnd(startLine)).toString();
                    String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();

                    rectF.top = layout.getLineTop(startLine) + verticalPadding;
                    rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(colorSpanText));

                    rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : layout.getSpacingAdd())) + verticalPadding;
                    canvas.drawRoundRect(rectF, 8, 8, mPaint);

                    while (startLine < endLine) {
                        rectF.top = layout.getLineTop(startLine) + verticalPadding;
                        rectF.left = (int) layout.getLineLeft(startLine) + lineMarginH;
                        rectF.right = (int) layout.getLineRight(startLine) + lineMarginH;
                        rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;
                        canvas.drawRoundRect(rectF, 8, 8, mPaint);
                    }

                    lastLineText = editable.subSequence(layout.getLineEnd(endLine - 1), end).toString();

                    rectF.top = layout.getLineTop(endLine) + verticalPadding;
                    rectF.left = (int) layout.getLineLeft(endLine) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(lastLineText));
                    rectF.bottom = (int) (layout.getLineBottom(endLine) - ((++endLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;

                    canvas.drawRoundRect(rectF, 8, 8, mPaint);
                }
            }
        }
    }

    /**
     * Draws a wavy underline along the bottom of each mark span in the span's colour at alpha
     * 0.75, one wave path per covered line.
     */
    private void drawFuBiLine(Canvas canvas, Layout layout, Editable editable) {
        int verticalPadding = getPaddingTop();
        float textSize = getTextSize();
        int start = 0;
        int end = length();
        FuBiSpan[] spans = editable.getSpans(start, end,FuBiSpan.class);

        if (spans != null && spans.length > 0) {
            RectF rectF = new RectF();
            if (mPaint == null) {
                mPaint = new Paint();
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3f);
            //获取内容总行数

            int lineCount = layout.getLineCount();
            int lineMarginH = getPaddingLeft();

            // One Path object is reset and reused for every line segment.
            Path path = new Path();

            // 控制波浪的振幅（高度）
            float amplitude = textSize * 0.13333334f;

            // 控制波浪的周期（波长）
            float wavelength = textSize * 0.35555556f;

            // Amplitude is textSize × 0.1333 and wavelength textSize × 0.3556; a 45 px font gives
            // a 6 px amplitude and a 16 px wavelength.
            for (FuBiSpan span : spans) {
                int colorTalk = ColorUtil.setColorAlpha(span.getForegroundColor(), 0.75f);
                mPaint.setColor(colorTalk);
                start = editable.getSpanStart(span);
                end = editable.getSpanEnd(span);
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);
                int bColorTalkSpanStartBeginIndex = layout.getLineStart(startLine);

                if (startLine == endLine) {
                    String colorSpanText = editable.subSequence(start, end).toString();
                    String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();
                    float measureText = getPaint().measureText(colorSpanText);
                    rectF.top = layout.getLineTop(startLine) + verticalPadding;
                    rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
                    rectF.right = (int) (rectF.left + measureText);
                    rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : getLayout().getSpacingAdd())) + verticalPadding;

                    float startX = rectF.left;
                    float startY = rectF.bottom;

                    path.reset();
                    path.moveTo(startX, startY);

                    // Each pass adds an up and a down half-wave, one wavelength in total, and the
                    // loop runs while i ≤ width. A 40 px span at wavelength 16 gets three waves,
                    // 48 px, so the line can extend past the text by up to one wavelength.
                    for (float i = 0; i <= measureText; i += wavelength) {
                        path.rQuadTo(wavelength / 4, -amplitude, wavelength / 2, 0); // 上波
                        path.rQuadTo(wavelength / 4, amplitude, wavelength / 2, 0); // 下波
                    }

                    canvas.drawPath(path, mPaint);

                } else {
                    String lastLineText;
                    String colorSpanText = editable.subSequence(start, layout.getLineEnd(startLine)).toString();
                    String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();

                    rectF.top = layout.getLineTop(startLine) + verticalPadding;
                    rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(colorSpanText));
                    rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : layout.getSpacingAdd())) + verticalPadding;
                    float startX = rectF.left;
                    float startY = rectF.bottom;

                    path.reset();
                    path.moveTo(startX, startY);

                    // Multi-line marks use the rectangle's width, from the span start to the line
                    // end, for the first line.
                    for (float i = 0; i <= rectF.width(); i += wavelength) {
                        path.rQuadTo(wavelength / 4, -amplitude, wavelength / 2, 0); // 上波
                        path.rQuadTo(wavelength / 4, amplitude, wavelength / 2, 0); // 下波
                    }

                    canvas.drawPath(path, mPaint);


                    while (startLine < endLine) {
                        rectF.top = layout.getLineTop(startLine) + verticalPadding;
                        rectF.left = (int) layout.getLineLeft(startLine) + lineMarginH;
                        rectF.right = (int) layout.getLineRight(startLine) + lineMarginH;
                        rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;
                        float startXC = rectF.left;
                        float startYC = rectF.bottom;
                        path.reset();
                        path.moveTo(startXC, startYC);
                        for (float i = 0; i <= rectF.width(); i += wavelength) {
                            path.rQuadTo(wavelength / 4, -amplitude, wavelength / 2, 0); // Upper wave
                            path.rQuadTo(wavelength / 4, amplitude, wavelength / 2, 0); // Lower wave
                        }

                        canvas.drawPath(path, mPaint);
                    }

                    lastLineText = editable.subSequence(layout.getLineEnd(endLine - 1), end).toString();

                    rectF.top = layout.getLineTop(endLine) + verticalPadding;
                    rectF.left = (int) layout.getLineLeft(endLine) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(lastLineText));
                    rectF.bottom = (int) (layout.getLineBottom(endLine) - ((++endLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;
                    float startXL = rectF.left;
                    float startYL = rectF.bottom;
                    path.reset();
                    path.moveTo(startXL, startYL);

                    for (float i = 0; i <= rectF.width(); i += wavelength) {
                        path.rQuadTo(wavelength / 4, -amplitude, wavelength / 2, 0); // Upper wave
                        path.rQuadTo(wavelength / 4, amplitude, wavelength / 2, 0); // Lower wave
                    }
                    canvas.drawPath(path, mPaint);
                }
            }
        }
    }

    /**
     * Outlines the range being read aloud. Nothing is drawn if either end is negative or the end
     * lies past the text.
     */
    public final void drawCurrentTts(Canvas canvas, Layout layout, Editable editable) {
        int verticalPadding = getPaddingTop();
        int start = mTtsStart;
        int end = mTtsEnd;
        if (start < 0 || end < 0 || end > length()) {
            return;
        }
        RectF rectF = new RectF();
        if (mPaint == null) {
            mPaint = new Paint();
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        //获取内容总行数

        int lineCount = layout.getLineCount();
        int lineMarginH = getPaddingLeft();

        int colorTalk = ColorUtil.setColorAlpha(ThemeUtil.getLightColor(), 0.75f);
        mPaint.setColor(colorTalk);
        int startLine = layout.getLineForOffset(start);
        int endLine = layout.getLineForOffset(end);
        int bColorTalkSpanStartBeginIndex = layout.getLineStart(startLine);

        if (startLine == endLine) {
            String colorSpanText = editable.subSequence(start, end).toString();
            String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();
            rectF.top = layout.getLineTop(startLine) + verticalPadding;
            rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
            rectF.right = (int) (rectF.left + getPaint().measureText(colorSpanText));
            rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : getLayout().getSpacingAdd())) + verticalPadding;
            canvas.drawRoundRect(rectF, 8, 8, mPaint);
        } else {
            String lastLineText;
            String colorSpanText = editable.subSequence(start, layout.getLineEnd(startLine)).toString();
            String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();

            rectF.top = layout.getLineTop(startLine) + verticalPadding;
            rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
            rectF.right = (int) (rectF.left + getPaint().measureText(colorSpanText));
            rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : layout.getSpacingAdd())) + verticalPadding;
            canvas.drawRoundRect(rectF, 8, 8, mPaint);

            while (startLine < endLine) {
                rectF.top = layout.getLineTop(startLine) + verticalPadding;
                rectF.left = (int) layout.getLineLeft(startLine) + lineMarginH;
                rectF.right = (int) layout.getLineRight(startLine) + lineMarginH;
                rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;
                canvas.drawRoundRect(rectF, 8, 8, mPaint);
            }

            lastLineText = editable.subSequence(layout.getLineEnd(endLine - 1), end).toString();

            rectF.top = layout.getLineTop(endLine) + verticalPadding;
            rectF.left = (int) layout.getLineLeft(endLine) + lineMarginH;
            rectF.right = (int) (rectF.left + getPaint().measureText(lastLineText));
            rectF.bottom = (int) (layout.getLineBottom(endLine) - ((++endLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;
            canvas.drawRoundRect(rectF, 8, 8, mPaint);
        }
    }

    /**
     * Same fill drawing as drawSearchWord, for sensitive-word spans.
     */
    public final void drawMinGanWord(Canvas canvas, Layout layout, Editable editable) {
        int verticalPadding = getPaddingTop();
        int start = 0;
        int end = length();
        MinGanWordBgSpan[] spans = editable.getSpans(start, end, MinGanWordBgSpan.class);
        if (spans != null && spans.length > 0) {
            RectF rectF = new RectF();
            if (mPaint == null) {
                mPaint = new Paint();
            }

            mPaint.setStyle(Paint.Style.FILL);
            //获取内容总行数

            int lineCount = layout.getLineCount();
            int lineMarginH = getPaddingLeft();
            int colorTalk = ColorUtil.setColorAlpha(ThemeUtil.getLightColor(), 0.75f);
            mPaint.setColor(colorTalk);
            for (MinGanWordBgSpan span :spans) {
                start = editable.getSpanStart(span);
                end = editable.getSpanEnd(span);
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);
                int bColorTalkSpanStartBeginIndex = layout.getLineStart(startLine);

                if (startLine == endLine) {
                    String colorSpanText = editable.subSequence(start, end).toString();
                    String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();

                    rectF.top = layout.getLineTop(startLine) + verticalPadding;
                    rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(colorSpanText));
                    rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : getLayout().getSpacingAdd())) + verticalPadding;
                    canvas.drawRoundRect(rectF, 8, 8,mPaint);
                } else {
                    String lastLineText;
                    String colorSpanText = editable.subSequence(start, layout.getLineEnd(startLine)).toString();
                    String strTalk = editable.subSequence(bColorTalkSpanStartBeginIndex, start).toString();

                    rectF.top = layout.getLineTop(startLine) + verticalPadding;
                    rectF.left = (int) (layout.getLineLeft(startLine) + getPaint().measureText(strTalk)) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(colorSpanText));

                    rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f : layout.getSpacingAdd())) + verticalPadding;
                    canvas.drawRoundRect(rectF, 8, 8, mPaint);

                    while (startLine < endLine) {
                        rectF.top = layout.getLineTop(startLine) + verticalPadding;
                        rectF.left = (int) layout.getLineLeft(startLine) + lineMarginH;
                        rectF.right = (int) layout.getLineRight(startLine) + lineMarginH;
                        rectF.bottom = (int) (layout.getLineBottom(startLine) - ((++startLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;
                        canvas.drawRoundRect(rectF, 8, 8, mPaint);
                    }

                    lastLineText = editable.subSequence(layout.getLineEnd(endLine - 1), end).toString();

                    rectF.top = layout.getLineTop(endLine) + verticalPadding;
                    rectF.left = (int) layout.getLineLeft(endLine) + lineMarginH;
                    rectF.right = (int) (rectF.left + getPaint().measureText(lastLineText));
                    rectF.bottom = (int) (layout.getLineBottom(endLine) - ((++endLine == lineCount) ? 0.f: layout.getSpacingAdd())) + verticalPadding;

                    canvas.drawRoundRect(rectF, 8, 8, mPaint);
                }
            }
        }
    }

    /**
     * Draws a horizontal guide at the top of each text line, shifted up by half the extra spacing.
     * Guides continue below the last line at line-height steps until the view's bottom. Type 1
     * draws dashes of 20 px on, 20 px off.
     */
    public final void drawGridLine(Canvas canvas, Layout layout) {
        int verticalPadding = getPaddingTop();
        if (mGridLineEnable) {
            if (mPaint == null) {
                mPaint = new Paint();
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // The guide colour is the text colour at the configured opacity.
            mPaint.setColor(ColorUtil.setColorAlpha(getCurrentTextColor(), mGridLineOpacity, true));
            mPaint.setStrokeWidth(2f);

            int lineCount = layout.getLineCount();
            int width = getWidth();

            // First guide: with padding 30 and spacing 20 it sits at y = 20.
            int top = (int) (0 + verticalPadding - layout.getSpacingAdd() / 2F);
            if (mGridLineType == 1) {
                PathEffect effects = new DashPathEffect(new float[]{20, 20}, 0);
                mPaint.setPathEffect(effects);
            }
            for (int i = 0; i < lineCount; i++) {
                if (i != 0) {
                    top = (int) (layout.getLineTop(i) + verticalPadding - layout.getSpacingAdd() / 2F);
                }
                canvas.drawLine(0, top, width, top, mPaint);
            }

            // 文字以下继续补齐引导线
            int lineHeight = getLineHeight();
            // Continues from the last text line's guide, so the extra guides keep the same
            // spacing.
            int y = top;
            int height = getHeight();
            while (y < height) {
                y = y + lineHeight;
                canvas.drawLine(0, y, width, y, mPaint);
            }

            // The dash effect is removed because mPaint is shared with the other draw helpers.
            mPaint.setPathEffect(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // KeyDownDispatcher gets the first chance at every key; exceptions from it are ignored
            // and the key goes to EditText.
            if (KeyDownDispatcher.handle(this, keyCode)) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Ctrl shortcuts are handled here. Copy, cut, undo/redo, tab and format run directly; the
        // others post ShortcutEvent or ToolBarTapEvent codes for the host screen. Shift+Tab
        // without Ctrl removes an indent.
        if (event.isCtrlPressed()) {
            switch (event.getKeyCode()) {
                // Ctrl+Shift+C is consumed without doing anything.
                case KeyEvent.KEYCODE_C:
                    if (!event.isShiftPressed()) {
                        copySelection();
                    }
                    return true;
                // Ctrl+Shift+F formats the text; Ctrl+F posts the same code as Ctrl+R.
                case KeyEvent.KEYCODE_F:
                    if (event.isShiftPressed()) {
                        try {
                            autoFormat();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } else {
                        EventBusUtil.post(new ShortcutEvent(2));
                    }
                    return true;
                case KeyEvent.KEYCODE_M:
                    if (event.isShiftPressed()) {
                        EventBusUtil.post(new ShortcutEvent(4));
                    } else {
                        EventBusUtil.post(new ShortcutEvent(5));
                    }
                    return true;
                // Ctrl+Shift+O, Ctrl+Shift+X and Ctrl+Shift+Q fall through to the default
                // handling.
                case KeyEvent.KEYCODE_O:
                    if (!event.isShiftPressed()) {
                        EventBusUtil.post(new ShortcutEvent(3));
                        return true;
                    }
                    break;
                // Ctrl+V is handed to the toolbar by event instead of pasting directly.
                case KeyEvent.KEYCODE_V:
                    EventBusUtil.post(new ToolBarTapEvent(9));
                    return true;
                // Returns false without a selection, so the key then reaches no other handler
                // here.
                case KeyEvent.KEYCODE_X:
                    if (!event.isShiftPressed()) {
                        return cut();
                    }
                    break;
                // Ctrl+Shift+Z redoes; Ctrl+Z undoes.
                case KeyEvent.KEYCODE_Z:
                    if (event.isShiftPressed()) {
                        redo();
                    } else {
                        undo();
                    }
                    return true;
                case KeyEvent.KEYCODE_TAB:
                    try {
                        fastTab();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return true;
                case KeyEvent.KEYCODE_Q:
                    if (!event.isShiftPressed()) {
                        EventBusUtil.post(new ShortcutEvent(6));
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_R:
                    EventBusUtil.post(new ShortcutEvent(2));
                    return true;
                case KeyEvent.KEYCODE_S:
                    EventBusUtil.post(new ShortcutEvent(1));
                    return true;
                default:
                    break;
            }
        } else if (event.isShiftPressed() && event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
            try {
                fastNoTab();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * Copies the selection and then deletes it with the cut flag set, so counting treats the
     * deletion as a cut. Without a selection it only shows a toast and returns false.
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
     * Shows a toast either way; returns whether anything was copied.
     */
    private boolean copySelection() {
        if (!hasSelection()) {
            MyToastUtil.showToastTop("请选中文字");
            return false;
        } else {
            CopyUtil.copyPlainText("锦鲤写作复制内容", getSelectionText());
            MyToastUtil.showToastTop("已复制到剪贴板");
            return true;
        }
    }

    /**
     * Deletes the selection in either direction; an empty selection does nothing.
     */
    private void deleteSelection() {
        int startOffset = getSelectionStart();
        int endOffset = getSelectionEnd();
        if (startOffset != endOffset) {
            int start = Math.min(startOffset, endOffset);
            int end = Math.max(startOffset, endOffset);

            if (getText() != null) {
                getText().replace(start, end, "");
            }
        }
    }

    /**
     * Inserts two ideographic spaces at the start of the cursor's line.
     */
    public void fastTab() {
        int index = getSelectionStart();
        Editable edit = getText();
        if (edit != null) {
            int lineFirstIndex = EditUtil.getEditTextLineFirstIndexWithIndex(this, index);
            EditUtil.getEditTextLineContentWithIndex(this, index);
            try {
                edit.insert(lineFirstIndex, "\u3000\u3000");
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Removes two leading ideographic spaces from the cursor's line, if present.
     */
    public void fastNoTab() {
        int index = getSelectionStart();
        Editable edit = getText();
        if (edit != null) {
            int lineFirstIndex = EditUtil.getEditTextLineFirstIndexWithIndex(this, index);
            String postTextContent = EditUtil.getEditTextLineContentWithIndex(this, index);
            if (postTextContent.length() > 0 && postTextContent.startsWith("\u3000\u3000")) {
                edit.replace(lineFirstIndex, lineFirstIndex + 2, "");
            }
        }
    }

    /**
     * Works out cursorRect, 2 dp wide, and passes it to the bound cursor view. A caret at the
     * start of a wrapped line is drawn at the end of the previous line, unless the touch was on
     * the left half, the line is empty or one character long, or a newline comes just before.
     */
    public final void calCursorLocation() {
        CharSequence text = getText();
        if (text == null) {
            return;
        }

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        int verticalPadding = getPaddingTop();
        int lineMarginH = getPaddingLeft();

        int start = getSelectionStart();
        int line = layout.getLineForOffset(start);
        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        int lineCount = getLineCount();

        int backLine =  layout.getLineForOffset(start > 0 ? start - 1 : start);
        // Different lines for offset and offset - 1 can only happen when start is above 0, so
        // charAt(start - 1) below stays in range.
        boolean leftNewLine = line != backLine;
        // 当前行为空行或只有一个字符
        boolean isEmpty = lineEnd == lineStart || lineEnd - lineStart == 1;

        String lineBeforeCursor = text.subSequence(lineStart, start).toString();
        if (leftNewLine && !mCursorLeft && !isEmpty && text.charAt(start - 1) != '\n') {
            cursorRect.top = layout.getLineTop(line - 1) + verticalPadding;
            cursorRect.left = (int) layout.getLineRight(line - 1) + lineMarginH; // 将光标放到上一行行尾
            cursorRect.right = (int) (cursorRect.left + DisplayUtil.dp2px(2)); // 2dp 是光标的宽度
            cursorRect.bottom = (int) (layout.getLineBottom(line - 1) - getLayout().getSpacingAdd()) + verticalPadding;
        } else {
            cursorRect.top = layout.getLineTop(line) + verticalPadding;
            cursorRect.left = (int) (layout.getLineLeft(line) + getPaint().measureText(lineBeforeCursor)) + lineMarginH;
            cursorRect.right = (int) (cursorRect.left + DisplayUtil.dp2px(2));
            // Extra spacing is left out of the height except on the last line.
            cursorRect.bottom = (int) (layout.getLineBottom(line) -       ((line + 1 == lineCount?0.f:getLayout().getSpacingAdd()))) + verticalPadding;
        }

        // Errors from the cursor view are ignored so drawing continues.
        if (mCursorView != null) {
            try {
                mCursorView.setCursorRect(cursorRect);
            } catch (Exception ignored) {

            }
        }

    }

    public void bindCursorView(CursorView cursorView) {
        this.mCursorView = cursorView;
    }

    public void bindConfettiView(ConfettiView confettiView) {
        this.mConfettiView = confettiView;
        // 初始化礼花视图
        if (mConfettiView != null) {
            // 设置特效类型
            String effectMode = WriteSpUtil.getSpecialType();
            // Applies the current special-effect preference as soon as the view is bound.
            mConfettiView.setEffectMode("1".equals(effectMode) ?
                    ConfettiView.EffectMode.LUCKY_WORD : ConfettiView.EffectMode.CONFETTI);
        }
    }

    public CursorView mCursorView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x1 = event.getX();
        // Recorded before the platform handles the touch, so the selection change the touch causes
        // already sees which half was tapped.
        mCursorLeft = x1 < (getWidth() / 2f);
        // 父类处理触摸出现异常时直接忽略
        try {
            // An exception from the default touch handling is swallowed and the touch reported as
            // not handled.
            return super.onTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    public void moveLeft() {
        if (getText() == null) {
            return;
        }

        if (getLayout() == null) {
            return;
        }

        // Moves by the layout's cursor rules; the resulting selection change runs
        // onSelectionChanged.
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

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Flags are set before the platform performs the menu action, so the watcher sees them
        // during the paste or cut. A paste also posts AddHistoryEvent.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            EventBusUtil.post(new AddHistoryEvent());
            mPasting = true;
        }

        if (id == android.R.id.cut) {
            mCutting = true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setOnJudgeAutoNewChapterListener(OnJudgeAutoNewChapterListener onJudgeAutoNewChapterListener) {
        this.mOnJudgeAutoNewChapterListener = onJudgeAutoNewChapterListener;
    }

    @Override
    public OnJudgeAutoNewChapterListener getOnJudgeAutoNewChapterListener() {
        return mOnJudgeAutoNewChapterListener;
    }

    @Override
    public void setSelectionDelete(boolean selectionDelete) {
        mIsSelectionDelete = selectionDelete;
    }

    /**
     * Handles Enter for callers outside the input connection. Rules match MyInputConnection: leave
     * the innermost fill box, step over a closing pair in vp mode, add a full stop when due, and
     * respect the auto-new-chapter listener. The text goes in through insertSingleChar so the
     * cursor ends after it. Always returns true.
     */
    public boolean handleEnter() {
        int startOffset = getSelectionStart();

        Editable editable = getText();
        if (editable != null) {

            FillRectSpan[] spans =
                    editable.getSpans(startOffset, startOffset, FillRectSpan.class);

            // 光标在填空内时，跳出到填空之后
            if (spans != null && spans.length > 0 && isEnableJumpOut()) {

                // 创建可修改的 List
                List<FillRectSpan> spanList = new ArrayList<>(Arrays.asList(spans));

                // 按照 start 位置排序
                Collections.sort(spanList, (span1, span2) -> {
                    int start1 = editable.getSpanStart(span1);
                    int start2 = editable.getSpanStart(span2);
                    return Integer.compare(start1, start2);
                });
                // The latest-starting box comes first after sorting and reversing, so nested boxes
                // are left from the innermost outward.
                Collections.reverse(spanList);
                FillRectSpan span = spanList.get(0);

                int end = editable.getSpanEnd(span);

                setSelection(Math.min(end + 1, length()));
                editable.removeSpan(span);
                WriteSpUtil.setFirstFillRect(false);
                return true;
            } else if (isVp()) {
                // In vp mode all fill boxes are dropped when Enter is pressed outside one.
                clearFillRectSpans(editable);

                if (isEnableJumpOut() && editable.length() > startOffset && EditUtil.isPairCharRight(editable.charAt(startOffset))) {
                    setSelection(Math.min(startOffset + 1, length()));
                    return true;
                }
            }

            // Same newline text as the input connection: one extra "\n" per configured empty line,
            // plus two ideographic spaces when indenting.
            int newCount = WriteSpUtil.getFormatEmptyLine();
            boolean newTab = WriteSpUtil.isFormatIndent();

            if (startOffset > 0 && WriteSpUtil.isAutoAddJuHao()
                    && EditUtil.needAddJuHao(editable.charAt(startOffset - 1))) {
                if (isAutoNewChapter()) {
                    OnJudgeAutoNewChapterListener listener = getOnJudgeAutoNewChapterListener();
                    if (listener != null && listener.isNeedNewChapter()) {
                        // When a new chapter is due, only the full stop is inserted and no line
                        // break follows.
                        insertSingleChar("。");
                        return true;
                    }
                }

                StringBuilder txt = new StringBuilder("。\n");
                if (newCount > 0) {
                    for (int i = 0; i < newCount; i++) {
                        txt.append("\n");
                    }
                }
                txt.append(newTab ? "\u3000\u3000" : "");
                insertSingleChar(txt);
                return true;
            } else {
                if (isAutoNewChapter()) {
                    OnJudgeAutoNewChapterListener listener = getOnJudgeAutoNewChapterListener();
                    if (listener != null && listener.isNeedNewChapter()) {
                        return true;
                    }
                }

                StringBuilder txt = new StringBuilder("\n");
                if (newCount > 0) {
                    for (int i = 0; i < newCount; i++) {
                        txt.append("\n");
                    }
                }
                txt.append(newTab ? "\u3000\u3000" : "");
                insertSingleChar(txt);
                return true;
            }
        } else {

            // Without an Editable, the same plain newline rules apply.
            if (isAutoNewChapter()) {
                OnJudgeAutoNewChapterListener listener = getOnJudgeAutoNewChapterListener();
                if (listener != null && listener.isNeedNewChapter()) {
                    return true;
                }
            }

            int newCount = WriteSpUtil.getFormatEmptyLine();
            boolean newTab = WriteSpUtil.isFormatIndent();

            StringBuilder txt = new StringBuilder("\n");
            if (newCount > 0) {
                for (int i = 0; i < newCount; i++) {
                    txt.append("\n");
                }
            }
            txt.append(newTab ? "\u3000\u3000" : "");
            insertSingleChar(txt);
            return true;
        }
    }


}
