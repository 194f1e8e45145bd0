package online.quavazo.fishwriter.module.write.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.AddHistoryEvent;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.module.write.event.AddFuBiEvent;
import online.quavazo.fishwriter.module.write.event.EditFuBiEvent;
import online.quavazo.fishwriter.module.write.event.TtsEnableChangeEvent;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.DialogSettingWrite;
import online.quavazo.fishwriter.module.write.widget.FuBiSpan;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.SaveStatusIndicator;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.module.write.widget.flower.ConfettiView;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.EditUtil;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.SyncUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    // 标记是否正在重建
    public boolean isRecreating = false;

    /**
     * This static list is shared by every instance and is emptied in full when any instance
     * detaches.
     */
    public static List openChapterIds = new ArrayList();

    public long mBookId;
    public long mChapterId;
    public String mBookName;
    public WriteEditText mEtWrite;

    public WriteTitleEditText mEtTitle;
    public MyNestedScrollView mScrollView;
    public Disposable mTimerSave;
    public Disposable mJudgeBlackHouseTimer;
    public View mMvSyncBack;
    public SaveStatusIndicator mSaveIndicator;
    public ObjectAnimator mSyncAnimate = null;
    public boolean mTitleChanged;
    public WriteDescEditText mEtDesc;
    public boolean showSetting = false;
    public boolean mEnableBookWord;
    public long mEnterTime;
    public ConfettiView mConfettiView;
    public LinearLayout mLlFindReplace;
    public CustomFontTextView mTvFindIndex;
    public CustomFontExtendEditText mEtFind;
    public CustomFontExtendEditText mEtReplace;

    public TypingTimeTracker mTypingTimeTracker;

    public boolean mGettingTask = false;

    // 小窗模式标记
    public boolean isSmallWindowMode = false;

    public MyTimer mMyTimer;
    /**
     * Type codes 1 to 14 map to toolbar buttons. Each action goes to the outline field when it has
     * focus, and to the chapter body otherwise.
     */
    public final void onToolBarClick(int type) {
        switch (type) {
            case 1:
                if (mEtDesc.isFocused()) {
                    mEtDesc.undo();
                } else {
                    mEtWrite.undo();
                }
                break;
            case 2:
                if (mEtDesc.isFocused()) {
                    mEtDesc.redo();
                } else {
                    mEtWrite.redo();
                }
                break;
            case 3:
                if (mEtDesc.isFocused()) {
                    mEtDesc.moveLeft();
                } else {
                    mEtWrite.moveLeft();
                }
                break;
            case 4:
                if (mEtDesc.isFocused()) {
                    mEtDesc.moveRight();
                } else {
                    mEtWrite.moveRight();
                }
                break;
            case 5:
                if (mEtDesc.isFocused()) {
                    mEtDesc.upMove();
                } else {
                    mEtWrite.upMove();
                }
                break;
            case 6:
                if (mEtDesc.isFocused()) {
                    mEtDesc.downMove();
                } else {
                    mEtWrite.downMove();
                }
                break;
            case 7:
                if (mEtDesc.isFocused()) {
                    mEtDesc.selectP();
                } else {
                    mEtWrite.selectP();
                }
                break;
            case 8:
                if (mEtDesc.isFocused()) {
                    mEtDesc.copy();
                } else {
                    mEtWrite.copy();
                }
                break;
            case 9:
                if (mEtDesc.isFocused()) {
                    // A selection longer than 20 characters is snapshotted to history before the
                    // paste overwrites it. Exceptions thrown by paste are swallowed, so a failed
                    // paste ends the action silently.
                    String selectionText = mEtDesc.getSelectionText();
                    if (selectionText != null && selectionText.length() > 20) {
                        addToHistory();
                    }
                    try {
                        mEtDesc.paste();
                    } catch (Exception e) {

                    }
                } else {
                    String selectionText = mEtWrite.getSelectionText();
                    if (selectionText != null && selectionText.length() > 20) {
                        addToHistory();
                    }
                    try {
                        mEtWrite.paste();
                    } catch (Exception e) {

                    }
                }
                break;
            case 10:
                if (mEtDesc.isFocused()) {
                    mEtDesc.cut();
                } else {
                    mEtWrite.cut();
                }
                break;
            case 11:
                if (mEtDesc.isFocused()) {
                    mEtDesc.setSelection(0, false);
                    // The scroll is posted so it runs after the selection change has been handled
                    // by the view.
                    mEtDesc.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.scrollTo(0, 0);
                        }
                    });
                } else {
                    mEtWrite.setSelection(0, false);
                    mEtWrite.post(new Runnable() {
                        @Override
                        public void run() {
                            // The body's top is scrolled to the outline field's measured height
                            // rather than 0.
                            mScrollView.scrollTo(0, mEtDesc.getMeasuredHeight());
                        }
                    });
                }
                break;
            case 12:
                if (mEtDesc.isFocused()) {
                    mEtDesc.setSelection(mEtDesc.length(), true);
                } else {
                    mEtWrite.setSelection(mEtWrite.length(), true);
                }
                break;
            case 13:
                if (mEtDesc.isFocused()) {
                    // mEtDesc 是 WriteDescEditText
                    if (mEtDesc.getDescId() == 0) {
                        MyToastUtil.showToastTop("未绑定大纲的章纲不支持新建伏笔哦～");
                        return;
                    }
                    String selectionText = mEtDesc.getSelectionText();
                    if (selectionText != null) {
                        EventBusUtil.post(new AddFuBiEvent(selectionText, mEtDesc.getDescId()));
                    } else {
                        // With no usable selection, the foreshadowing span at the selection is
                        // opened for editing instead. Only when there is none is the user asked to
                        // select text.
                        FuBiSpan firstFuBiSpanOfSelection = mEtDesc.getFirstFuBiSpanOfSelection();
                        if (firstFuBiSpanOfSelection != null) {
                            long fuBiId = firstFuBiSpanOfSelection.getFuBiId();
                            EventBusUtil.post(new EditFuBiEvent(fuBiId));
                        } else {
                            MyToastUtil.showToastTop(getString(R.string.please_select_more_than_6_words_text_first));
                        }
                    }
                } else {
                    String selectionText = mEtWrite.getSelectionText();
                    if (selectionText != null) {
                        // 正文新建伏笔，不带 descId
                        EventBusUtil.post(new AddFuBiEvent(selectionText));
                    } else {
                        FuBiSpan firstFuBiSpanOfSelection = mEtWrite.getFirstFuBiSpanOfSelection();
                        if (firstFuBiSpanOfSelection != null) {
                            long fuBiId = firstFuBiSpanOfSelection.getFuBiId();
                            EventBusUtil.post(new EditFuBiEvent(fuBiId));
                        } else {
                            MyToastUtil.showToastTop(getString(R.string.please_select_more_than_6_words_text_first));
                        }
                    }
                }
                break;
            case 14:
                if (mEtDesc.isFocused()) {
                    mEtDesc.handleEnter();
                } else {
                    mEtWrite.handleEnter();
                }
                break;
            default:
                break;
        }
    }

    public final void fastInputChar(FastEditCharBox fastEditCharBox) {
        if (fastEditCharBox != null) {
            String value = fastEditCharBox.getValue();
            // Pair characters are split into their first character and the remainder. In mIsVp
            // mode they wrap the target with fillRect. Otherwise the pair is inserted with cursor
            // offset 1, which lands between its halves.
            if (EditUtil.isPairChar(value) && mIsVp) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.fillRect(value.substring(0, 1), value.substring(1));
                } else {
                    mEtWrite.fillRect(value.substring(0, 1), value.substring(1));
                }
            } else if (EditUtil.isPairChar(value)) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.insertChar(value, 1);
                } else {
                    mEtWrite.insertChar(value, 1);
                }
            } else {
                if (mEtDesc.isFocused()) {
                    mEtDesc.insertSingleChar(value);
                } else {
                    mEtWrite.insertSingleChar(value);
                }
            }
        }
    }

    public final void fastInputWord(String word, int cursorIndex) {
        String str = replaceDateTimePlaceholders(word);
        if (mEtDesc.isFocused()) {
            mEtDesc.insertChar(str, cursorIndex);
        } else {
            mEtWrite.insertChar(str, cursorIndex);
        }
    }

    /**
     * Every occurrence of "yyyy", "MM", "dd", "HH", "mm" and "ss" anywhere in the input is
     * replaced, including inside ordinary words. Keys are case-sensitive and the values are only
     * digits, so no replacement can create another key. The unordered HashMap iteration therefore
     * cannot change the result. For example, "HH:mm" at 09:07 becomes "09:07".
     */
    public static String replaceDateTimePlaceholders(String input) {
        String formatStr = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
        Date currentDate = new Date();

        // 拆分日期字符串为年份、月份、日、时、分和秒
        String[] dateParts = sdf.format(currentDate).split("-");

        // Map 用于日期时间的替换
        Map<String, String> dateMap = new HashMap<>();
        dateMap.put("yyyy", dateParts[0]);  // 年份
        dateMap.put("MM", dateParts[1]);    // 月份
        dateMap.put("dd", dateParts[2]);    // 日
        dateMap.put("HH", dateParts[3]);    // 小时
        dateMap.put("mm", dateParts[4]);    // 分钟
        dateMap.put("ss", dateParts[5]);  // 秒

        // 遍历 Map 并替换输入文本中的占位符
        for (Map.Entry<String, String> entry : dateMap.entrySet()) {
            input = input.replace(entry.getKey(), entry.getValue());
        }

        return input;
    }

    private void cancelSearch() {
        mEtFind.setText("");
        mEtReplace.setText("");
        mEtFind.clearFocus();
        mEtReplace.clearFocus();
        mLlFindReplace.setVisibility(View.GONE);
        KeyboardUtil.hideSoftInput(this);
        updateChapterDescEnable();
        updateDataCountVisible();
    }

    public final void findNext() {
        String find = mEtFind.getText().toString();
        int[] indexes = mEtWrite.searchNext(find);
        if (indexes == null) {
            mTvFindIndex.setText("");
        } else {
            // The search returns a zero-based position and a total, and the label is one-based.
            // For example, {2, 5} shows "3 / 5", and null clears the label.
            int currIndex = indexes[0];
            int count = indexes[1];
            int realIndex = currIndex + 1;
            mTvFindIndex.setText(realIndex + " / " + count);
        }
    }

    public final void findLast() {
        String find = mEtFind.getText().toString();
        int[] indexes = mEtWrite.searchLast(find);
        if (indexes == null) {
            mTvFindIndex.setText("");
        } else {
            int currIndex = indexes[0];
            int count = indexes[1];
            int realIndex = currIndex + 1;
            mTvFindIndex.setText(realIndex + " / " + count);
        }
    }

    public final void replaceChapter() {
        String find = mEtFind.getText().toString();
        String replace = mEtReplace.getText().toString();
        boolean hasReplace = mEtWrite.replaceAll(find, replace);
        if (hasReplace) {
            findNext();
        } else {
            MyToastUtil.showToastTop("查找的内容不存在～");
        }
    }

    public final void replaceBook() {
        String searchContent = mEtFind.getText().toString();
        String replaceContent = mEtReplace.getText().toString();
        DialogUtils.showMsgDialog(this, "全书替换", "全书替换【不可撤销】，确认将当前作品的 “" + searchContent + "” 都替换成 “" + replaceContent + "” 吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // This writes every matching chapter of the book straight to storage, with
                        // fresh counts and update time. It cannot be undone through the editor's
                        // undo.
                        List<WriteChapterBox> replaceChapterList = WriteChapterDao.getAllChapterOnlySearch(mBookId, searchContent);
                        for (WriteChapterBox item : replaceChapterList) {
                            String replace = item.getContent().replace(searchContent, replaceContent);
                            item.setContent(replace);
                            item.setUpdateTime(System.currentTimeMillis());
                            item.setCharCount(WriteTextCountUtil.charCount(replace));
                            item.setTextCount(WriteTextCountUtil.textCount(replace));
                            WriteChapterDao.update(item, true);
                        }
                        // The open chapter is also replaced in the editor, so its text matches
                        // what was just stored. Otherwise the next save of an edited editor would
                        // write the old content back.
                        boolean hasReplace = mEtWrite.replaceAll(searchContent, replaceContent);
                        if (hasReplace) {
                            findNext();
                        }
                    }
                });
    }

    public final void replaceSingle() {
        String find = mEtFind.getText().toString();
        // An empty search term is rejected here before any single replacement.
        if (StrUtil.isEmpty(find)) {
            MyToastUtil.showToastTop("请先输入查找内容～");
            return;
        }
        String replace = mEtReplace.getText().toString();
        boolean hasReplace = mEtWrite.replaceSingle(replace);
        if (hasReplace) {
            findNext();
        } else {
            MyToastUtil.showToastTop("查找的内容不存在～");
        }
    }

    public final void showSettingPop(View anchor) {
        // Ids 0 and -1 are treated as having no book, so no settings dialog opens.
        if (mBookId == 0 || mBookId == -1) {
            return;
        }
        // This guard stops a second dialog opening; the dismiss listener resets it.
        if (showSetting) {
            return;
        }
        showSetting = true;
        DialogSettingWrite dialogSettingWrite = new DialogSettingWrite();
        Bundle bundle = new Bundle();
        WriteBookBox bookById = WriteBookDao.getBookById(mBookId);
        if (bookById != null) {
            Long feePrice = bookById.getFeePrice();
            bundle.putBoolean("enableBookFee", feePrice != null && feePrice > 0L);
            // The fee price is held in hundredths, so 250 becomes 2.5. A missing price becomes 0.
            bundle.putFloat("bookFee", feePrice == null ? 0F : (feePrice / 100F));
        }
        bundle.putBoolean("enableBookWord", mEnableBookWord);
        bundle.putLong("bookId", mBookId);
        bundle.putString("bookName", mBookName);
        dialogSettingWrite.setArguments(bundle);
        dialogSettingWrite.setOnSettingListener(new DialogSettingWrite.OnSettingListener() {
            @Override
            public void onKeyboard() {
                // The keyboard is reopened after a 60 ms delay rather than immediately.
                RxHelper.timer(60, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        KeyboardUtil.showSoftInput(mEtWrite);
                    }
                });
            }
        });
        dialogSettingWrite.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSetting = false;
                EventBusUtil.post(new TtsEnableChangeEvent());
            }
        });
        dialogSettingWrite.show(getSupportFragmentManager(), "111");
    }

    public final void goToSeeHistory() {
        // This saves without the implicit history entry, then adds exactly one snapshot before
        // opening the history screen with request code 1.
        saveIfNeeded(false);
        addToHistory();
        startActWithIntentForResult(new Intent(EditChapterActivity.this, WriteHistoryActivity.class)
                .putExtra("chapter_id", mChapterId), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRecreating = false;
        // 更新小窗模式状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                isSmallWindowMode = isInMultiWindowMode();
            } catch (Exception ignore) {}
        }
        // The day's first and last write times are loaded into the editor here. onPause writes
        // them back.
        WriteDayRecordBox today = WriteDayRecordDao.getToday();
        mEtWrite.setFirstWriteTime(today.getFirstWriteTime());
        mEtWrite.setLastWriteTime(today.getLastWriteTime());
        mEnterTime = System.currentTimeMillis();
        if (mTypingTimeTracker != null) {
            mTypingTimeTracker.resume();
        }
        // A sync that is still running resumes its animation after returning to the screen.
        if (MyApp.sIgSyncing && mSyncAnimate != null && !mSyncAnimate.isRunning()) {
            mSyncAnimate.start();
        }
        startTimerTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timers are stopped before saving so no scheduled history snapshot runs during or after
        // the pause.
        cancelDisposable(mJudgeBlackHouseTimer);
        stopTimerTask();
        WriteDayRecordDao.updateFistAndLastWriteTime(mEtWrite.getFirstWriteTime(), mEtWrite.getLastWriteTime());
        saveIfNeeded();
        if (mTypingTimeTracker != null) {
            mTypingTimeTracker.pause();
            mTypingTimeTracker.stopAll();
        }
        // The TTS highlight and control bar are cleared only when speech was actually stopped.
        if (MyApp.stopTts()) {
            mEtWrite.signCurTts(-1, -1);
            hideTtsControlBar();
        }
    }

    public final void startTimerTask() {
        // The previous save timer is cancelled first so only one scheduled snapshot exists at a
        // time.
        cancelDisposable(mTimerSave);
        // This takes a history snapshot one minute after the timer starts.
        mTimerSave = RxHelper.timer(1, TimeUnit.MINUTES, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                addToHistory();
            }
        });
        mMyTimer.resume();
    }

    public final void addToHistory() {
        int scrollY = mScrollView.getScrollY();
        // While a bound outline has focus, its id is stored in place of the chapter id, so the
        // snapshot belongs to the outline.
        if (mEtDesc.isFocused() && mEtDesc.getDescId() != 0) {
            String title = mEtDesc.getDescTitle();
            Editable content = mEtDesc.getText();
            if (content != null) {
                WriteChapterHistoryDao.addHistory(mBookId, mEtDesc.getDescId(), title, content.toString(), scrollY, mEtDesc.getSelectionStart());
            }
        } else {
            String title = mEtTitle.getText().toString();
            Editable content = mEtWrite.getText();
            if (content != null) {
                WriteChapterHistoryDao.addHistory(mBookId, mChapterId, title, content.toString(), scrollY, mEtWrite.getSelectionStart());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddHistoryEvent(AddHistoryEvent event) {
        addToHistory();
    }

    public final void updateNeedSync() {
        if (!isDestroyed() && !isFinishing()) {
            boolean needSync = SyncUtil.needBackup();
            mMvSyncBack.setVisibility(needSync ? View.VISIBLE : View.GONE);
        }
    }

    public final void stopTimerTask() {
        cancelDisposable(mTimerSave);
        // 暂停计时
        mMyTimer.pause();
    }

    public final void saveIfNeeded() {
        saveIfNeeded(true, false);
    }

    public final void saveIfNeeded(boolean addToHistory) {
        saveIfNeeded(addToHistory, false);
    }

    /**
     * Full text is written only when the title, body or outline changed. The change flags are
     * cleared afterwards, so a second call saves nothing. When nothing changed, only the cursor
     * and scroll position are stored, and forceSaveAll skips even that. The indicator shows SAVED
     * in every case where the views exist.
     */
    public final void saveIfNeeded(boolean addToHistory, boolean forceSaveAll) {
        // The title and body may not be bound yet, so no save happens until both exist.
        if (mEtTitle != null && mEtWrite != null) {
            int scrollY = mScrollView == null ? 0 : mScrollView.getScrollY();
            if (mTitleChanged || mEtWrite.isChanged() || mEtDesc.isChanged()) {
                // This tells the caller that chapter data changed.
                setResult(RESULT_OK);
                String title = mEtTitle.getText().toString().trim();
                mEtDesc.saveTextIfBind();
                mEtWrite.saveText(mChapterId, title, mEtDesc.getDescId(), mEtDesc.getText().toString(), scrollY);
                mEtDesc.setChanged(false);
                mEtWrite.setChanged(false);
                mTitleChanged = false;
                updateNeedSync();
                if (addToHistory) {
                    addToHistory();
                }
            } else {
                if (!forceSaveAll) {
                    mEtWrite.saveSelectionAndScrollY(mChapterId, scrollY);
                }
            }
            mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVED);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        saveIfNeeded();
        if (mConfettiView != null) {
            mConfettiView.stopConfetti();
        }
        if (mSyncAnimate != null) {
            mSyncAnimate.end();
        }
        // Detaching clears the shared floating chapter id and open-chapter list after a final
        // save.
        MyApp.sEditingFloatingChapterId = 0L;
        openChapterIds.clear();
        mGettingTask = false;
        super.onDetachedFromWindow();
    }
}
