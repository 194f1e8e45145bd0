package online.quavazo.fishwriter.module.write.act;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import java.util.ArrayList;
import java.util.List;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StatusBarUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.ChapterTagsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditCharRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsOfBookRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.ToolBarRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.event.ToolBarVisibleEvent;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.CircleProgressView;
import online.quavazo.fishwriter.module.write.widget.CursorView;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.TouchImageView;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.module.write.widget.flower.ConfettiView;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.DisplayUtils;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.ShapeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Editor screen for one chapter; it receives typing-time and timer-tick callbacks as the listener
 * for the tracker and timer it creates.
 */
public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    /**
     * Static, so all instances share it; after a tag drag it is replaced by the tag adapter's
     * data, which keeps the new tab order.
     */
    public static List openChapterIds = new ArrayList<>();
    public TextView mTvChapterDescName;
    public RecyclerView mRvTags;
    public MyNestedScrollView mScrollView;
    public WriteTitleEditText mEtTitle;
    public WriteEditText mEtWrite;
    public LinearLayout mLlFindReplace;
    public CustomFontExtendEditText mEtFind;
    public long mBookId;
    public long mChapterId;
    public long mJuanId;
    public long mLocationBiaoJiId = -1;
    public boolean isRestoringTitle = false;
    public long mCharCount = 0;
    public long mCreateTime;
    public long mUpdateTime;
    public LinearLayout mLlToolBar;
    public boolean mEnableOpenGang;
    public RecyclerView mRvTools;
    public RecyclerView mRvChar;
    public RecyclerView mRvWords;
    public ToolBarRvAdapter mToolBarRvAdapter;
    public FastEditCharRvAdapter mCharRvAdapter;
    public FastEditWordsRvAdapter mWordsRvAdapter;
    public FastEditWordsOfBookRvAdapter mWordsOfBookRvAdapter;
    public boolean mShowFastWord;
    public CursorView mCursorView;
    public AppCompatImageView mIvChangeMode;
    public TouchImageView mIvCursor;
    public View mStatusMaskView;
    public boolean mIsKeyboardConnected;
    public View mFloatRootView;
    public boolean mKeyboardShowing;
    public MyTimer mMyTimer;
    public WriteDescEditText mEtDesc;
    public boolean mIsDescPinned;
    public int mPinnedDescHeight;
    public WriteChapterBox mChapterBox;
    public CircleProgressView mBlackProgress;
    public String mBookName;
    public ConfettiView mConfettiView;
    public boolean mEnableBookWord;
    public float mFeePrice;
    public ImageView mIvShowOrHideToolBar;
    public CircleProgressView mProgress;
    public ChapterTagsRvAdapter mTagsRvAdapter;
    public long mTargetQty;
    public CustomFontTextView mTvBlackLeft;
    public CustomFontTextView mTvBlackProgress;
    public CustomFontTextView mTvChapterProgress;
    public CustomFontTextView mTvChapterQty;
    public TextView mTvCharQty;
    public CustomFontTextView mTvFee;
    public TypingTimeTracker mTypingTimeTracker;

    /**
     * Delivered on the main thread, because updateToolbarVisible changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolBarVisibleEvent(ToolBarVisibleEvent event) {
        updateToolbarVisible();
    }

    public final void updateToolbarVisible() {
        boolean showInPhysical = WriteSpUtil.isShowToolBarWhenKeyboard();
        // Shown only while the body or description has focus, and only when the soft keyboard is
        // up or a physical keyboard is connected with the show-with-keyboard setting on.
        mLlToolBar.setVisibility(((showInPhysical && mIsKeyboardConnected) || mKeyboardShowing) && (mEtWrite.isFocused() || mEtDesc.isFocused()) ? View.VISIBLE : View.GONE);
        View viewLineToolBar = findViewById(R.id.line_tool_bar);
        View viewRealLl = findViewById(R.id.ll_tool_bar_real);
        View viewLineWordBar = findViewById(R.id.line_word_bar);
        final int theme = WriteSpUtil.getTextColor(isNightMode());
        // Without the soft keyboard, the bar floats as an inset rounded card with a translucent
        // border. With it, the bar is docked flat and edge to edge.
        if (!mKeyboardShowing) {
            ShapeUtil.setShapeBackground(mLlToolBar,
                    0,
                    16.0f,
                    2,
                    ColorUtil.setColorAlpha(theme, 0.3f));
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLlToolBar.getLayoutParams();
            // One scaled value of 20 is used for the bottom, left and right margins.
            int marginBottom = SimpleUtil.getScaledValue(20);
            lp.bottomMargin = marginBottom;
            lp.leftMargin = marginBottom;
            lp.rightMargin = marginBottom;
            mLlToolBar.setLayoutParams(lp);
            if (mRvChar != null) {
                mRvChar.setHorizontalFadingEdgeEnabled(false);
            }
            if (mRvWords != null) {
                mRvWords.setHorizontalFadingEdgeEnabled(false);
            }
            viewLineToolBar.setVisibility(View.GONE);
            // The word-bar divider follows the real toolbar's visibility here, while the toolbar
            // divider stays hidden.
            viewLineWordBar.setVisibility(viewRealLl.getVisibility());
            viewLineWordBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.3f));
            if (mToolBarRvAdapter != null) {
                mToolBarRvAdapter.setIconColor(theme);
            }
            if (mCharRvAdapter != null) {
                mCharRvAdapter.setIconColor(theme);
            }
            if (mWordsRvAdapter != null) {
                mWordsRvAdapter.setIconColor(theme);
            }
            if (mWordsOfBookRvAdapter != null) {
                mWordsOfBookRvAdapter.setIconColor(theme);
            }
            ColorUtil.setIconColor(mIvChangeMode, theme);
            ColorUtil.setIconColor(mIvCursor, theme);
            ColorUtil.setIconColor(mIvShowOrHideToolBar, theme);
        } else {
            mLlToolBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.03f));
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mLlToolBar.getLayoutParams();
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            mLlToolBar.setLayoutParams(lp);
            if (mRvChar != null) {
                mRvChar.setHorizontalFadingEdgeEnabled(true);
            }
            if (mRvWords != null) {
                mRvWords.setHorizontalFadingEdgeEnabled(true);
            }
            viewLineToolBar.setVisibility(viewRealLl.getVisibility());
            viewLineToolBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.1f));
            viewLineWordBar.setBackgroundColor(ColorUtil.setColorAlpha(theme, 0.1f));
            viewLineWordBar.setVisibility(View.VISIBLE);
            if (mToolBarRvAdapter != null) {
                mToolBarRvAdapter.setIconColor(theme);
            }
            if (mCharRvAdapter != null) {
                mCharRvAdapter.setIconColor(theme);
            }
            if (mWordsRvAdapter != null) {
                mWordsRvAdapter.setIconColor(theme);
            }
            if (mWordsOfBookRvAdapter != null) {
                mWordsOfBookRvAdapter.setIconColor(theme);
            }
            ColorUtil.setIconColor(mIvChangeMode, theme);
            ColorUtil.setIconColor(mIvCursor, theme);
            ColorUtil.setIconColor(mIvShowOrHideToolBar, theme);
        }
    }

    @Override
    public void initData() {
        initActionMenus();

        updateNeedSync();

        mFloatRootView.setTag(R.integer.tag_ignore_theme, true);

        mTypingTimeTracker = new TypingTimeTracker(this);
        mMyTimer = new MyTimer(this);

        // If the status bar height cannot be read or is not positive, the mask keeps its layout
        // height.
        try {
            int height = StatusBarUtil.getStatusBarHeight(this);
            if (height > 0) {
                ViewGroup.LayoutParams lp = mStatusMaskView.getLayoutParams();
                lp.height = height;
                mStatusMaskView.setLayoutParams(lp);
            }
        } catch (Exception ignore) {
        }

        mTagsRvAdapter = new ChapterTagsRvAdapter();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mTagsRvAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvTags);
        // Dragging is enabled with the helper that was just attached to the tag list.
        mTagsRvAdapter.enableDragItem(itemTouchHelper);
        mTagsRvAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    mTagsRvAdapter.notifyDataSetChanged();
                    openChapterIds = mTagsRvAdapter.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mRvTags.setAdapter(mTagsRvAdapter);

        updateIconAndTextColor();
        updateBgColor();
        mEtWrite.bindConfettiView(mConfettiView);
        mEtWrite.bindCursorView(mCursorView);
        mEtWrite.setGravity(WriteSpUtil.isContentCenter() ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.START | Gravity.TOP);
        boolean textBold = WriteSpUtil.isTextBold();
        mEtWrite.setFakeBold(textBold);
        mEtTitle.setFakeBold(textBold);
        mEtDesc.setFakeBold(textBold);

        updateTitleMultiLineEnable();
        mEtTitle.setVisibility(WriteSpUtil.isHideTitle() ? View.GONE : View.VISIBLE);
        mEtTitle.setGravity(WriteSpUtil.isTitleCenter() ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);

        // The title is set in pixels at 1.3 times the body size, so a 40 px body gives a 52 px
        // title.
        mEtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtWrite.getTextSize() * 1.3f);

        mCharRvAdapter = new FastEditCharRvAdapter();
        mCharRvAdapter.setList(FastEditCharDao.getAll());
        mRvChar.setAdapter(mCharRvAdapter);
        mWordsRvAdapter = new FastEditWordsRvAdapter();
        mWordsOfBookRvAdapter = new FastEditWordsOfBookRvAdapter();
        mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() ? View.VISIBLE : View.GONE);

        mShowFastWord = SpUtil.getBoolean("show_fast_word", false);
        updateWordAndCharVisible(false);

        mToolBarRvAdapter = new ToolBarRvAdapter();
        mToolBarRvAdapter.setList(ToolBarDao.getAllEnabled());
        mRvTools.setAdapter(mToolBarRvAdapter);

        mIsDescPinned = WriteSpUtil.isChapterDescPinned();
        mPinnedDescHeight = WriteSpUtil.getChapterDescPinnedHeight();
        // Keep the pinned description height within two thirds of the screen
        int maxH = DisplayUtils.getScreenHeight(this) * 2 / 3;
        if (mPinnedDescHeight > maxH) {
            mPinnedDescHeight = maxH;
        } else if (mPinnedDescHeight <= 0) {
            // A stored height of zero or less falls back to maxH / 3, which is two ninths of the
            // screen. On a 2400 px screen, the cap is 1600 and the default is 533.
            mPinnedDescHeight = maxH / 3;
        }
        mEtDesc.setPinned(mIsDescPinned);
        setupResizeHandle();
    }

    public final void fillData() {
        mEtWrite.setScrollView(mScrollView);
        mEtWrite.setEtTitle(mEtTitle);
        updateDescExpand(mEtDesc.isExpand());

        applyDescPinnedState();

        mChapterBox = mEtWrite.restoreText(mChapterId, mLocationBiaoJiId);

        // restoreText gave no chapter, so the editing id is cleared and the screen closes. The
        // return matters because every later step dereferences mChapterBox.
        if (mChapterBox == null) {
            MyApp.sEditingChapterId = 0L;
            closeAct();
            return;
        }
        String descName = mEtDesc.restoreText(mChapterBox.getDescriptionId(), mChapterBox.getDescription());
        // With no description name, the label is left empty instead of showing a dangling
        // separator.
        mTvChapterDescName.setText(StrUtil.isEmpty(descName) ? "" : " - " + descName);
        // Set only after a successful restore, so a failed open never marks a chapter as being
        // edited.
        MyApp.sEditingChapterId = mChapterId;
        // Captured before the bookmark id is reset to -1. The posted block uses this local value,
        // and a later fillData will not jump to the same bookmark again.
        boolean isAtBiaoJi = mLocationBiaoJiId != -1;
        mLocationBiaoJiId = -1;
        // Raised just before the title is set. Nothing in this method clears it.
        isRestoringTitle = true;
        // Line breaks are removed from the title; a null name stays null.
        mEtTitle.setText(mChapterBox.getName() == null ? null : mChapterBox.getName().replace("\n", ""));

        addTags(mChapterBox.getId(), mChapterBox.getName(), mChapterBox.isGang());

        mBookId = mChapterBox.getBookId();
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        if (book != null) {
            mEnableBookWord = book.isWordEnable();
            mBookName = book.getName();
        }
        updateShortWords();
        // Opening a gang is offered only when this chapter is not itself a gang.
        mEnableOpenGang = !mChapterBox.isGang();
        mCreateTime = mChapterBox.getCreateTime();
        mUpdateTime = mChapterBox.getUpdateTime();
        mEtWrite.setGang(mChapterBox.isGang());
        updateChapterDescEnable();
        mJuanId = mChapterBox.getJuanId();
        mTvCharQty.setText(WriteTextCountUtil.getCount(mChapterBox));
        mTvChapterQty.setText("本文字数：" + WriteTextCountUtil.getCount(mChapterBox));
        updateDataCountVisible();
        updateFeePrice();

        // This count drives the progress and fee shown right after.
        mCharCount = WriteTextCountUtil.getCountQty(mChapterBox);
        updateQtyProgressAndFee(mCharCount);
        updateTodayQty();
        updateSpeed();

        // Posted so it runs on a later main-thread turn, after the restored text has been laid out
        // and scrollTo has content to reach.
        mEtWrite.post(() -> {
            String searchWord = getIntent().getStringExtra("search_word");
            String content = mChapterBox.getContent();
            // A search hit takes priority. Without one, the saved scroll position is restored
            // unless the chapter was opened at a bookmark.
            if (!StrUtil.isEmpty(searchWord) && content != null && content.contains(searchWord)) {
                mEtFind.setText(searchWord);
                findAndReplace();
            } else if (!isAtBiaoJi) {
                mScrollView.scrollTo(0, mChapterBox.getLastScrollY());
            }
            if (WriteSpUtil.isAutoShowKeyboard()) {
                mEtWrite.requestFocus();
            }
            updateAttentionMode();
            showHintDialogIfNeeded();
        });
    }

    /**
     * A stored conflict hint is shown once; every way of leaving the dialog clears it and writes
     * the chapter back. Without a hint, an open find bar restarts its search from the beginning.
     */
    public final void showHintDialogIfNeeded() {
        if (mChapterBox != null) {
            String hintText = mChapterBox.getHintText();
            if (StrUtil.isEmpty(hintText)) {
                if (mLlFindReplace.getVisibility() == View.VISIBLE) {
                    mEtWrite.resetSearchIndex();
                    findNext();
                }
            } else {
                DialogUtils.showMsgDialog(this, "同步冲突提醒", hintText, "已知晓", "去查看", new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        if (mChapterBox != null) {
                            mChapterBox.setHintText("");
                            WriteChapterDao.update(mChapterBox, false);
                        }
                    }

                    @Override
                    public void onRightClick() {
                        if (mChapterBox != null) {
                            mChapterBox.setHintText("");
                            WriteChapterDao.update(mChapterBox, false);
                        }
                        goToSeeHistory();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mChapterBox != null) {
                            mChapterBox.setHintText("");
                            WriteChapterDao.update(mChapterBox, false);
                        }
                    }
                });
            }
        }
    }

    public final void updateQtyProgressAndFee(long qty) {
        if (mTargetQty > 0) {
            // Adding 0.5 before the int cast rounds half up: 1234 of 3000 gives 41.13 + 0.5, so
            // 41. Above the target it exceeds 100: 4500 of 3000 gives 150.
            int progress = (int) (qty * 100.0f / mTargetQty + 0.5f);
            mProgress.setProgress(progress);
            mTvChapterProgress.setText("本章进度：" + progress + "%");
        } else {
            mProgress.setProgress(0);
            mTvChapterProgress.setText("本章进度：0%");
        }
        if (mFeePrice > 0) {
            // The fee is per thousand characters: 2500 characters at 8.0 gives 2.5 * 8 = 20.00.
            // When the price is not positive, the old fee text stays unchanged.
            mTvFee.setText("本章稿费：¥" + NumberUtil.formatFloatWithDecimal((qty / 1000.0f) * mFeePrice, 2));
        }
    }

    public final void updateBlackProgress() {
        long val;
        // With no positive target, both labels show 0% and the remaining-text label is not
        // touched.
        int progress = 0;
        if (FocusManager.targetValue > 0) {
            if (FocusManager.targetMode == 1) {
                // In mode 1, curValue is milliseconds and the target is minutes. For example,
                // 90000 ms is 1.5 min, so against a 30 min target progress is (int)(5 + 0.5) = 5
                // and 28.5 minutes remain. The float is shown unformatted.
                float usedMins = FocusManager.curValue * 1.0f / 1000f / 60f;
                float targetMins = FocusManager.targetValue * 1.0f;
                progress = (int) (usedMins * 100f / targetMins + 0.5f);
                if (mTvBlackLeft != null) {
                    mTvBlackLeft.setText("黑屋剩余：" + (targetMins - usedMins) + "分钟");
                }
            } else {
                // Any other mode counts characters, using the same round-half-up rule. The
                // remainder goes negative once curValue passes the target.
                progress = (int) (FocusManager.curValue * 100f / FocusManager.targetValue + 0.5f);
                val = FocusManager.targetValue - FocusManager.curValue;
                if (mTvBlackLeft != null) {
                    mTvBlackLeft.setText("黑屋剩余：" + val + "字");
                }
            }
        }
        if (mTvBlackProgress != null) {
            mTvBlackProgress.setText("黑屋进度：" + progress + "%");
        }
        if (mBlackProgress != null) {
            mBlackProgress.setProgress(progress);
        }
    }
}
