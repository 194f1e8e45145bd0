package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import java.util.ArrayList;
import java.util.List;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.ChapterDescEnableChangeEvent;
import online.quavazo.fishwriter.data.event.SettingCharCountEvent;
import online.quavazo.fishwriter.data.model.IMinGanWord;
import online.quavazo.fishwriter.data.model.MinGanWordWriterEntity;
import online.quavazo.fishwriter.module.write.adapter.ChapterTagsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditCharRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsOfBookRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.ToolBarRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsOfBookDao;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.module.write.event.BgColorChangeEvent;
import online.quavazo.fishwriter.module.write.event.BookWordToggleEvent;
import online.quavazo.fishwriter.module.write.event.CharSpacingChangeEvent;
import online.quavazo.fishwriter.module.write.event.ContentCenterChangeEvent;
import online.quavazo.fishwriter.module.write.event.CopyOrDeleteCountEnableChangeEvent;
import online.quavazo.fishwriter.module.write.event.FontColorChangeEvent;
import online.quavazo.fishwriter.module.write.event.FontSizeChangeEvent;
import online.quavazo.fishwriter.module.write.event.GridEnableChangeEvent;
import online.quavazo.fishwriter.module.write.event.LineSpacingChangeEvent;
import online.quavazo.fishwriter.module.write.event.PaddingChangeEvent;
import online.quavazo.fishwriter.module.write.event.TitleLineChangeEvent;
import online.quavazo.fishwriter.module.write.event.TitleVisibilityChangeEvent;
import online.quavazo.fishwriter.module.write.event.ToolBarRefreshEvent;
import online.quavazo.fishwriter.module.write.event.ToolDataChangeEvent;
import online.quavazo.fishwriter.module.write.event.TtsEnableChangeEvent;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.TouchImageView;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    public WriteTitleEditText mEtTitle;
    public WriteEditText mEtWrite;
    public LinearLayout mLlFindReplace;
    public CustomFontExtendEditText mEtFind;
    public TouchImageView mIvCursor;
    public RecyclerView mRvWords;
    public View mLlChapterDesc;
    public WriteDescEditText mEtDesc;
    public FrameLayout mFlPinnedDescContainer;

    public ToolBarRvAdapter mToolBarRvAdapter;
    public CustomFontTextView mTvChapterQty;
    public TextView mTvCharQty;
    public FastEditWordsOfBookRvAdapter mWordsOfBookRvAdapter;
    public FastEditWordsRvAdapter mWordsRvAdapter;
    public FastEditCharRvAdapter mCharRvAdapter;

    public long mBookId;
    public String mBookName;
    public long mChapterId;
    public boolean mEnableBookWord;
    public boolean mEnableOpenGang;
    public boolean mIsDescPinned;
    public long mCharCount = 0L;

    /**
     * Static, so it is shared by every instance of this screen. moveToTrash treats the first entry
     * as the chapter to open next once the current one is gone.
     */
    public static List<ChapterTagsRvAdapter.ChapterTags> openChapterIds = new ArrayList<>();

    /**
     * With no enabled local words there is nothing to mark, so the user is sent to the local word
     * manager instead.
     */
    public final void checkMinGanCiFromLocal() {
        List<? extends IMinGanWord> words = WriteMinGanWordDao.getAllEnabled();
        if (CollectionUtil.isEmpty(words)) {
            MyToastUtil.showToastTop("暂无本地敏感词，请先添加～");
            startAct(LocalMinGanWordManageActivity.class);
        } else {
            checkMinGanCi(words);
        }
    }

    public final void checkMinGanCiFromCloud() {
        startLoading();
        // stopLoading runs on every outcome: success, non-1 code, null entity and error. A null
        // entity just ends loading with no toast. AutoDispose ends the subscription with this
        // activity's lifecycle, so late replies do not reach a finished screen.
        Api.getApi()
                .getAllMinGanWordWriter(AccountUtil.getUserId(), "FishWriter", PackageUtil.getVersionCode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(entity -> {
                    stopLoading();
                    if (entity != null) {
                        // Only code 1 is treated as success; any other code shows the server
                        // message.
                        if (entity.getCode() == 1) {
                            List<MinGanWordWriterEntity.DataEntity> data = entity.getData();
                            checkMinGanCi(data);
                        } else {
                            MyToastUtil.showToastTop(entity.getMsg());
                        }
                    }
                }, e -> {
                    MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                    stopLoading();
                });
    }

    /**
     * Joins all non-empty words with "|" into one string for signAll. For example ["a", "", "b"]
     * gives "a|b". Skipping empty words keeps "||" or a leading "|" out of the string.
     */
    public final void checkMinGanCi(List<? extends IMinGanWord> data) {
        StringBuilder builder = new StringBuilder();
        for (IMinGanWord d : data) {
            String word = d.getMindGanWord();
            if (!StrUtil.isEmpty(word)) {
                builder.append(word).append("|");
            }
        }
        if (builder.length() > 0) {
            // Removes the separator left after the last word: "a|b|" becomes "a|b". This is only
            // reached when at least one word was appended, so the length is at least 2 here.
            builder.deleteCharAt(builder.length() - 1);
            int count = mEtWrite.signAll(builder.toString());
            if (count > 0) {
                MyToastUtil.showToastTop("发现 " + count + " 个敏感词，已帮您标记～");
            } else {
                MyToastUtil.showToastTop("恭喜您，未发现敏感词～");
            }
        } else {
            // Reached when the list is empty or every word is empty.
            MyToastUtil.showToastTop("请先添加敏感词～");
        }
    }

    public final void moveToTrash() {
        // mEnableOpenGang decides whether the dialog names a chapter or an outline.
        String msg = "确定将当前编辑的" + (mEnableOpenGang ? "章节" : "大纲") + "移动到废纸篓么？";
        DialogUtils.showMsgDialog(this, "移动到废纸篓", msg, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // 移动到废纸篓
                WriteChapterDao.moveToTrash(mChapterId);
                MyToastUtil.showToastTop("已移动到废纸篓～");
                // The tag must be removed before openChapterIds is checked, or the trashed chapter
                // could be picked again as the next one to open.
                deleteTagById(mChapterId);
                if (!openChapterIds.isEmpty()) {
                    // Reuses this screen for the next open chapter. The screen closes only when no
                    // tabs remain.
                    mChapterId = openChapterIds.get(0).id;
                    fillData();
                } else {
                    closeAct();
                }
            }
        });
    }

    public final void findAndReplace() {
        // The bar must be visible before updateChapterDescEnable runs, because that method hides
        // the description by reading this visibility.
        mLlFindReplace.setVisibility(View.VISIBLE);
        mEtFind.requestFocus();
        KeyboardUtil.showSoftInput(mEtFind);
        updateChapterDescEnable();
        updateDataCountVisible();
    }

    /**
     * Picks the book-specific or the general phrase list and swaps the adapter on mRvWords.
     * Listeners are set again on every call. Clicks read the adapter's data at click time, so a
     * later setList is seen.
     */
    public final void updateShortWords() {
        if (mEnableBookWord) {
            mWordsOfBookRvAdapter.setList(FastEditWordsOfBookDao.getAllEnabled(mBookId));
            mWordsOfBookRvAdapter.setOnItemClickListener((adapter, view, position) -> {
                // getCursorIndex is passed along so the cursor can be placed inside the inserted
                // phrase.
                FastEditWordsOfBookBox w = mWordsOfBookRvAdapter.getData().get(position);
                fastInputWord(w.getValue(), w.getCursorIndex());
            });
            mWordsOfBookRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                startActWithIntent(new Intent(getContext(), FastWordOfBookManageActivity.class)
                        .putExtra("book_id", mBookId)
                        .putExtra("book_name", mBookName));
                return true;
            });
            mRvWords.setAdapter(mWordsOfBookRvAdapter);
        } else {
            mWordsRvAdapter.setList(FastEditWordsDao.getAllEnabled());
            mWordsRvAdapter.setOnItemClickListener((adapter, view, position) -> {
                FastEditWordsBox w = mWordsRvAdapter.getData().get(position);
                fastInputWord(w.getValue(), w.getCursorIndex());
            });
            mWordsRvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                startAct(FastWordManageActivity.class);
                return true;
            });
            mRvWords.setAdapter(mWordsRvAdapter);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookWordToggleEvent(BookWordToggleEvent event) {
        // The in-memory flag changes even if the book no longer exists; the choice is saved only
        // when the book is found.
        mEnableBookWord = event.enable;
        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        if (book != null) {
            book.setWordEnable(mEnableBookWord);
            WriteBookDao.put(book);
        }
        updateShortWords();
        if (mEnableBookWord) {
            DialogUtils.showConfirmMsgDialog(this, null, "您已切换到《" + mBookName + "》作品专用的快捷短语栏～\n\n点击【快捷短语管理】可以自定义短语哦～", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            DialogUtils.showConfirmMsgDialog(this, null, "您已切换到通用的快捷短语栏～\n\n点击【快捷短语管理】可以自定义短语哦～", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChangeEvent(FontSizeChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateTextSize();
            // The title is kept at 1.3 times the body size in pixels, for example 40px body gives
            // a 52px title. It must follow updateTextSize so it reads the new body size.
            mEtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.3f * mEtWrite.getTextSize());
        }
        if (mEtDesc != null) {
            mEtDesc.updateTextSize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingCharCountEvent(SettingCharCountEvent event) {
        // The text is copied to a String before async, so the first runnable counts a fixed
        // snapshot and never touches the live Editable.
        Editable e = mEtWrite.getText();
        String text = e.toString();
        async(new Runnable() {
            @Override
            public void run() {
                mCharCount = WriteTextCountUtil.autoCount(text);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mTvCharQty.setText(mCharCount + "字");
                mTvChapterQty.setText("本文字数：" + mCharCount + "字");
                // 更新字数统计和收益预估
                updateQtyProgressAndFee(mCharCount);
                updateTodayQty();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGridEnableChangeEvent(GridEnableChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateGridLineEnable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentCenterChangeEvent(ContentCenterChangeEvent event) {
        boolean isTextBold = WriteSpUtil.isTextBold();
        if (mEtWrite != null) {
            // Centered content keeps TOP so text still starts at the top of the field.
            mEtWrite.setGravity(WriteSpUtil.isContentCenter() ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.START | Gravity.TOP);
            mEtWrite.setFakeBold(isTextBold);
            mEtWrite.updateGridLineEnable();
        }
        if (mEtTitle != null) {
            mEtTitle.setFakeBold(isTextBold);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTtsEnableChangeEvent(TtsEnableChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateTtsEnable();
            mEtWrite.updateHalfToFull();
            mEtWrite.updateAutoNewChapter();
            mEtWrite.updateMaoAutoQuote();
            mEtWrite.updateDoubleCharAutoFill();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyOrDeleteCountEnableChangeEvent(CopyOrDeleteCountEnableChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateCopyOrDeleteCountEnable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleVisibilityChangeEvent(TitleVisibilityChangeEvent event) {
        // 更新标题是否隐藏
        mEtTitle.setVisibility(WriteSpUtil.isHideTitle() ? View.GONE : View.VISIBLE);
        mEtTitle.setGravity(WriteSpUtil.isTitleCenter() ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleLineChangeEvent(TitleLineChangeEvent event) {
        updateTitleMultiLineEnable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterDescEnableChangeEvent(ChapterDescEnableChangeEvent event) {
        updateChapterDescEnable();
    }

    public final void updateChapterDescEnable() {
        // 更新章节简介是否显示，但是杠或者查找替换时会强制隐藏
        boolean enableDesc = WriteSpUtil.isChapterDescEnable();
        boolean isGang = mEtWrite.isGang();
        boolean isSearch = mLlFindReplace.getVisibility() == View.VISIBLE;
        // The description shows only when it is enabled, the text is not in gang mode and the
        // search bar is hidden.
        boolean shouldShow = enableDesc && !isGang && !isSearch;

        if (mLlChapterDesc != null) {
            mLlChapterDesc.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }

        // 固定简介容器也受同样条件控制
        if (mFlPinnedDescContainer != null) {
            // The pinned container additionally needs mIsDescPinned, so it can never show while
            // the inline description is forced hidden.
            mFlPinnedDescContainer.setVisibility(shouldShow && mIsDescPinned ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateTitleMultiLineEnable() {
        boolean enable = WriteSpUtil.isTitleMultiLine();
        // Read before the line mode changes and put back afterward. A position of 0 or less is not
        // restored.
        int cursor = mEtTitle.getSelectionStart();
        if (enable) {
            // 标题多行显示
            mEtTitle.setSingleLine(false);
            mEtTitle.setMaxLines(Integer.MAX_VALUE);
            // Multi-line titles get DONE on the keyboard; single-line titles get NEXT, which moves
            // on from the title.
            mEtTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            // 标题单行显示
            mEtTitle.setMaxLines(1);
            mEtTitle.setSingleLine(true);
            mEtTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        if (cursor > 0) {
            mEtTitle.setSelection(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontColorChangeEvent(FontColorChangeEvent event) {
        // Font and background changes both refresh the attention mode, which depends on these
        // colors.
        updateIconAndTextColor();
        updateAttentionMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgColorChangeEvent(BgColorChangeEvent event) {
        updateBgColor();
        updateAttentionMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLineSpacingChangeEvent(LineSpacingChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateLineSpacing();
        }
        if (mEtDesc != null) {
            mEtDesc.updateLineSpacing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaddingChangeEvent(PaddingChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updatePadding();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharSpacingChangeEvent(CharSpacingChangeEvent event) {
        if (mEtWrite != null) {
            mEtWrite.updateCharSpacing();
        }
        if (mEtDesc != null) {
            mEtDesc.updateCharSpacing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolDataChangeEvent(ToolDataChangeEvent event) {
        // isChar selects the single-character bar; anything else reloads whichever phrase list is
        // active.
        if (event.isChar) {
            mCharRvAdapter.setList(FastEditCharDao.getAll());
        } else {
            updateShortWords();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolBarRefreshEvent(ToolBarRefreshEvent event) {
        mToolBarRvAdapter.setList(ToolBarDao.getAllEnabled());
        // A toolbar refresh also reapplies the cursor-location button's visibility from its
        // setting.
        mIvCursor.setVisibility(WriteSpUtil.isCursorLocationEnable() ? View.VISIBLE : View.GONE);
    }
}
