package online.quavazo.fishwriter.module.write.act;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.ChangeChapterEvent;
import online.quavazo.fishwriter.data.event.DeleteChapterEvent;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.adapter.ChapterTagsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.CustomEditActionRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.event.AttentionSettingEvent;
import online.quavazo.fishwriter.module.write.event.CountInfoSettingChangeEvent;
import online.quavazo.fishwriter.module.write.event.FillRectEnableEvent;
import online.quavazo.fishwriter.module.write.event.LiHuaEnableEvent;
import online.quavazo.fishwriter.module.write.event.SafeModeChangeEvent;
import online.quavazo.fishwriter.module.write.event.ShortcutEvent;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.CircleProgressView;
import online.quavazo.fishwriter.module.write.widget.DialogBookDetailMenu;
import online.quavazo.fishwriter.module.write.widget.SaveStatusIndicator;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    public WriteEditText mEtWrite;
    public WriteTitleEditText mEtTitle;
    public WriteDescEditText mEtDesc;
    public AppCompatImageView mIvExpand;
    public LinearLayout mRlTitle;

    public long mChapterId;
    public long mBookId;

    /**
     * Static, so every instance of this activity in the process shares one list of open-chapter
     * tabs. Its elements are ChapterTagsRvAdapter.ChapterTags and are cast on every read.
     */
    public static List openChapterIds = new ArrayList<>();

    public CustomFontTextView mTvBlackProgress;
    public CircleProgressView mBlackProgress;

    public CustomFontTextView mTvTodayQty;
    public CustomFontTextView mTvTodayProgress;
    public CircleProgressView mTodayProgress;

    public TextView mTvCharQty;
    public CustomFontTextView mTvChapterQty;
    public CustomFontTextView mTvChapterProgress;
    public CircleProgressView mProgress;

    public CustomFontTextView mTvFee;
    public CustomFontTextView mTvCurQty;

    public CustomFontTextView mTvBlackLeft;

    public CustomFontTextView mTvSpeed;

    public CustomFontTextView mTvStayDuration;

    public CustomFontTextView mTvActiveDuration;
    public CustomFontTextView mTvIdleDuration;

    public float mFeePrice;
    public long mCharCount = 0L;
    public long mTargetQty;
    public long mTodayTargetQty;
    public boolean mIsSpeedHour;
    public boolean mTitleChanged;

    public RecyclerView mRvTags;

    public MyTimer mMyTimer;
    public long mStayDuration = 0L; // 停留时长
    public SaveStatusIndicator mSaveIndicator;

    public TypingTimeTracker mTypingTimeTracker;
    public long totalTypingDuration = 0L;
    public long totalIdleDuration = 0L;

    public CustomEditActionRvAdapter mCustomActionAdapter;

    public FloatingChapter mFloatLabel;
    public View mLlChapterDesc;

    public View mStatusMaskView;

    public ChapterTagsRvAdapter mTagsRvAdapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShortcutEvent(ShortcutEvent event) {
        // Codes other than 1 to 6 are ignored. Codes 3 and 4 only act when judgeVp() passes.
        switch (event.code) {
            case 1:
                saveIfNeeded();
                break;

            case 2:
                findAndReplace();
                break;

            case 3:
                if (judgeVp()) {
                    // Toggles the stored setting, then repaints every area that depends on it.
                    boolean enable = !WriteSpUtil.isAttentionModeEnable();
                    WriteSpUtil.setAttentionModeEnable(enable);
                    updateAttentionMode();
                }
                break;

            case 4:
                if (judgeVp()) {
                    checkMinGanCiFromCloud();
                }
                break;

            case 5:
                checkMinGanCiFromLocal();
                break;

            case 6:
                closeAct();
                break;
        }
    }

    public final void updateAttentionMode() {
        mEtWrite.updateAttentionModeEnable();
        mEtTitle.updateAttentionModeEnable();
        mRlTitle.setBackgroundColor(mEtTitle.getAttentionColor());
        if (mLlChapterDesc != null) {
            boolean descFocused = mEtDesc.hasFocus();
            // The description strip stays transparent while it has focus or attention mode is off.
            // Otherwise it takes the mask color, unlike the other areas, which use the attention
            // color.
            mLlChapterDesc.setBackgroundColor(descFocused || !mEtTitle.isAttentionModeEnable() ? Color.TRANSPARENT : mEtTitle.getMaskColor());
        }
        mRvTags.setBackgroundColor(mEtTitle.getAttentionColor());
        mStatusMaskView.setBackgroundColor(mEtTitle.getAttentionColor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSafeModeChangeEvent(SafeModeChangeEvent event) {
        // Reads the stored setting rather than the event. FLAG_SECURE keeps the window out of
        // screenshots and off non-secure displays.
        if (WriteSpUtil.isSafeMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionSettingEvent(AttentionSettingEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateAttentionLine();
            // The hint about attention mode only appears while the mode is off.
            if (!WriteSpUtil.isAttentionModeEnable()) {
                MyToastUtil.showToastTop("点击右上角更多菜单，可以打开「专注模式」哦～");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFillRectEnableEvent(FillRectEnableEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateFillRectEnable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiHuaEnableEvent(LiHuaEnableEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateLiHuaEnable();
        }
    }

    public Disposable mTimerSaveChapter;

    public final void onTimerSave() {
        mSaveIndicator.setStatus(SaveStatusIndicator.SaveStatus.SAVING);
        // Cancelling the previous timer debounces saving: a burst of calls ends in one save 1500
        // ms after the last call, while the indicator shows SAVING from the first.
        cancelDisposable(mTimerSaveChapter);
        mTimerSaveChapter = RxHelper.timer(1500L, TimeUnit.MILLISECONDS, new Consumer<Long>() {

            @Override
            public void accept(Long time) {
                saveIfNeeded(false);
            }
        });
    }


    @Override
    public void onTick(long delay) {
        // delay is taken as the running total; it replaces mStayDuration rather than being added
        // to it.
        mStayDuration = delay;
        if (mTvStayDuration != null) {
            mTvStayDuration.setText("停留时长：" + DataUtil.formatDuration(mStayDuration));
        }
        if (FocusManager.isFocusMode(true)) {
            // Only targetMode 1 advances curValue here, by 1000 per tick. The progress refresh and
            // the finish check run in every focus mode.
            if (FocusManager.targetMode == 1) {
                FocusManager.curValue += 1000L;
            }
            updateBlackProgress();
            if (FocusManager.isFinishTarget()) {
                // Reaching the target ends the focus session from inside the tick.
                stopBlackHouse(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each total is added to the day record before it is reset to zero, so leaving the screen
        // records this session exactly once.
        addToHistory();
        WriteDayRecordDao.addDuration(mStayDuration);
        WriteDayRecordDao.addRealDuration(totalTypingDuration);
        WriteDayRecordDao.addIdleDuration(totalIdleDuration);
        mStayDuration = 0L;
        totalTypingDuration = 0L;
        totalIdleDuration = 0L;
        mMyTimer.clear();
        if (mTypingTimeTracker != null) {
            mTypingTimeTracker.clear();
        }
        // setResult has to come before super.onBackPressed finishes the activity, or the caller
        // would not receive it. RESULT_OK is only sent when the title or the body changed.
        if (mTitleChanged || mEtWrite.isChanged()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    public boolean isShowMenu = false;

    public final void showChapterAndGangMenuPop() {
        // Keeps a second menu from stacking on an open one. The dismiss listener clears the flag
        // and tells the editor the menu has closed.
        if (isShowMenu) {
            return;
        }
        isShowMenu = true;
        if (mEtWrite != null) {
            mEtWrite.setChapterMenuOpen(true);
        }
        DialogBookDetailMenu dialog = new DialogBookDetailMenu(mBookId, mChapterId);
        dialog.setDismissListener(d -> {
            isShowMenu = false;
            if (mEtWrite != null) {
                mEtWrite.setChapterMenuOpen(false);
            }
        });

        dialog.show(getSupportFragmentManager(), "chapter_menu");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeChapterEvent(ChangeChapterEvent event) {
        // Save has to run while mChapterId still names the old chapter, otherwise pending edits
        // would be written against the new one.
        saveIfNeeded();
        mChapterId = event.chapterId;
        fillData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteChapterEvent(DeleteChapterEvent event) {
        // Pending edits are saved first. The editor only moves to trash when the deleted chapter
        // is the one open here.
        saveIfNeeded();
        if (event.chapterId == mChapterId) {
            moveToTrash();
        }
    }

    public final void addTags(long chapterId, String name, boolean hasContent) {
        // A floating label for the same chapter is dismissed because the chapter now has its own
        // tab. An id of 0 never matches.
        if (mFloatLabel != null && mFloatLabel.getChapterId() != 0 && mFloatLabel.getChapterId() == chapterId) {
            mFloatLabel.dismiss();
        }
        int position = 0;
        boolean exist = false;
        // An already open chapter only gets its name refreshed, so a chapter never appears twice
        // in the tabs.
        for (int i = 0; i < openChapterIds.size(); i++) {
            ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) openChapterIds.get(i);
            if (tags.id == chapterId) {
                tags.name = name;
                position = i;
                exist = true;
                break;
            }
        }
        if (!exist) {
            position = openChapterIds.size();
            openChapterIds.add(new ChapterTagsRvAdapter.ChapterTags(name, chapterId, hasContent));
        }
        mTagsRvAdapter.setList(openChapterIds);
        // The tab bar is shown only with two or more tabs; a single open chapter needs no
        // switcher.
        if (mTagsRvAdapter.getItemCount() <= 1) {
            mRvTags.setVisibility(View.GONE);
        } else {
            mRvTags.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = mRvTags.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(position);
            }
        }
    }

    public final void deleteTagById(long chapterId) {
        // -1 means the chapter has no tab. Visibility is still recomputed below either way.
        int position = -1;
        for (int i = 0; i < openChapterIds.size(); i++) {
            ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) openChapterIds.get(i);
            if (tags.id == chapterId) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            openChapterIds.remove(position);
            mTagsRvAdapter.setList(openChapterIds);
        }
        if (mTagsRvAdapter.getItemCount() <= 1) {
            mRvTags.setVisibility(View.GONE);
        } else {
            mRvTags.setVisibility(View.VISIBLE);
        }
    }

    public final void selectTagAt(final int position) {
        // Saves before switching. The tab is scrolled into view even when it is already the open
        // chapter, but fillData only runs when the chapter really changes.
        saveIfNeeded();
        ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) mTagsRvAdapter.getData().get(position);
        long nextId = tags.id;
        RecyclerView.LayoutManager layoutManager = mRvTags.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(position);
        }
        if (mChapterId == nextId) {
            return;
        }
        mChapterId = nextId;
        fillData();
    }

    public final void deleteTagAt(final int position) {
        saveIfNeeded();
        ChapterTagsRvAdapter.ChapterTags tags = (ChapterTagsRvAdapter.ChapterTags) mTagsRvAdapter.getData().get(position);
        // The id is read before removeAt, because afterwards the position no longer points at this
        // tag.
        long deleteChapterId = tags.id;
        mTagsRvAdapter.removeAt(position);
        if (mTagsRvAdapter.getItemCount() <= 1) {
            mRvTags.setVisibility(View.GONE);
        } else {
            mRvTags.setVisibility(View.VISIBLE);
        }
        // From here on, the static list refers to the adapter's data, so later tab changes in any
        // instance start from what this adapter holds.
        openChapterIds = mTagsRvAdapter.getData();
        // Closing the tab of the open chapter switches to the first remaining tab. Closing any
        // other tab leaves the editor as it is.
        if (deleteChapterId == mChapterId) {
            selectTagAt(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountInfoSettingChangeEvent(CountInfoSettingChangeEvent event) {
        updateFeePrice();
        updateDataCountVisible();
    }

    public final boolean showChapterQty() {
        // The chapter count gets its own view only with at least five custom actions and not on a
        // pad. Otherwise mTvCharQty shows it.
        return mCustomActionAdapter != null && mCustomActionAdapter.getItemCount() >= 5 && !isPad();
    }

    public final void updateFeePrice() {
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        float originFeePrice = 0;
        if (book != null) {
            Long price = book.getFeePrice();
            if (price != null && price > 0) {
                // The book's price is stored in hundredths: 1250 becomes 12.5. A missing book, a
                // null price or a price of 0 or less falls back to the global setting.
                originFeePrice = (float) (price / 100.0F);
            } else {
                originFeePrice = WriteSpUtil.getFeePrice();
            }
        } else {
            originFeePrice = WriteSpUtil.getFeePrice();
        }
        mFeePrice = originFeePrice;
    }

    public final void updateDataCountVisible() {
        mTargetQty = WriteSpUtil.getChapterTargetQty();
        mTodayTargetQty = WriteSpUtil.getTodayTargetQty();
        mIsSpeedHour = WriteSpUtil.isSpeedHour();
        boolean hasFocusDesc = mEtDesc.isFocused();
        boolean expand = WriteSpUtil.isExpandCountInfo();
        // Every counter is hidden while the editor is in isGang mode or the description has focus.
        boolean isShowCurQty = WriteSpUtil.isShowCurQty() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowSpeed = WriteSpUtil.isShowSpeed() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowStayDuration = WriteSpUtil.isShowStayDuration() && !mEtWrite.isGang()  && !hasFocusDesc;
        boolean isShowActiveDuration = WriteSpUtil.isShowActiveDuration() && !mEtWrite.isGang()  && !hasFocusDesc;
        boolean isShowIdleDuration = WriteSpUtil.isShowIdleDuration() && !mEtWrite.isGang()  && !hasFocusDesc;
        boolean isShowTodayQty = WriteSpUtil.isShowTodayQty() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowFee = WriteSpUtil.isShowFee() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowChapterQty = WriteSpUtil.isShowProgress() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isTodayShowChapterQty = WriteSpUtil.isShowTodayProgress() && !mEtWrite.isGang() && !hasFocusDesc;
        boolean isShowBlackHouse = FocusManager.isFocusMode(true);
        boolean showChapterQty = showChapterQty();

        // When collapsed, only the first enabled item stays visible
        if (!expand) {
            // Priority is current quantity, speed, stay, active, idle, today quantity, fee,
            // chapter progress, then today progress. Focus progress and the chapter count are not
            // affected by collapsing.
            if (isShowCurQty) {
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowSpeed = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowSpeed) {
                isShowCurQty = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowStayDuration) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowActiveDuration) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowIdleDuration) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowTodayQty = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowTodayQty) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowFee = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowFee) {
                isShowCurQty = false;
                isShowSpeed = false;
                isShowStayDuration = false;
                isShowActiveDuration = false;
                isShowIdleDuration = false;
                isShowTodayQty = false;
                isShowChapterQty = false;
                isTodayShowChapterQty = false;
            } else if (isShowChapterQty) {
                isTodayShowChapterQty = false;
            }
        }

        if (mIvExpand != null) {
            // 0 degrees when expanded, 180 when collapsed.
            mIvExpand.setRotation(expand ? 0 : 180);
        }

        if (mTvStayDuration != null) {
            mTvStayDuration.setVisibility(isShowStayDuration ? View.VISIBLE : View.GONE);
            mTvStayDuration.setText("停留时长：" + DataUtil.formatDuration(mStayDuration));
        }
        if (mTvActiveDuration != null) {
            mTvActiveDuration.setVisibility(isShowActiveDuration ? View.VISIBLE : View.GONE);
            mTvActiveDuration.setText("活跃时长：" + DataUtil.formatDuration(totalTypingDuration));
        }
        if (mTvIdleDuration != null) {
            mTvIdleDuration.setVisibility(isShowIdleDuration ? View.VISIBLE : View.GONE);
            mTvIdleDuration.setText("空闲时长：" + DataUtil.formatDuration(totalIdleDuration));
        }
        if (mTvFee != null) {
            mTvFee.setVisibility(isShowFee ? View.VISIBLE : View.GONE);
        }
        if (mTvCurQty != null) {
            mTvCurQty.setVisibility(isShowCurQty ? View.VISIBLE : View.GONE);
        }
        if (mTvTodayQty != null) {
            mTvTodayQty.setVisibility(isShowTodayQty ? View.VISIBLE : View.GONE);
        }
        if (mTvChapterProgress != null) {
            mTvChapterProgress.setVisibility(isShowChapterQty ? View.VISIBLE : View.GONE);
        }
        if (mProgress != null) {
            mProgress.setVisibility(isShowChapterQty ? View.VISIBLE : View.GONE);
        }
        if (mTvTodayProgress != null) {
            mTvTodayProgress.setVisibility(isTodayShowChapterQty ? View.VISIBLE : View.GONE);
        }
        if (mTodayProgress != null) {
            mTodayProgress.setVisibility(isTodayShowChapterQty ? View.VISIBLE : View.GONE);
        }

        if (mTvBlackProgress != null) {
            mTvBlackProgress.setVisibility(isShowBlackHouse ? View.VISIBLE : View.GONE);
        }
        if (mTvBlackLeft != null) {
            mTvBlackLeft.setVisibility(isShowBlackHouse ? View.VISIBLE : View.GONE);
        }
        if (mBlackProgress != null) {
            mBlackProgress.setVisibility(isShowBlackHouse ? View.VISIBLE : View.GONE);
        }
        if (mTvSpeed != null) {
            mTvSpeed.setVisibility(isShowSpeed ? View.VISIBLE : View.GONE);
        }
        boolean showChapter = WriteSpUtil.isShowChapterQty();
        if (mTvChapterQty != null) {
            // With showChapter on, exactly one of mTvChapterQty and mTvCharQty is visible, chosen
            // by showChapterQty().
            mTvChapterQty.setVisibility(showChapterQty && showChapter ? View.VISIBLE : View.GONE);
        }
        if (mTvCharQty != null) {
            mTvCharQty.setVisibility(!showChapterQty && showChapter ? View.VISIBLE : View.GONE);
        }


        boolean isFind = findViewById(R.id.ll_find_replace).getVisibility() == View.VISIBLE;
        boolean isTitle = mEtTitle.isFocused();
        // The panel shows when any item is visible, but never while the find/replace bar is open
        // or the title has focus.
        boolean visibleCountInfo = (showChapterQty && showChapter || isShowBlackHouse ||
                isShowFee || isShowChapterQty || isTodayShowChapterQty || isShowSpeed ||
                isShowCurQty || isShowTodayQty || isShowActiveDuration || isShowIdleDuration || isShowStayDuration)
                && !isFind && !isTitle;
        findViewById(R.id.cl_count_info).setVisibility(visibleCountInfo ? View.VISIBLE : View.GONE);

        // Visibility is settled first, then the numbers are refreshed with the current char count.
        updateQtyProgressAndFee(mCharCount);
        updateTodayQty();
    }
}
