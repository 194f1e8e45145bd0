package online.quavazo.fishwriter.module.write.act;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.ShareUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.ChangeChapterEvent;
import online.quavazo.fishwriter.data.event.ToolBarTapEvent;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.other.relation.RelationListActivity;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsOfBookRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.FastEditWordsRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.widget.VerticalSwipeLayout;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.util.ChapterParser;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {
    public WriteEditText mEtWrite;
    public WriteTitleEditText mEtTitle;
    public VerticalSwipeLayout mVslWordCharBar;
    public ImageView mIvShowOrHideToolBar;
    public WriteChapterBox mChapterBox;
    public FastEditWordsRvAdapter mWordsRvAdapter;
    public long mBookId;
    public long mJuanId;
    public String mBookName;
    // 快捷短语
    public boolean mShowFastWord;
    /**
     * 是否启用当前书籍快捷短语
     */
    public boolean mEnableBookWord;
    /**
     * 超出字数后是否自动分章
     */
    public boolean mEnableOpenGang;
    public FastEditWordsOfBookRvAdapter mWordsOfBookRvAdapter;
    public boolean mKeyboardShowing;

    /**
     * Returns true as soon as the checks pass, but the new chapter is only created 500 ms later on
     * a timer. It returns false if the body editor lacks focus, auto-split (mEnableOpenGang) is
     * off, or no chapter is loaded.
     */
    public final boolean needAutoNewChapter() {
        if (!mEtWrite.isFocused()) {
            return false;
        }
        if (!mEnableOpenGang) {
            return false;
        }
        if (mChapterBox == null) {
            return false;
        }
        RxHelper.timer(500, TimeUnit.MILLISECONDS, new Consumer<>() {
            @Override
            public void accept(Long t) {
                // The new chapter's name comes from the current title's prefix. A trailing space
                // is appended so the author can type a title after it.
                String defaultName = ChapterParser.generateNextPrefix(mEtTitle.getText().toString(), false);
                long juanId = mChapterBox.getJuanId();
                // System.nanoTime() serves as the chapter id, and the same id is posted in
                // ChangeChapterEvent so the new chapter is the one opened.
                long newId = System.nanoTime();
                WriteChapterDao.addChapter(mBookId, juanId, newId, 0, false, false, defaultName + " ", null);
                // The threshold shown is read from the editor when the timer fires, not when the
                // check ran.
                MyToastUtil.showToastTop("超过 " + mEtWrite.getAutoNewChapterQty() + " 字，已为您自动分章");
                EventBusUtil.post(new ChangeChapterEvent(newId));
            }
        });
        return true;
    }

    /**
     * Needs a TTS engine that supports Chinese and a passing judgeVp() check. The explanation
     * dialog appears until the user clicks through it once.
     */
    public final void voiceChapter() {
        if (!MyApp.isTtsInitOkSystemChinese()) {
            MyToastUtil.showToastTop(getString(R.string.cannot_tts));
            return;
        }
        boolean vp = judgeVp();
        if (vp) {
            boolean first = SpUtil.getBoolean("first_tts", true);
            if (first) {
                DialogUtils.showConfirmMsgDialog(this,
                        "朗读正文功能说明",
                        "【朗读正文】使用系统自带的TTS引擎离线发音，不是AI功能，不会泄漏您的内容，请放心使用。\n\n如发现有人恶意使用此功能，欢迎通过【功能设置-官方QQ群】联系群主举报。",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is cleared only in this click handler, so the dialog
                                // shows again on the next attempt until it is clicked.
                                SpUtil.putBoolean("first_tts", false);
                                ttsChapter();
                            }
                        });
            } else {
                ttsChapter();
            }
        }
    }

    public final void showMore() {
        List menuData = getLeftActionMenus();
        List fixedEndMoreMenu = getFixedEndMoreMenu();
        // The fixed entries always come after the left-action entries.
        menuData.addAll(fixedEndMoreMenu);
        if (isKeyboardShowing()) {
            KeyboardUtil.hideSoftInput(this);
            // The keyboard is hidden first and the popup opens 100 ms later. The error handler
            // discards any timer failure, so the menu simply does not appear.
            RxHelper.timer(100, TimeUnit.MILLISECONDS, new Consumer<>() {
                @Override
                public void accept(Long unused) {
                    showMoreMenuPop(menuData, "more");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // do nothing
                }
            });
        } else {
            showMoreMenuPop(menuData, "more");
        }
    }

    /**
     * With no relations, opens the relation list so one can be created. With exactly one, opens
     * its graph directly. With more, asks the user to pick.
     */
    public final void showRelationMap() {
        List<RelationBox> relations = RelationDao.getAllByBookId(mBookId, "");
        if (CollectionUtil.isEmpty(relations)) {
            startAct(RelationListActivity.class);
        } else {
            if (relations.size() == 1) {
                RelationBox relation = relations.get(0);
                startActWithIntent(new Intent(this, RelationGraphActivity.class)
                        .putExtra("relation_name", relation.getName())
                        .putExtra("relation_id", relation.getId())
                        .putExtra("book_id", relation.getBookId()));
            } else {
                DialogUtils.showListDialog(this, relations, new ListDialogClickListener<>() {
                    @Override
                    public void onClick(int position, RelationBox relationBox) {
                        // The relation is taken from the original list by position, so the dialog
                        // must show the list in the same order.
                        RelationBox relation = relations.get(position);
                        startActWithIntent(new Intent(EditChapterActivity.this, RelationGraphActivity.class)
                                .putExtra("relation_name", relation.getName())
                                .putExtra("relation_id", relation.getId())
                                .putExtra("book_id", relation.getBookId()));
                    }
                });
            }
        }
    }

    /**
     * Saves the current chapter before switching to the new one. Nothing happens if the volume has
     * no chapters.
     */
    public final void fastAddChapter() {
        saveIfNeeded();
        // Uses mJuanId here, while needAutoNewChapter uses the loaded chapter's volume id.
        long juanId = mJuanId;
        List<WriteChapterBox> allChapterByJuan = WriteChapterDao.getAllChapterByJuan(juanId, true);
        if (!CollectionUtil.isEmpty(allChapterByJuan)) {
            // The next name is derived from the first element of the returned list.
            String defaultName = ChapterParser.generateNextPrefix(allChapterByJuan.get(0).getName(), false);
            long newId = System.nanoTime();
            WriteChapterDao.addChapter(mBookId, juanId, newId, 0, false, false, defaultName + " ", null);
            EventBusUtil.post(new ChangeChapterEvent(newId));
        }
    }

    public final void goNotes() {
        startActWithIntent(new Intent(EditChapterActivity.this, NotesActivity.class)
                .putExtra("bookId", mBookId));
    }

    /**
     * Only the cloud option is gated by judgeVp(). The local check always runs.
     */
    public final void checkMinGanCiChoose() {
        List<String> list = new ArrayList<>();
        list.add("使用云端敏感词");
        list.add("使用本地敏感词");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String s) {
                if (position == 0) {
                    boolean vp = judgeVp();
                    if (vp) {
                        checkMinGanCiFromCloud();
                    }
                } else if (position == 1) {
                    checkMinGanCiFromLocal();
                }
            }
        });
    }

    public final void oneKeyCopy() {
        List<String> list = new ArrayList<>();
        list.add("复制标题");
        list.add("复制正文");
        list.add("复制标题和正文");
        list.add("复制正文(移除空行)");
        list.add("复制正文(移除段首缩进)");
        list.add("复制正文(移除段首缩进 且 移除空行)");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<>() {
            @Override
            public void onClick(int position, String s) {
                // Case numbers must match the order of the list above.
                switch (position) {
                    // 复制标题
                    case 0: {
                        // The title is used as the clipboard label in every copy option.
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), mEtTitle.getText().toString());
                        MyToastUtil.showToastTop("标题已复制到剪贴板");
                        break;
                    }
                    // 复制正文
                    case 1: {
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), mEtWrite.getContent());
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                    // 复制标题和正文
                    case 2: {
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), mEtTitle.getText().toString() + "\n" + mEtWrite.getContent());
                        MyToastUtil.showToastTop("标题和正文已复制到剪贴板");
                        break;
                    }
                    // 复制正文(移除空行)
                    case 3: {
                        // Replacing "\n\n\n" once and then "\n\n" twice collapses runs of up to
                        // ten newlines to one. For example, four newlines become two, then one.
                        // Eleven newlines end up as two, so a blank line can remain.
                        String content = mEtWrite.getContent();
                        content = content.replace("\n\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), content);
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                    // 复制正文(移除段首缩进)
                    case 4: {
                        String content = mEtWrite.getContent();
                        // Every U+3000 ideographic space is removed, including any in mid-line,
                        // not just those at the start of a paragraph.
                        content = content.replace("\u3000", "");
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), content);
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                    // 复制正文(移除段首缩进 且 移除空行)
                    case 5: {
                        // Same newline collapsing as option 3, followed by removing U+3000 spaces.
                        String content = mEtWrite.getContent();
                        content = content.replace("\n\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        content = content.replace("\n\n", "\n");
                        content = content.replace("\u3000", "");
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), content);
                        MyToastUtil.showToastTop("正文已复制到剪贴板");
                        break;
                    }
                }
            }
        });
    }

    public final void shareTextTo() {
        List<String> list = new ArrayList<>();
        list.add("QQ");
        list.add("微信");
        list.add("其他");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String s) {
                switch (position) {
                    case 0: {
                        // The QQ and WeChat options use the app's own ShareUtil; "Other" uses the
                        // library's ShareUtil.
                        online.quavazo.fishwriter.util.ShareUtil.shareTextToQQ(getContext(), mEtWrite.getContent(), "未安装QQ", "请选择");
                        break;
                    }
                    case 1: {
                        online.quavazo.fishwriter.util.ShareUtil.shareTextToWeChat(getContext(), mEtWrite.getContent(), "未安装微信", "请选择");
                        break;
                    }
                    case 2: {
                        ShareUtil.shareTextToOther(getContext(), mEtWrite.getContent(), "请选择");
                        break;
                    }
                }
            }
        });
    }

    public final void exportFile() {
        List<String> list = new ArrayList<>();
        list.add("导出TXT (.txt)");
        list.add("导出Word (.docx)");
        list.add("导出PDF (.pdf)");
        list.add("导出长图 (.jpg)");
        list.add("导出多图 (.jpg)");
        DialogUtils.showListDialog(this, list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String s) {
                // Case numbers must match the export list order.
                switch (position) {
                    case 0: {
                        exportTxt();
                        break;
                    }
                    case 1: {
                        exportDocx();
                        break;
                    }
                    case 2: {
                        exportPdf();
                        break;
                    }
                    case 3: {
                        exportLongImage();
                        break;
                    }
                    case 4: {
                        exportImage();
                        break;
                    }
                }
            }
        });
    }

    /**
     * When fast words are enabled the second bar is shown. If fastWord is requested and the active
     * phrase set is empty, the user is sent to that set's manage screen.
     */
    public final void updateWordAndCharVisible(boolean fastWord) {
        if (mShowFastWord) {
            mVslWordCharBar.showSecond();
            if (fastWord) {
                // && binds tighter than ||, so this checks the book's adapter when book phrases
                // are enabled and the global adapter otherwise.
                if (mEnableBookWord && mWordsOfBookRvAdapter.getItemCount() == 0
                        || !mEnableBookWord && mWordsRvAdapter.getItemCount() == 0) {
                    MyToastUtil.showToastTop("添加一个快捷短语试试吧～");
                    if (mEnableBookWord) {
                        startActWithIntent(new Intent(getContext(), FastWordOfBookManageActivity.class)
                                .putExtra("book_id", mBookId)
                                .putExtra("book_name", mBookName));
                    } else {
                        startAct(FastWordManageActivity.class);
                    }
                }
            }
        } else {
            mVslWordCharBar.showFirst();
        }
    }

    /**
     * Toggles the toolbar and saves the new state under "sp_write_show_toolbar".
     */
    public final void showOrHideToolBar() {
        View toolbar = findViewById(R.id.ll_tool_bar_real);
        View lineToolbar = findViewById(R.id.line_tool_bar);
        View lineWord = findViewById(R.id.line_word_bar);
        int visibility = toolbar.getVisibility();
        if (visibility == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            lineToolbar.setVisibility(View.GONE);
            // Each divider line stays visible only while the keyboard is shown, and only when its
            // neighbouring bar is hidden.
            lineWord.setVisibility(mKeyboardShowing ? View.VISIBLE : View.GONE);
            mIvShowOrHideToolBar.setImageResource(R.drawable.ic_toolbar_off);
            SpUtil.putBoolean("sp_write_show_toolbar", false);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            lineToolbar.setVisibility(mKeyboardShowing ? View.VISIBLE : View.GONE);
            lineWord.setVisibility(View.VISIBLE);
            mIvShowOrHideToolBar.setImageResource(R.drawable.ic_toolbar_on);
            SpUtil.putBoolean("sp_write_show_toolbar", true);
        }
    }

    // 监听Toolbar点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolBarTapEvent(ToolBarTapEvent event) {
        // Delivered on the main thread, so onToolBarClick can touch views directly.
        onToolBarClick(event.code);
    }
}
