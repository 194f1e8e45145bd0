package online.quavazo.fishwriter.module.write.act;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnoria.views.edittext.SimpleTextWatcher;
import java.util.ArrayList;
import java.util.List;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.ToastUtil;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.constant.IntentScheme;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.adapter.ChapterTagsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditCharRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.ToolBarRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.CursorView;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.TouchImageView;
import online.quavazo.fishwriter.module.write.widget.VerticalSwipeLayout;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.module.write.widget.ZoomInterceptLayout;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.MsgDialogListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.EditUtil;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.SyncUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Chapter editing screen.
 */
public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener,
        MyTimer.OnTickListener {

    public long mChapterId;

    /**
     * One-shot flag. The next title text change reads it and then clears it, so a restore
     * suppresses the "changed" mark only once.
     */
    public boolean isRestoringTitle = false;
    public MyTimer mMyTimer;

    public WriteTitleEditText mEtTitle;
    public MyNestedScrollView mScrollView;
    public WriteDescEditText mEtDesc;
    public WriteEditText mEtWrite;
    public CursorView mCursorView;
    public TextView mTvCharQty;
    public CustomFontTextView mTvChapterQty;
    public RelativeLayout mRlMore;
    public FastEditCharRvAdapter mCharRvAdapter;

    public VerticalSwipeLayout mVslWordCharBar;

    public LinearLayout mLlToolBar;
    public ToolBarRvAdapter mToolBarRvAdapter;
    public ImageView mIvShowOrHideToolBar;

    public TouchImageView mIvCursor;
    public ImageView mIvCursorAnimate;

    public RelativeLayout mIvLast;

    public RelativeLayout mIvNext;

    public RelativeLayout mIvCancelSearch;

    public CustomFontExtendEditText mEtFind;
    public CustomFontTextView mTvReplaceSingle;
    public CustomFontTextView mTvReplaceChapter;
    public CustomFontTextView mTvReplaceBook;

    public RelativeLayout mRlBack;
    public RelativeLayout mRlSyncBtn;

    public boolean mTitleChanged;

    public View mViewExpand;

    public AppCompatImageView mIvChangeMode;

    public boolean mShowFastWord;
    public ZoomInterceptLayout mZoomInterceptLayout;
    public boolean mKeyboardShowing;

    public AppCompatImageView ivChapterDescMore;
    public View mLlChapterDesc;
    public LinearLayout mLlDescHeader;

    public boolean mIsDescPinned;

    public ChapterTagsRvAdapter mTagsRvAdapter;

    /**
     * The stay, typing and idle totals build up while the screen is open. They are flushed to the
     * day record and zeroed only by the back button.
     */
    public long mCharCount = 0L;
    public long mStayDuration = 0L;
    public long totalTypingDuration = 0L;
    public long totalIdleDuration = 0L;
    public TypingTimeTracker mTypingTimeTracker;

    /**
     * Wires every click, focus, text and keyboard listener, then fills the screen. fillData runs
     * last, so anything it triggers reaches the handlers attached here.
     */
    @Override
    public void initEvent() {
        // Without a configured backup account, sync is refused and the dialog's right button opens
        // the sync config screen. Otherwise the chapter is saved first, so the sync sees the
        // latest text.
        mRlSyncBtn.setOnClickListener(v -> {
            if (!AccountUtil.isBackupAccountConfigured()) {
                DialogUtils.showMsgDialog(EditChapterActivity.this, "\u540c\u6b65\u63d0\u9192", "\u60a8\u6ca1\u6709\u914d\u7f6e\u5b8c\u6574\u7684\u4e91\u76d8\u8d26\u53f7\u4fe1\u606f\uff0c\u8bf7\u5148\u914d\u7f6e\u5b8c\u6574\uff0c\u5982\u6709\u7591\u95ee\u53ef\u4ee5\u67e5\u770b\u300a\u67e5\u770b\u540c\u6b65\u8d26\u53f7\u914d\u7f6e\u6559\u7a0b\u300b", new MsgDialogListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        dialog.dismiss();
                        startActWithScheme(IntentScheme.CONFIG_SYNC);
                    }
                });
                return;
            }
            requestDocumentsPermission(() -> {
                saveIfNeeded(true);
                SyncUtil.oneKeySync(true, false);
            });
        });
        findViewById(R.id.ll_expand_desc).setOnClickListener(v -> updateDescExpand(!mEtDesc.isExpand()));
        // Long press has two roles. With no account, it configures one from the clipboard and
        // shows the result. With an account, it asks before resetting it.
        mRlSyncBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.showToast(EditChapterActivity.this, "长按恢复同步配置");
                if (!AccountUtil.isBackupAccountConfigured()) {
                    AccountUtil.configAccountFromClipboard(EditChapterActivity.this, clipBoxData -> DialogUtils.showMsgDialog(EditChapterActivity.this, "配置结果", clipBoxData.getContent().toString(), null));
                } else {
                    DialogUtils.showMsgDialog(EditChapterActivity.this, "删除配置", "可能存在同步异常，已为您备份，然后删除原配置，是否继续？", new MsgDialogListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(Dialog dialog) {
                            dialog.dismiss();
                            ToastUtil.showToast(EditChapterActivity.this, "删除成功");
                            AccountUtil.resetAccountInfo();
                        }
                    });
                }
                return true;
            }
        });
        // Optional view: the listener is only attached when the layout provides it.
        if (ivChapterDescMore != null) {
            ivChapterDescMore.setOnClickListener(v -> {
                List<XPopDataEntity> list = new ArrayList<>();

                String desc = mEtDesc.getTextNonNull();
                if (!desc.isEmpty()) {
                    list.add(new XPopDataEntity("\u4e00\u952e\u590d\u5236", () -> {
                        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText("mima", desc);
                        assert manager != null;
                        manager.setPrimaryClip(data);
                        ToastUtil.showToast(EditChapterActivity.this, "复制成功");
                    }));
                }
                list.add(new XPopDataEntity(mIsDescPinned ? "\u53d6\u6d88\u7f6e\u9876" : "\u7f6e\u9876\u7ae0\u7eb2", () -> {
                    mIsDescPinned = !mIsDescPinned;
                    updateDescExpand(mIsDescPinned);
                    applyPinnedContainerHeight();
                }));
                // A desc id of 0 means no outline binding, so the unbind entry appears only when
                // one exists. Unbinding sets the id to 0 and saves it against this chapter.
                if (mEtDesc.getDescId() != 0L) {
                    list.add(new XPopDataEntity("\u53d6\u6d88\u5927\u7eb2\u7ed1\u5b9a", () -> {
                        mEtDesc.setDescId(0);
                        mEtDesc.save(mChapterId);
                        ToastUtil.showToast(EditChapterActivity.this, "取消大纲绑定成功");
                    }));
                }
                // Passes the current desc id (0 when unbound), the chapter id and the current desc
                // text. The result comes back under REQUEST_EDIT_CHAPTER_OUTLINE.
                list.add(new XPopDataEntity(mEtDesc.getDescId() == 0L ? "\u4e0e\u5927\u7eb2\u7ed1\u5b9a" : "\u91cd\u65b0\u7ed1\u5b9a\u5927\u7eb2", () -> {
                    startActWithId(GlobalEditDescActivity.class, mEtDesc.getDescId(), REQUEST_EDIT_CHAPTER_OUTLINE, extraIntent -> {
                        extraIntent.putExtra("chapterId", mChapterId);
                        extraIntent.putExtra("inputText", mEtDesc.getTextNonNull());
                    });
                }));
                // Turning the feature off stores the setting, points the scheme at the chapter
                // list and closes this screen.
                list.add(new XPopDataEntity("\u5173\u95ed\u6b64\u529f\u80fd", () -> {
                    EditChapterActivity.this.setScheme(IntentScheme.CHAPTER_LIST);
                    WriteSpUtil.setShowChapterDescEnable(false);
                    EditChapterActivity.this.finish();
                }));
                PopUtil.showPop(EditChapterActivity.this, v, list);
            });
        }

        if (mZoomInterceptLayout != null) {
            // Zoom is clamped to between 0.4x and 2.5x.
            mZoomInterceptLayout.setScaleRange(0.4f, 2.5f);
            mZoomInterceptLayout.setScaleInterceptEnabled(true); // 强制拦截，防止滑动冲突
            mZoomInterceptLayout.setOnScaleListener(new ZoomInterceptLayout.OnScaleListener() {
                @Override
                public void onScale(float scaleFactor, float touchY) {
                    // scaleFactor is applied to the current size on every callback, so steps
                    // compound. For example, 40px × 1.1 gives 44px, and a second 1.1 gives 48.4px.
                    // Line spacing is scaled by the same factor so the spacing-to-size ratio
                    // holds.
                    mEtWrite.setLineSpacing(mEtWrite.getLineSpacingExtra() * scaleFactor, 1.0f);
                    mEtWrite.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtWrite.getTextSize() * scaleFactor);
                    mEtDesc.setLineSpacing(mEtDesc.getLineSpacingExtra() * scaleFactor, 1.0f);
                    mEtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtDesc.getTextSize() * scaleFactor);
                }

                @Override
                public void onScaleEnd(float finalScale) {
                    // After a zoom, the cursor is re-centred only in the editor that has both
                    // focus and the keyboard. The desc editor passes no desc container.
                    if (mEtWrite.isKeyboardIsShowing() && mEtWrite.isFocused()) {
                        EditUtil.adjustCursorLocationScreenCenter(mEtTitle, mLlChapterDesc, mEtWrite, mEtWrite.getSelectionStart(), mScrollView);
                    }
                    if (mEtDesc.isKeyboardIsShowing() && mEtDesc.isFocused()) {
                        EditUtil.adjustCursorLocationScreenCenter(mEtTitle, null, mEtDesc, mEtDesc.getSelectionStart(), mScrollView);
                    }
                }
            });
        }

        mVslWordCharBar.setOnPageChangeListener(new VerticalSwipeLayout.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                // Page 1 of the swipe bar is the fast-word page. The choice is persisted under
                // "show_fast_word".
                mShowFastWord = position == 1;
                SpUtil.putBoolean("show_fast_word", mShowFastWord);
            }
        });
        mViewExpand.setOnClickListener(v -> {
            WriteSpUtil.setExpandCountInfo(!WriteSpUtil.isExpandCountInfo());
            updateDataCountVisible();
        });
        mRlBack.setOnClickListener(v -> {
            // Order matters here. Durations are added to the day record and then zeroed, so a
            // later flush cannot count them twice.
            addToHistory();

            WriteDayRecordDao.addDuration(mStayDuration);
            WriteDayRecordDao.addRealDuration(totalTypingDuration);
            WriteDayRecordDao.addIdleDuration(totalIdleDuration);
            mStayDuration = 0;
            totalTypingDuration = 0;
            totalIdleDuration = 0;

            // 统计停留时间
            mMyTimer.clear();
            if (mTypingTimeTracker != null) {
                mTypingTimeTracker.clear();
            }

            // Only title or body changes set RESULT_OK. Edits to the desc alone do not.
            if (mTitleChanged || mEtWrite.isChanged()) {
                setResult(RESULT_OK);
            }
            closeAct();
        });
        KeyboardUtil.registerSoftInputChangedListener(this, height -> {
            // Any reported keyboard height above 200 counts as the keyboard showing. Smaller
            // values count as hidden.
            mKeyboardShowing = height > 200;
            updateToolbarVisible();
            if (mEtWrite.isFocused()) {
                mEtWrite.onKeyboardHeightChange(height);
            }
            if (mEtDesc.isFocused()) {
                mEtDesc.onKeyboardHeightChange(height);
            }
        });
        // Every desc edit schedules a timed save and counts as typing activity. The tracker may be
        // null, hence the check.
        mEtDesc.setOnValueChangeListener(() -> {
            onTimerSave();
            if (mTypingTimeTracker != null) {
                mTypingTimeTracker.onTextChanged();
            }
        });
        // mCharCount follows whichever editor has focus. The count labels show desc numbers only
        // while the desc is focused.
        mEtDesc.setCharCountListener((selected, total) -> {
            if (mEtDesc.isFocused()) {
                mCharCount = total;
            }
            mEtDesc.setVp(mIsVp);
            runOnUiThread(() -> {
                if (mEtDesc.isFocused()) {
                    // With no selection, only the total is shown. Otherwise "selected/total" is
                    // shown.
                    if (selected == 0) {
                        mTvCharQty.setText(total + "\u5b57");
                        mTvChapterQty.setText("\u7ae0\u7eb2\u5b57\u6570\uff1a" + total + "\u5b57");
                    } else {
                        mTvCharQty.setText(selected + "/" + total + "\u5b57");
                        mTvChapterQty.setText("\u9009\u4e2d/\u7ae0\u7eb2\uff1a" + selected + "/" + total + "\u5b57");
                    }
                }
            });
        });
        // The view update is wrapped in runOnUiThread, so it runs on the UI thread whichever
        // thread fires the callback.
        mEtDesc.setCountSavedListener(() -> runOnUiThread(() -> {
            //实时刷新
            updateTodayQty();
        }));

        mEtWrite.setOnJudgeAutoNewChapterListener(this::needAutoNewChapter);
        mEtWrite.setOnFocusChangeListener((v, hasFocus) -> {
            mEtWrite.setVp(mIsVp);
            // The toolbar stays visible while either the body or the desc holds focus. The desc
            // focus listener applies the same rule.
            mLlToolBar.setVisibility(hasFocus || mEtDesc.hasFocus() ? View.VISIBLE : View.GONE);
            updateAttentionMode();
            if (hasFocus) {
                mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() ? View.VISIBLE : View.GONE);
                mCursorView.resume();
            } else {
                mCursorView.pause();
                // When the body loses focus, the cursor handle stays visible only if the desc took
                // focus and is not pinned.
                mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() && mEtDesc.isFocused() && !mEtDesc.isPinned() ? View.VISIBLE : View.GONE);
            }
        });
        mEtWrite.setCharCountListener((selected, total) -> {
            if (mEtWrite.isFocused()) {
                mCharCount = total;
            }
            mEtWrite.setVp(mIsVp);
            runOnUiThread(() -> {
                // Body counts appear in the labels unless the desc is focused. The progress bar
                // below always uses the body total.
                if (!mEtDesc.isFocused()) {
                    if (selected == 0) {
                        mTvCharQty.setText(total + "\u5b57");
                        mTvChapterQty.setText("\u672c\u6587\u5b57\u6570\uff1a" + total + "\u5b57");
                    } else {
                        mTvCharQty.setText(selected + "/" + total + "\u5b57");
                        mTvChapterQty.setText("\u9009\u4e2d/\u672c\u6587\uff1a" + selected + "/" + total + "\u5b57");
                    }
                }
                // 更新进度条
                updateQtyProgressAndFee(total);
            });
        });
        mEtWrite.setCountSavedListener(new WriteEditText.CountSavedListener() {
            @Override
            public void onTextCountSaved() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTodayQty();
                    }
                });
            }
        });
        mEtWrite.setOnValueChangeListener(new WriteEditText.OnValueChangeListener() {
            @Override
            public void onValueChanged() {
                onTimerSave();
                mEtWrite.setVp(mIsVp);
                if (mTypingTimeTracker != null) {
                    mTypingTimeTracker.onTextChanged();
                }
            }
        });
        mEtWrite.setOnCursorMatchedListener((matchedContent, startIndex, endIndex, matchStyle) -> {
            //光标在标记匹配块内
            Log.d("Highlight", "\u5149\u6807\u5728\u5339\u914d\u5185\u5bb9: " + matchedContent + ", \u8303\u56f4: " + startIndex + "~" + endIndex);
        });
        mRlMore.setOnClickListener(v -> showMore());
        mCharRvAdapter.setOnItemClickListener((adapter, view, position) -> fastInputChar(mCharRvAdapter.getData().get(position)));
        mCharRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            startAct(FastCharManageActivity.class);
            return true;
        });
        mToolBarRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A negative position means no item is bound, so the click is ignored.
            if (position < 0) {
                return;
            }
            int code = mToolBarRvAdapter.getData().get(position).getCode();
            onToolBarClick(code);
        });
        mToolBarRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            startAct(ToolBarManageActivity.class);
            return true;
        });
        // Cursor-handle drags go to the desc when it is focused, and to the body otherwise.
        mIvCursor.setOnDropListener(new TouchImageView.OnDropListener() {
            @Override
            public void onDragStart() {
                if (mEtDesc.isFocused()) {
                    mEtDesc.onDragStart(mIvCursorAnimate);
                } else {
                    mEtWrite.onDragStart(mIvCursorAnimate);
                }
            }

            @Override
            public void onDragMove(float x, float y) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.onDragMove(x, y, mIvCursorAnimate);
                } else {
                    mEtWrite.onDragMove(x, y, mIvCursorAnimate);
                }
            }

            @Override
            public void onDragEnd(float x, float y, boolean inside) {
                if (mEtDesc.isFocused()) {
                    mEtDesc.onDragEnd(x, y, inside, mIvCursorAnimate);
                } else {
                    mEtWrite.onDragEnd(x, y, inside, mIvCursorAnimate);
                }
            }
        });
        // Each change to the search text immediately jumps to the next match.
        mEtFind.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                findNext();
            }
        });
        mIvLast.setOnClickListener(v -> findLast());
        mIvNext.setOnClickListener(v -> findNext());
        mIvCancelSearch.setOnClickListener(v -> cancelSearch());
        mTvReplaceSingle.setOnClickListener(v -> replaceSingle());
        mTvReplaceChapter.setOnClickListener(v -> replaceChapter());
        mTvReplaceBook.setOnClickListener(v -> replaceBook());
        mEtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateAttentionMode();
                updateDataCountVisible();
            }
        });
        mEtDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mLlToolBar.setVisibility(hasFocus || mEtWrite.hasFocus() ? View.VISIBLE : View.GONE);
                updateDataCountVisible();
            }
        });
        mEtTitle.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText re-enters this watcher. The stripped text has no newline, so the second
                // pass does nothing and the recursion stops there.
                if (s.toString().contains("\n")) {
                    String newText = s.toString().replace("\n", "");
                    mEtTitle.setText(newText);
                    mEtTitle.setSelection(newText.length());
                    MyToastUtil.showToastTop("\u6807\u9898\u4e0d\u80fd\u6362\u884c\u54e6\uff5e");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any title change not caused by a restore marks the title changed and schedules a
                // save.
                mTitleChanged = !isRestoringTitle;
                if (mTitleChanged) {
                    onTimerSave();
                }
                isRestoringTitle = false;

                // Keeps the tag list label for the current chapter in sync with the title. Only
                // the first tag with this chapter id is updated.
                for (ChapterTagsRvAdapter.ChapterTags tag : mTagsRvAdapter.getData()) {
                    if (tag.id == mChapterId) {
                        tag.name = mEtTitle.getText().toString();
                        mTagsRvAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        mIvShowOrHideToolBar.setOnClickListener(v -> showOrHideToolBar());
        mIvChangeMode.setOnClickListener(v -> {
            mShowFastWord = !mShowFastWord;
            updateWordAndCharVisible(true);
        });

        mTagsRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull final BaseQuickAdapter adapter, @NonNull final View view, final int position) {
                selectTagAt(position);
            }
        });
        mTagsRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull final BaseQuickAdapter adapter, @NonNull final View view, final int position) {
                deleteTagAt(position);
            }
        });

        fillData();
    }


    /**
     * Applies the expand state, then reads it back from the view for the arrow and header. The
     * arrow points at 0° when expanded and 180° when collapsed, and the header aligns top when
     * expanded. The pinned container height is recomputed last, after the expand state has
     * changed.
     */
    public final void updateDescExpand(boolean expand) {
        mEtDesc.setExpand(expand);
        findViewById(R.id.iv_expand_desc).setRotation(mEtDesc.isExpand() ? 0 : 180);

        if (mLlDescHeader != null) {
            mLlDescHeader.setGravity(mEtDesc.isExpand() ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        }
        applyPinnedContainerHeight();
    }
}
