/*
 * An EditText for a small writing window that counts typed, deleted, pasted and cut text and keeps
 * undo and redo stacks of whole-text snapshots. The TextWatcher is the hub: beforeTextChanged
 * subtracts removed text and pushes a snapshot, onTextChanged adds inserted text, and
 * afterTextChanged clears the paste and cut flags, drops redo history after a new edit and runs
 * cursor-based auto-replace. Callers set flags such as mIsRestoring, mIsFormatting, mIsUndo,
 * mIsRedo, mPasting and mCutting before changing the text, and the watcher reads them during that
 * change, so they must be set first. MyInputConnection wraps the input method connection to run
 * auto-replace on composing and committed text and to handle Enter. draw() outlines FillRectSpan
 * regions under the text and then computes a cursor rectangle.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.model.StackRecord;
import online.quavazo.fishwriter.module.write.event.ShortcutEvent;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.AutoFormatUtil;
import online.quavazo.fishwriter.util.EditUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class WriteEditTextForSmallWindow extends CustomFontEditText implements IWriteEditHost {
    public final float mLingMingDu = 1.5f;
    /**
     * Multiplies the 30 px base text size in updateTextSize; 1.5 gives 45 px. Loaded from
     * WriteSpUtil by updateScaleFactor.
     */
    public float scaleFactor = 1.0f;
    public TextView mEtTitle;
    /**
     * Its scroll offset is saved in every StackRecord and scrolled back to after undo and redo;
     * addToInStack and addToOutStack store 0 while it is null.
     */
    public NestedScrollView mScrollView;
    /**
     * True while text is being restored programmatically, so it is not counted or recorded.
     */
    public boolean mIsRestoring;
    /**
     * Passed to WriteDayRecordDao with every count change; when true, the change is kept out of
     * the session totals.
     */
    public boolean mIsGang = false;
    /**
     * Set just before a cut and cleared in afterTextChanged, so it covers one text change only.
     * While set, deletions are skipped unless copy counting is enabled, and the value is stored in
     * the StackRecord.
     */
    public boolean mCutting = false;
    /**
     * Set just before a paste and cleared in afterTextChanged. While set, insertions are counted
     * only with copy counting enabled, autoReplace does nothing and the upload counter is left
     * alone.
     */
    public boolean mPasting = false;
    public boolean mCopyCountEnable;
    public boolean mDeleteCountEnable;
    /**
     * Read once in init; updateCopyOrDeleteCountEnable does not refresh it.
     */
    public boolean mGridLineEnable;
    /**
     * True while the one-key typesetting replaces the whole text.
     */
    public boolean mIsFormatting;
    /**
     * True while undo() replaces the text, so handleRecord pushes the replaced text onto the redo
     * stack instead of the undo stack.
     */
    public boolean mIsUndo;
    /**
     * True while redo() replaces the text; handleRecord then records the current cursor position
     * instead of the change offset.
     */
    public boolean mIsRedo;
    /**
     * Set when a replacement starts so the watcher run caused by that replacement does not start
     * another one; afterTextChanged clears it.
     */
    public boolean mIsAutoReplacing;

    /**
     * Undo history of StackRecord snapshots, created lazily; addToInStack keeps it at 21 entries
     * or fewer.
     */
    public Stack mInStacks;
    /**
     * Redo history, filled while undoing and cleared by afterTextChanged when a new edit changes
     * the length.
     */
    public Stack mOutStacks;

    /**
     * Length of the text before the latest change, set in handleRecord. afterTextChanged compares
     * the new length with it: typing one character into a 3-character text gives 4 versus 3, which
     * counts as a new edit.
     */
    public int mLastLength;

    /**
     * Non-null while the input method is composing; deleteTextCount reads this to tell composition
     * edits from selection deletes.
     */
    public CharSequence mComposingText;
    public CharSequence mLastComposingText;
    public int mLastSelectionStart;
    public int mLastSelectionEnd;
    /**
     * Enabled rules, loaded in init and reloaded by updateAutoReplaceRule; the list may be null or
     * empty.
     */
    public List mAutoReplaceBoxes;
    public OnValueChangeListener mOnValueChangeListener;
    /**
     * Boxed so it can be null before the first change; isChanged treats null as false.
     */
    public Boolean mChanged;

    /**
     * Characters and words typed during the current session.
     */
    public long typingSessionCharQty;
    public long typingSessionTextQty;
    /**
     * Called from inside the posted count task after each add or delete has been written.
     */
    public WriteEditText.CountSavedListener mCountSavedListener;

    public int mSearchIndex = -1;

    public void setGang(boolean gang) {
        mIsGang = gang;
    }

    public void setEtTitle(TextView etTitle) {
        mEtTitle = etTitle;
    }

    public void setScrollView(NestedScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void setRestoring(boolean restoring) {
        mIsRestoring = restoring;
    }

    /**
     * Call after the rules are edited; autoReplace and autoReplaceWhenCommit read the list on
     * every use.
     */
    public void updateAutoReplaceRule() {
        mAutoReplaceBoxes = AutoReplaceDao.getAllEnabled();
    }

    public WriteEditTextForSmallWindow(Context context) {
        super(context);
        init(context);
    }

    public WriteEditTextForSmallWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The order below sets text size, colours and background before the watcher is attached,
        // so none of this setup is counted or recorded.
        mGridLineEnable = WriteSpUtil.isGridLineEnable();
        updateCopyOrDeleteCountEnable();

        SimpleUtil.setScaleTag(this, true);

        setGravity(Gravity.START | Gravity.TOP);
        updateBackground();
        updateScaleFactor();
        updateTextColor();

        // Removed again in onDetachedFromWindow.
        addTextChangedListener(mTextWatcher);

        updateAutoReplaceRule();

    }

    public List<AutoReplaceBox> getAutoReplaceBoxes() {
        return mAutoReplaceBoxes;
    }

    public void updateScaleFactor() {
        // Reads the stored factor and reapplies the text size right away.
        scaleFactor = WriteSpUtil.getSmallWindowScaleFactor();
        updateTextSize();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // An exception from the platform is swallowed and handled the same as a null connection.
        InputConnection ic = null;
        try {
            ic = super.onCreateInputConnection(outAttrs);
        } catch (Exception ignored) {
        }
        if (ic == null) {
            return null;
        }
        // Every input method edit then goes through MyInputConnection, which runs auto-replace and
        // the Enter handling.
        return new MyInputConnection(ic, true, this);
    }

    /**
     * Applies the first matching auto-replace rule to text coming from the input method.
     */
    public CharSequence autoReplaceWhenCommit(CharSequence s) {
        if (s == null) {
            // Returns an empty string for null, so callers never get null back.
            return "";
        }
        List<AutoReplaceBox> boxes = getAutoReplaceBoxes();
        // Nothing is replaced when there are no rules or while an earlier replacement is still
        // passing through the watcher.
        if (!CollectionUtil.isEmpty(boxes) && !mIsAutoReplacing) {
            String text = s.toString();
            for (AutoReplaceBox box : boxes) {
                String contentA = box.getContentA();
                String contentB = box.getContentB();
                if (contentA == null) {
                    continue;
                }
                // If contentA sits at the very end of the text and the rule's cursor index is not
                // the end of contentB, the rule is left for autoReplace, which can place the
                // cursor. Example: "(" to "()" with index 1 on text "a(" is skipped here.
                if (text.endsWith(contentA) && box.getCursorIndex() != contentB.length()) {
                    continue;
                }
                // A rule that maps text to itself would change nothing.
                if (contentA.equals(contentB)) {
                    continue;
                }
                // Replaces every occurrence of contentA in the text, and only the first matching
                // rule is applied: rule "a" to "b" turns "aa" into "bb". The flag stops the
                // resulting watcher pass from replacing again.
                if (text.indexOf(contentA) >= 0) {
                    mIsAutoReplacing = true;
                    text = text.replace(contentA, contentB);
                    s = text;
                    break;
                }
            }
        }

        // When nothing matched, the same object comes back; commitText tells replaced text apart
        // by comparing references.
        return s;
    }

    public boolean isGang() {
        return mIsGang;
    }

    public void setCountSavedListener(WriteEditText.CountSavedListener countSavedListener) {
        mCountSavedListener = countSavedListener;
    }

    private void addTextCount(final String content, boolean fromHistory) {
        if (StrUtil.isEmpty(content)) {
            return;
        }

        // Pasted or cut text is counted only when copy counting is enabled.
        if ((mPasting || mCutting)) {
            if (!mCopyCountEnable) {
                return;
            }
        }

        // Counting and persistence run in a task posted to WriteCountQueue. The paste and gang
        // flags are captured before posting.
        final boolean pasting = mPasting;
        final boolean gang = mIsGang;
        WriteCountQueue.post(() -> {
            long charCount = WriteTextCountUtil.charCount(content);
            long textCount = WriteTextCountUtil.textCount(content);
            // Only when FocusManager.targetMode is 0 does the focus progress grow by the character
            // count.
            if (FocusManager.targetMode == 0) {
                FocusManager.curValue += charCount;
            }
            WriteDayRecordDao.addCharCount(charCount, textCount, gang);
            // Gang text still goes into the day record but not into the session totals.
            if (!gang) {
                typingSessionCharQty += charCount;
                typingSessionTextQty += textCount;
            }
            // Only non-paste inserts under 100 characters feed the upload counter, so a
            // 150-character commit is left out there.
            if (!pasting && charCount < 100) {
                SocketManager.typingToUploadQty += charCount;
                SocketManager.getInstance().sendCharQtyTimer();
            }
            if (mCountSavedListener != null) {
                mCountSavedListener.onTextCountSaved();
            }
        });
    }

    public boolean mIsSelectionDelete = false;

    public void setComposingText(CharSequence composingText) {
        mLastComposingText = mComposingText;
        mComposingText = composingText;
    }

    public long getTypingSessionCharQty() {
        return typingSessionCharQty;
    }

    public long getTypingSessionTextQty() {
        return typingSessionTextQty;
    }

    private void deleteTextCount(final String content, boolean fromHistory) {
        if (StrUtil.isEmpty(content)) {
            return;
        }

        if (mCutting || mPasting) {
            if (!mCopyCountEnable) {
                return;
            }
        }

        // These are copied now because afterTextChanged clears the flags before the queued task
        // runs.
        final boolean cutting = mCutting;
        final boolean selectionDelete = mIsSelectionDelete;
        final boolean composing = mComposingText != null;
        final boolean gang = mIsGang;
        WriteCountQueue.post(() -> {
            long charCount = WriteTextCountUtil.charCount(content);
            long textCount = WriteTextCountUtil.textCount(content);

            // The upload counter goes down for ordinary deletions, but not for cuts or
            // multi-character selection deletes.
            if (!cutting && !selectionDelete) {
                SocketManager.typingToUploadQty -= charCount;
                SocketManager.getInstance().sendCharQtyTimer();
            }

            // With delete counting off, only undo and redo deletions change the stored counts.
            if (!fromHistory && !mDeleteCountEnable) {
                return;
            }
            if (StrUtil.isEmpty(content)) {
                return;
            }
            // A selection delete of 8 or more characters that is neither a cut nor part of a
            // composition is not subtracted. Deleting a 10-character selection leaves the counts
            // as they were; deleting 5 characters subtracts 5.
            if (!cutting && !composing && selectionDelete && charCount >= 8) {
                return;
            }

            if (!gang) {
                typingSessionCharQty -= charCount;
                typingSessionTextQty -= textCount;
            }
            if (FocusManager.targetMode == 0) {
                FocusManager.curValue -= charCount;
            }
            WriteDayRecordDao.deleteCharCount(charCount, textCount, gang);
            if (mCountSavedListener != null) {
                mCountSavedListener.onTextCountSaved();
            }
        });
    }

    /**
     * Replaces the text just before the cursor when it matches an auto-replace rule.
     */
    private void autoReplace() {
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
        if (boxes == null) {
            return;
        }

        Editable editable = getText();
        if (editable == null) {
            return;
        }

        String edit = editable.toString();
        // The cursor position is read again for every rule. A match replaces the text just before
        // it and places the cursor cursorIndex characters into contentB, capped at the text
        // length.
        for (AutoReplaceBox box : boxes) {
            String contentA = box.getContentA();
            String contentB = box.getContentB();
            int index = box.getCursorIndex();
            int selectionStart = getSelectionStart();
            if (selectionStart >= contentA.length()) {
                // Example: text "ab(" with the cursor at 3 and rule "(" to "()" with index 1
                // replaces 2..3 and moves the cursor to 3-1+1=3, between the brackets.
                if (edit.substring(selectionStart - contentA.length(), selectionStart).equals(contentA)) {
                    // Set before the replace because the replace starts a nested watcher pass;
                    // that pass clears the flag and returns without running autoReplace again.
                    mIsAutoReplacing = true;
                    editable.replace(selectionStart - contentA.length(), selectionStart, contentB);
                    setSelection(Math.min(selectionStart - contentA.length() + index, editable.length()));
                    break;
                }
            }
        }
    }

    /**
     * Called from beforeTextChanged with the text as it was before the change, so each stack entry
     * is the state the text returns to.
     */
    private void handleRecord(String content, int selectionStart) {
        if (mIsFormatting) {
            return;
        }
        if (mIsRestoring) {
            return;
        }
        if (!mIsUndo) {
            try {
                // For ordinary edits the saved cursor is start+count, the end of the replaced
                // range; during redo the current cursor is used instead.
                addToInStack(mIsRedo ? getSelectionStart() : selectionStart, content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // While undoing, the text about to be replaced goes to the redo stack, which is
                // what redo() later pops.
                addToOutStack(getSelectionStart(), content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLastLength = content.length();
    }

    public void clearStack() {
        if (mInStacks != null) {
            mInStacks.clear();
        }
        if (mOutStacks != null) {
            mOutStacks.clear();
        }
    }

    public void addToInStack(int selectionStart, String content) {
        if (mInStacks == null) {
            mInStacks = new Stack<>();
        }
        // A snapshot equal to the top entry is dropped, so repeated watcher calls with the same
        // text add one entry.
        if (!mInStacks.empty()) {
            StackRecord top = (StackRecord) mInStacks.peek();
            if (top != null) {
                if (top.content.equals(content)) {
                    return;
                }
            }
        }

        // Removing the oldest entry before the push once the size passes 20 keeps the stack at 21
        // entries or fewer: 21 drops to 20 and then grows back to 21.
        if (mInStacks.size() > 20) {
            try {
                mInStacks.removeElementAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mInStacks.push(new StackRecord(selectionStart, mScrollView == null ? 0 : mScrollView.getScrollY(), content, mPasting, mCutting));
    }

    /**
     * Works like addToInStack, but keeps no size limit.
     */
    public void addToOutStack(int selectionStart, String content) {
        if (mOutStacks == null) {
            mOutStacks = new Stack<>();
        }
        if (!mOutStacks.empty()) {
            StackRecord top = (StackRecord) mOutStacks.peek();
            if (top != null) {
                if (top.content.equals(content)) {
                    return;
                }
            }
        }
        mOutStacks.push(new StackRecord(selectionStart, mScrollView == null ? 0 : mScrollView.getScrollY(), content, mPasting, mCutting));
    }

    public String getSelectionText() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        // Returns null when nothing is selected. Min and max cover a selection made backwards.
        if (selectionStart == selectionEnd) {
            return null;
        }
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);
        Editable editable = getText();
        if (editable == null) {
            return null;
        }
        return editable.toString().substring(start, end);
    }

    public void updateCopyOrDeleteCountEnable() {
        mDeleteCountEnable = WriteSpUtil.isDeleteCountEnable();
        mCopyCountEnable = WriteSpUtil.isCopyCountEnable();
    }

    public void updateBackground() {
        setBackground(null);
    }

    public void updateTextSize() {
        // The size is in pixels and truncated to an int; a factor of 1.25 gives 37 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (scaleFactor * 30.0f));
    }

    public void updateTextColor() {
        boolean nightMode = ThemeUtil.isNightMode();
        setTextColor(WriteSpUtil.getTextColor(nightMode));
        setHintTextColor(WriteSpUtil.getHintTextColor(nightMode));
        // The selection highlight is the theme accent colour at 0.4 alpha.
        setHighlightColor(ColorUtil.setColorAlpha(ThemeUtil.getAttrTextColor(getContext(), R.attr.colorAccent), 0.4f));
    }

    /**
     * Writes the text, its char and text counts, the cursor and the time into the chapter, then
     * saves it; nothing happens if the text or the chapter is null.
     */
    public void saveText(WriteChapterBox writeChapterBox) {
        Editable text = getText();
        if (text != null) {
            String content = text.toString();
            if (writeChapterBox != null) {
                writeChapterBox.setContent(content);
                writeChapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                writeChapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                writeChapterBox.setLastSelection(getSelectionStart());
                writeChapterBox.setUpdateTime(System.currentTimeMillis());
                WriteChapterDao.update(writeChapterBox, true);
                Log.e("write", "\u4fdd\u5b58\u6210\u529f\uff5e");
            }
        }
    }

    /**
     * Saves only the cursor; the DAO is called with false here, while saveText passes true.
     */
    public void saveSelection(WriteChapterBox writeChapterBox) {
        if (getText() != null) {
            if (writeChapterBox != null) {
                writeChapterBox.setLastSelection(getSelectionStart());
                WriteChapterDao.update(writeChapterBox, false);
                Log.e("write", "\u4fdd\u5b58\u4f4d\u7f6e\u6210\u529f\uff5e");
            }
        }
    }

    public WriteChapterBox restoreText(long chapterId) {
        // Returns null without touching the text when no chapter has this id.
        WriteChapterBox chapterBox = WriteChapterDao.getChapterById(chapterId);
        if (chapterBox != null) {
            // The old chapter's history would otherwise stay available for undo in this one.
            clearStack();
            setGang(chapterBox.isGang());
            // Stops the watcher from counting or recording the loaded text; afterTextChanged sets
            // it back to false.
            setRestoring(true);
            if (StrUtil.isEmpty(chapterBox.getContent())) {
                // Empty chapters start with the two-character indent and the cursor after it.
                setText("\u3000\u3000");
                setSelection(length());
            } else {
                setText(chapterBox.getContent());
                setSelection(chapterBox.getLastSelection());
            }
        }
        return chapterBox;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart != selEnd || mLastSelectionStart != mLastSelectionEnd) {
            if (getText() != null) {
                getText().toString();
            }
        }
        // Remembers this selection for the next call, then scrolls so the cursor stays visible.
        mLastSelectionStart = selStart;
        mLastSelectionEnd = selEnd;

        updateCursorLocation();
    }

    /**
     * Pushes the text before and after formatting, so one undo returns to the pre-format text:
     * undo first pops the formatted text, sees it equals the current text and pops again.
     */
    public void autoFormat() {
        if (mIsFormatting) {
            return;
        }
        Editable editable = getText();
        if (editable != null) {
            int scrollY = mScrollView.getScrollY();
            int currentSelection = getSelectionStart();
            try {
                addToInStack(currentSelection, editable.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // While this is set the watcher neither counts nor records, so the whole-text replace
            // is not counted as deleted and retyped text.
            mIsFormatting = true;
            String newText = AutoFormatUtil.autoFormat(editable.toString());
            setText(newText);

            mScrollView.scrollTo(0, scrollY);
            // The cursor is capped at the new length: cursor 500 in a text shortened to 480 lands
            // at 480.
            setSelection(Math.min(currentSelection, newText.length()));

            try {
                addToInStack(getSelectionStart(), newText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MyToastUtil.showToastTop(getContext().getString(R.string.a_key_typesetting_completed));
            mIsFormatting = false;
            mChanged = true;
        }
    }

    /**
     * Replaying the entry makes the watcher push the current text onto the undo stack, because
     * handleRecord runs while mIsUndo is false.
     */
    public void redo() {
        if (mOutStacks == null) {
            mOutStacks = new Stack<StackRecord>();
        }
        if (!mOutStacks.empty()) {
            mIsUndo = false;
            mIsRedo = true;
            StackRecord undoStackRecord = (StackRecord) mOutStacks.pop();
            if (undoStackRecord != null) {
                if (getText() != null) {
                    // An entry equal to the current text would change nothing, so it is discarded
                    // and the next one is tried.
                    if (getText().toString().equals(undoStackRecord.content)) {
                        redo();
                        return;
                    }
                    // The record's cut and paste flags are restored so the watcher counts this
                    // change the way it counted the original.
                    mCutting = undoStackRecord.cutting;
                    mPasting = undoStackRecord.pasting;
                    setText(undoStackRecord.content);
                    // Skips the cursor adjustment here; the saved scroll offset is restored
                    // instead.
                    setSelection(undoStackRecord.selection, false);

                    if (mScrollView != null) {
                        int scrollY = undoStackRecord.scrollY;
                        // Posted so the scroll runs after the new text has been laid out.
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
     * Pops entries from the undo stack until one differs from the current text and returns its
     * content without applying it. The popped entries are gone, and it returns null when the stack
     * runs out.
     */
    public String getLastContent() {
        if (mInStacks == null) {
            return null;
        }
        if (mInStacks.empty()) {
            return null;
        }
        StackRecord undoStackRecord = (StackRecord) mInStacks.pop();
        if (undoStackRecord != null) {
            Editable editable = getText();
            if (editable != null) {
                if (editable.toString().equals(undoStackRecord.content)) {
                    return getLastContent();
                }
                return undoStackRecord.content;
            }
        }
        return null;
    }

    /**
     * Replaying the entry makes the watcher push the current text onto the redo stack, and both
     * counts are made with the history flag.
     */
    public void undo() {
        if (mInStacks == null) {
            mInStacks = new Stack<StackRecord>();
        }
        if (!mInStacks.empty()) {
            mIsUndo = true;
            StackRecord undoStackRecord = (StackRecord) mInStacks.pop();
            if (undoStackRecord != null) {
                Editable editable = getText();
                if (editable != null) {
                    if (editable.toString().equals(undoStackRecord.content)) {
                        undo();
                        return;
                    }
                    // The flags are swapped: undoing a cut puts the text back, so it is counted as
                    // a paste, and undoing a paste removes text, so it is counted as a cut.
                    if (undoStackRecord.cutting) {
                        mPasting = true;
                    }
                    if (undoStackRecord.pasting) {
                        mCutting = true;
                    }

                    setText(undoStackRecord.content);
                    setSelection(undoStackRecord.selection, false);
                    if (mScrollView != null) {
                        int scrollY = undoStackRecord.scrollY;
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
            mIsUndo = false;
            MyToastUtil.showToastTop(SimpleUtil.getString(R.string.nothing_to_undo));
        }
        mIsRedo = false;
    }

    public void insertSingleChar(CharSequence ch) {
        Editable editable = getText();
        if (editable != null) {
            int selectionStart = getSelectionStart();
            // Inserts at the cursor without replacing any selection and moves the cursor past the
            // new text: cursor 4 plus "xy" gives 6.
            editable.insert(selectionStart, ch);
            setSelection(selectionStart + ch.length());
        }
    }

    /**
     * Lets undo and redo set the cursor without the scroll adjustment that updateCursorLocation
     * does.
     */
    public void setSelection(int start, boolean callUpdate) {
        super.setSelection(start);
        if (callUpdate) {
            updateCursorLocation();
        }
    }

    @Override
    public void setSelection(int start) {
        // An out-of-range position is caught and printed, and the cursor adjustment still runs.
        try {
            super.setSelection(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateCursorLocation();
    }

    @Override
    public boolean isEnableJumpOut() {
        return WriteSpUtil.isEnableJumpOut();
    }

    @Override
    public boolean isAutoNewChapter() {
        // Auto new chapter is off in this view, and getOnJudgeAutoNewChapterListener returns null
        // to match.
        return false;
    }

    @Override
    public boolean isVp() {
        return AccountUtil.isVpCache();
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
        // Nothing is adjusted while the selection end is at 0.
        if (getSelectionEnd() == 0) {
            return;
        }
        EditUtil.adjustCursorLocation(mEtTitle, this, false, getSelectionEnd(), mScrollView);
    }

    @Override
    public void setSelectionDelete(boolean selectionDelete) {
        mIsSelectionDelete = selectionDelete;
    }

    public void paste() {
        CharSequence pasteContent = CopyUtil.getCopyPlainText();
        if (pasteContent != null && pasteContent.length() > 0) {
            // Set before the insert so the watcher applies the paste counting rules to it; an
            // empty clipboard only shows a toast.
            mPasting = true;
            insertSingleChar(pasteContent);
        } else {
            MyToastUtil.showToastTop("\u6682\u65e0\u53ef\u7c98\u8d34\u5185\u5bb9");
        }
    }

    @Override
    public void clearFillRectSpans(Editable editable) {
    }

    @Override
    public WriteEditText.OnJudgeAutoNewChapterListener getOnJudgeAutoNewChapterListener() {
        return null;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.mOnValueChangeListener = onValueChangeListener;
    }

    public void setChanged(boolean changed) {
        mChanged = changed;
    }

    public boolean isChanged() {
        // Null, the value before any change, counts as unchanged.
        return mChanged != null && mChanged;
    }

    public interface OnValueChangeListener {
        void onValueChanged();
    }

    public final TextWatcher mTextWatcher = new TextWatcher() {
        // True once onTextChanged has seen inserted characters; a deletion sets it back to false,
        // so autoReplace runs only after text was added.
        private boolean isAdding = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count above 0 means characters are about to be removed; they are subtracted from the
            // counts here, before they are gone.
            if (count > 0) {
                if (s == null) {
                    return;
                }
                if (!mIsFormatting && !mIsRestoring) {
                    isAdding = false;
                    // True only for removing more than one character with nothing inserted:
                    // deleting a 3-character selection sets it, replacing 3 characters with 1
                    // clears it.
                    mIsSelectionDelete = count > 1 && after == 0;
                    String content = s.subSequence(start, start + count).toString();
                    deleteTextCount(content, mIsUndo || mIsRedo);
                }
            }
            // A snapshot is taken for every change, insertions included, with the cursor at the
            // end of the replaced range.
            if (s != null) {
                handleRecord(s.toString(), start + count);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of inserted characters; the history flag tells addTextCount when
            // the change comes from undo or redo.
            if (count > 0) {
                if (mIsFormatting) {
                    return;
                }
                if (mIsRestoring) {
                    return;
                }
                isAdding = true;
                String content = s.subSequence(start, start + count).toString();
                addTextCount(content, mIsUndo || mIsRedo);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change except a restore marks the text as edited.
            mChanged = !mIsRestoring;
            Log.e("xxx", "mChanged=" + mChanged);
            // Clearing here limits the paste and cut flags to the change that just ended.
            mPasting = false;
            mCutting = false;
            if (mIsFormatting) {
                return;
            }
            // A length change counts as a new edit: redo history is dropped unless the change came
            // from undo or redo, and both flags are reset. A change that keeps the length leaves
            // the flags set.
            if (s.length() != mLastLength) {
                if (mOutStacks != null && !mIsRedo && !mIsUndo) {
                    mOutStacks.clear();
                }
                mIsUndo = false;
                mIsRedo = false;
            }

            if (!mIsRestoring) {
                if (mOnValueChangeListener != null) {
                    mOnValueChangeListener.onValueChanged();
                }
            }

            // This is the nested pass caused by a replacement; clearing the flag and returning
            // here keeps the replacement from triggering again.
            if (mIsAutoReplacing) {
                mIsAutoReplacing = false;
                setRestoring(false);
                return;
            }

            if (isAdding) {
                autoReplace();
            }
            // Ends restore mode once the restored text has passed through the watcher.
            setRestoring(false);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the watcher, the fill spans and the history, so a view attached again
        // starts with an empty history.
        removeTextChangedListener(mTextWatcher);
        clearSpans();
        clearStack();
    }

    public final void clearSpans() {
        Editable editable = getText();
        if (editable != null) {
            FillRectSpan[] spans = editable.getSpans(0, length(), FillRectSpan.class);
            for (FillRectSpan span : spans) {
                editable.removeSpan(span);
            }
        }
    }

    public String getContent() {
        if (getText() == null) {
            return "";
        }
        return getText().toString();
    }

    public Paint mPaint;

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

        // Outlines are drawn before the text so the glyphs lie on top of them; the cursor
        // rectangle is worked out after the text is drawn.
        drawFillRect(canvas, layout, editable);

        super.draw(canvas);

        calCursorLocation();
    }

    /**
     * Draws a rounded outline around every fill-in span, alternating blue and red.
     *
     * @param canvas   canvas to draw on
     * @param layout   current text layout
     * @param editable current text
     */
    private void drawFillRect(Canvas canvas, Layout layout, Editable editable) {
        int paddingTop = getPaddingTop();
        int txtLen = length();
        FillRectSpan[] spans = editable.getSpans(0, txtLen, FillRectSpan.class);
        if (spans != null) {
            RectF rf = new RectF();
            if (mPaint == null) {
                mPaint = new Paint();
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            int curIndex = 0;
            int totalLines = layout.getLineCount();
            float radius = 8;
            int paddingLeft = getPaddingLeft();
            for (FillRectSpan span : spans) {
                // Colours follow the order getSpans returns: first blue, second red, third blue.
                mPaint.setColor(SimpleUtil.getColor(curIndex % 2 == 0 ? R.color.colorFillRectBgBlue : R.color.colorFillRectBgRed));
                ++curIndex;
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                int startLine = layout.getLineForOffset(spanStart);
                int endLine = layout.getLineForOffset(spanEnd);
                int lineStart = layout.getLineStart(startLine);
                // Single-line span: the left edge is the line's left plus the width of the text
                // from the line start to the span, plus padding; the right edge adds the span's
                // width.
                if (startLine == endLine) {
                    String content = editable.subSequence(spanStart, spanEnd).toString();
                    String preContent = editable.subSequence(lineStart, spanStart).toString();
                    float preWidth = getPaint().measureText(preContent);
                    float contentWidth = getPaint().measureText(content);
                    rf.top = layout.getLineTop(startLine) + paddingTop;
                    rf.left = (int) (layout.getLineLeft(startLine) + preWidth) + paddingLeft;
                    rf.right = (int) (rf.left + contentWidth);
                    // ++startLine also moves to the next line. The line's extra spacing is taken
                    // off the bottom except on the last line, which has none.
                    rf.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == totalLines ? 0 : layout.getSpacingAdd())) + paddingTop;
                    canvas.drawRoundRect(rf, radius, radius, mPaint);
                } else {
                    // Multi-line span, first piece: from the span start to the end of its first
                    // line.
                    int endLineEnd = layout.getLineEnd(startLine);
                    String content = editable.subSequence(spanStart, endLineEnd).toString();
                    String preContent = editable.subSequence(lineStart, spanStart).toString();
                    float preWidth = getPaint().measureText(preContent);
                    float contentWidth = getPaint().measureText(content);

                    rf.top = layout.getLineTop(startLine) + paddingTop;
                    rf.left = (int) (layout.getLineLeft(startLine) + preWidth) + paddingLeft;
                    rf.right = (int) (rf.left + contentWidth);
                    rf.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == totalLines ? 0 : layout.getSpacingAdd())) + paddingTop;
                    canvas.drawRoundRect(rf, radius, radius, mPaint);

                    // startLine was moved on at the first piece, so this loop outlines only the
                    // full lines between the first and the last.
                    while (startLine < endLine) {
                        rf.top = layout.getLineTop(startLine) + paddingTop;
                        rf.left = (int) layout.getLineLeft(startLine) + paddingLeft;
                        rf.right = (int) layout.getLineRight(startLine) + paddingLeft;
                        rf.bottom = (int) (layout.getLineBottom(startLine) - (++startLine == totalLines ? 0 : layout.getSpacingAdd())) + paddingTop;
                        canvas.drawRoundRect(rf, radius, radius, mPaint);
                    }

                    // Last piece: from the start of the span's last line to the span end.
                    int startLineStart = layout.getLineStart(endLine);
                    content = editable.subSequence(startLineStart, spanEnd).toString();
                    contentWidth = getPaint().measureText(content);

                    rf.top = layout.getLineTop(endLine) + paddingTop;
                    rf.left = (int) layout.getLineLeft(endLine) + paddingLeft;
                    rf.right = (int) (rf.left + contentWidth);
                    rf.bottom = (int) (layout.getLineBottom(endLine) - (++endLine == totalLines ? 0 : layout.getSpacingAdd())) + paddingTop;
                    canvas.drawRoundRect(rf, radius, radius, mPaint);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // KeyDownDispatcher gets the first chance; if it throws, the key goes to the default
            // handling.
            if (KeyDownDispatcher.handle(this, keyCode)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if (event.isCtrlPressed()) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_C:
                    // Ctrl+C copies; Ctrl+Shift+C is consumed without doing anything.
                    if (!event.isShiftPressed()) {
                        copySelection();
                    }
                    return true;
                case KeyEvent.KEYCODE_F:
                    // Ctrl+Shift+F runs the typesetting, and any error is caught; Ctrl+F posts
                    // ShortcutEvent 2, as Ctrl+R does.
                    if (event.isShiftPressed()) {
                        try {
                            autoFormat();
                        } catch (Throwable e) {
                            e.printStackTrace();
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
                case KeyEvent.KEYCODE_O:
                    // Ctrl+O posts event 3; with Shift the key falls through to the default
                    // handling, as Ctrl+Shift+X and Ctrl+Shift+Q do.
                    if (!event.isShiftPressed()) {
                        EventBusUtil.post(new ShortcutEvent(3));
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_V:
                    try {
                        // Ctrl+V pastes whether or not Shift is held.
                        paste();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case KeyEvent.KEYCODE_X:
                    if (!event.isShiftPressed()) {
                        // Returns false when nothing is selected, so the default handling can
                        // still see the key.
                        return cut();
                    }
                    break;
                case KeyEvent.KEYCODE_Z:
                    // Ctrl+Z undoes and Ctrl+Shift+Z redoes.
                    if (event.isShiftPressed()) {
                        redo();
                    } else {
                        undo();
                    }
                    return true;
                case KeyEvent.KEYCODE_TAB:
                    try {
                        // Ctrl+Tab indents the line with the cursor.
                        fastTab();
                    } catch (Throwable e) {
                        e.printStackTrace();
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
        } else {
            if (event.isShiftPressed()) {
                // Shift+Tab without Ctrl removes that indent.
                if (event.getKeyCode() == KeyEvent.KEYCODE_TAB) {
                    try {
                        fastNoTab();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * Copies the selection to the clipboard and then removes it.
     *
     * @return whether there was a selection to cut
     */
    public boolean cut() {
        boolean ok = copySelection();
        if (ok) {
            // Set before the delete so the watcher counts it as a cut: the copy-count setting
            // applies and the upload counter is not reduced.
            mCutting = true;
            deleteSelection();
        }
        return ok;
    }

    private boolean copySelection() {
        // With no selection this only shows a toast and returns false, so cut() deletes nothing.
        if (!hasSelection()) {
            MyToastUtil.showToastTop("\u8bf7\u9009\u4e2d\u6587\u5b57");
            return false;
        }
        CopyUtil.copyPlainText("\u9526\u9ca4\u5199\u4f5c\u590d\u5236\u5185\u5bb9", getSelectionText());
        MyToastUtil.showToastTop("\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f");
        return true;
    }

    private void deleteSelection() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart == selectionEnd) {
            return;
        } else {
            int start = Math.min(selectionStart, selectionEnd);
            int end = Math.max(selectionStart, selectionEnd);
            Editable editable = getText();
            if (editable != null) {
                // Min and max make a selection made backwards delete the same range.
                editable.replace(start, end, "");
            }
        }
    }

    public void fastTab() {
        int selectionStart = getSelectionStart();
        Editable editable = getText();
        if (editable != null) {
            int lineStartIndex = EditUtil.getEditTextLineFirstIndexWithIndex(this, selectionStart);
            EditUtil.getEditTextLineContentWithIndex(this, selectionStart);
            try {
                // Inserts the two-character indent at the start of the line with the cursor, even
                // if the line is already indented; if the insert throws, the method just returns.
                editable.insert(lineStartIndex, "\u3000\u3000");
            } catch (Exception e) {
                return;
            }
        }
    }

    public void fastNoTab() {
        int selectionStart = getSelectionStart();
        Editable editable = getText();
        if (editable != null) {
            int lineStartIndex = EditUtil.getEditTextLineFirstIndexWithIndex(this, selectionStart);
            String lineContent = EditUtil.getEditTextLineContentWithIndex(this, selectionStart);
            int indentLen = "\u3000\u3000".length();
            if (lineContent.length() > 0) {
                // The indent is removed only when the line starts with the whole two-character
                // indent.
                if (lineContent.startsWith("\u3000\u3000")) {
                    editable.replace(lineStartIndex, lineStartIndex + indentLen, "");
                }
            }
        }
    }

    /**
     * Computes the cursor rectangle; at a wrapped line start it sits at the end of the previous line
     * unless the user touched the left half.
     */
    private void calCursorLocation() {
        CharSequence text = getText();
        if (text == null) {
            return;
        }
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int cursorIndex = getSelectionStart();
        int line = layout.getLineForOffset(cursorIndex);
        int lineStartIndex = layout.getLineStart(line);
        int lineEndIndex = layout.getLineEnd(line);
        int endLineIndex = getLineCount();
        // This is the line of the character before the cursor. When it differs from the cursor's
        // line, the cursor sits at the start of a line that began by wrapping.
        int preLineIndex = layout.getLineForOffset(cursorIndex > 0 ? cursorIndex - 1 : cursorIndex);
        // A line of zero or one character counts as empty, and the cursor stays on it.
        boolean isEmptyLine = lineEndIndex - lineStartIndex == 0 || lineEndIndex - lineStartIndex == 1;
        String content = text.subSequence(lineStartIndex, cursorIndex).toString();
        // After a newline the cursor is at a real line start and stays there. After a wrap it goes
        // to the right end of the previous line, unless the last touch was in the left half.
        if (line != preLineIndex && !mCursorLeft && !isEmptyLine && text.charAt(cursorIndex - 1) != '\n') {
            cursorRect.top = layout.getLineTop(line - 1) + paddingTop;
            cursorRect.left = (int) layout.getLineRight(line - 1) + paddingLeft;
            cursorRect.right = (int) (cursorRect.left + DisplayUtil.dp2px(2.0f));
            cursorRect.bottom = (int) (layout.getLineBottom(line - 1) - getLayout().getSpacingAdd()) + paddingTop;
        } else {
            cursorRect.top = layout.getLineTop(line) + paddingTop;
            cursorRect.left = (int) (layout.getLineLeft(line) + getPaint().measureText(content)) + paddingLeft;
            cursorRect.right = (int) (cursorRect.left + DisplayUtil.dp2px(2.0f));
            // The bar is 2 dp wide, and the line's extra spacing is left out of its height except
            // on the last line.
            cursorRect.bottom = (int) (layout.getLineBottom(line) - (line + 1 == endLineIndex ? 0 : getLayout().getSpacingAdd())) + paddingTop;
        }
    }

    /**
     * Set on each touch, before the platform moves the cursor, and read by calCursorLocation.
     */
    public boolean mCursorLeft;

    public RectF cursorRect = new RectF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // A touch at x 300 on an 800-pixel-wide view sets it to true.
        mCursorLeft = x < getWidth() / 2f;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Marks system menu paste and cut before the platform changes the text, so the watcher
        // sees the flags during that change.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            mPasting = true;
        }
        if (id == android.R.id.cut) {
            mCutting = true;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setPasting(boolean pasting) {
        mPasting = pasting;
    }

    /**
     * Applies auto-replace rules to input method text and handles Enter: leaving a fill-in span,
     * adding a full stop, empty lines and indentation.
     */
    public static class MyInputConnection extends InputConnectionWrapper {
        /**
         * Set by setComposingText and cleared by finishComposingText.
         */
        public CharSequence currentComposingText;
        public WriteEditTextForSmallWindow editText;

        public MyInputConnection(InputConnection target, boolean mutable, WriteEditTextForSmallWindow editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            if (editText != null) {
                // Composing text is auto-replaced before the input method's text is shown and
                // before it is stored on the edit text.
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
                // Clearing this ends the composing state that deleteTextCount reads.
                editText.setComposingText(null);
            }
            currentComposingText = null;
            return super.finishComposingText();
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (editText != null) {
                // A commit longer than 200 characters is treated as a paste, so 250 characters
                // from an input method clipboard follow the paste counting rules.
                editText.setPasting(text.length() > 200);
            }
            if (text.length() == 1 && text.charAt(0) == '\n') {
                int selectionStart = editText.getSelectionStart();
                Editable editable = editText.getText();
                if (editable != null) {
                    // When the cursor is in fill-in spans, Enter only leaves one of them: spans
                    // are sorted by start and reversed, so the span starting last is taken, the
                    // cursor moves to its end and the span is removed.
                    FillRectSpan[] spans = editable.getSpans(selectionStart, selectionStart, FillRectSpan.class);
                    if (spans != null && spans.length > 0) {
                        List<FillRectSpan> list = new ArrayList<>(Arrays.asList(spans));
                        Collections.sort(list,
                                (span1, span2) -> Integer.compare(editable.getSpanStart(span1), editable.getSpanStart(span2)));
                        Collections.reverse(list);
                        FillRectSpan span = list.get(0);
                        int spanEnd = editable.getSpanEnd(span);
                        editText.setSelection(spanEnd);
                        editable.removeSpan(span);
                        WriteSpUtil.setFirstFillRect(false);
                        return true;
                    }
                    int formatEmptyLine = WriteSpUtil.getFormatEmptyLine();
                    boolean formatIndent = WriteSpUtil.isFormatIndent();
                    // When enabled, and when EditUtil.needAddJuHao accepts the character before
                    // the cursor, a punctuation character is committed before the newline.
                    if (selectionStart > 0 && WriteSpUtil.isAutoAddJuHao()
                            && EditUtil.needAddJuHao(editable.charAt(selectionStart - 1))) {
                        // formatEmptyLine adds extra newlines, and the indent is appended when
                        // enabled: 1 and indent on give the punctuation, two newlines and the
                        // indent.
                        StringBuilder builder = new StringBuilder("\u3002\n");
                        for (int i = 0; i < formatEmptyLine; i++) {
                            builder.append("\n");
                        }
                        return super.commitText(builder.append(formatIndent ? "\u3000\u3000" : ""), newCursorPosition);
                    }
                    StringBuilder builder = new StringBuilder("\n");
                    for (int i = 0; i < formatEmptyLine; i++) {
                        builder.append("\n");
                    }
                    return super.commitText(builder.append(formatIndent ? "\u3000\u3000" : ""), newCursorPosition);
                }
                // Without an editable the newline, empty lines and indent are still committed, but
                // the span and punctuation checks are skipped.
                int formatEmptyLine = WriteSpUtil.getFormatEmptyLine();
                boolean formatIndent = WriteSpUtil.isFormatIndent();
                StringBuilder builder = new StringBuilder("\n");
                for (int i = 0; i < formatEmptyLine; i++) {
                    builder.append("\n");
                }
                return super.commitText(builder.append(formatIndent ? "\u3000\u3000" : ""), newCursorPosition);
            }
            if (editText != null) {
                CharSequence replaced = editText.autoReplaceWhenCommit(text);
                // Comparing references works because autoReplaceWhenCommit returns its argument
                // unchanged when no rule matched.
                if (replaced != text) {
                    return super.commitText(replaced, newCursorPosition);
                }
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Enter key-down events get the same handling as a committed newline, but the text is
            // inserted straight into the editable at the cursor and the event is consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                int selectionStart = editText.getSelectionStart();
                Editable editable = editText.getText();
                if (editable != null) {
                    FillRectSpan[] spans = editable.getSpans(selectionStart, selectionStart, FillRectSpan.class);
                    if (spans != null && spans.length > 0) {
                        List<FillRectSpan> list = new ArrayList<>(Arrays.asList(spans));
                        Collections.sort(list,
                                (span1, span2) -> Integer.compare(editable.getSpanStart(span1), editable.getSpanStart(span2)));
                        Collections.reverse(list);
                        FillRectSpan span = list.get(0);
                        int spanEnd = editable.getSpanEnd(span);
                        editText.setSelection(spanEnd);
                        editable.removeSpan(span);
                        WriteSpUtil.setFirstFillRect(false);
                        return true;
                    }
                    int formatEmptyLine = WriteSpUtil.getFormatEmptyLine();
                    boolean formatIndent = WriteSpUtil.isFormatIndent();
                    if (selectionStart > 0 && WriteSpUtil.isAutoAddJuHao()
                            && EditUtil.needAddJuHao(editable.charAt(selectionStart - 1))) {
                        // If this insert throws, the plain newline insert below is tried next.
                        try {
                            StringBuilder builder = new StringBuilder("\u3002\n");
                            for (int i = 0; i < formatEmptyLine; i++) {
                                builder.append("\n");
                            }
                            editable.insert(selectionStart, builder.append(formatIndent ? "\u3000\u3000" : ""));
                            editText.updateCursorLocation();
                            return true;
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        StringBuilder builder = new StringBuilder("\n");
                        for (int i = 0; i < formatEmptyLine; i++) {
                            builder.append("\n");
                        }
                        editable.insert(selectionStart, builder.append(formatIndent ? "\u3000\u3000" : ""));
                        editText.updateCursorLocation();
                        return true;
                    } catch (Exception ignored) {
                    }
                }
            }
            // Other keys, and Enter when the inserts failed or the editable is null, go to the
            // wrapped connection.
            return super.sendKeyEvent(event);
        }
    }
}
