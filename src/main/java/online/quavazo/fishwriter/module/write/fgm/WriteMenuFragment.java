/*
 * Shows a book's volumes and chapters as an expandable tree and handles the create, rename, move,
 * sort, renumber, delete, import and export actions started from it. The tree is reloaded from the
 * DAOs in refreshData. Most actions reach refreshData through onVisible once their dialog is
 * confirmed, so the list, the chosen counter and the opened flags are rebuilt after each change.
 * In dialog mode the fragment sits beside an open editor: chapter taps post events and set MyApp's
 * editing id instead of opening EditChapterActivity, and several menu entries are left out. Multi
 * mode lets chapters be chosen across volumes for batch delete, move and export, and EventBus
 * subscriptions are live only between onStart and onStop.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.ChangeChapterEvent;
import online.quavazo.fishwriter.data.event.DeleteChapterEvent;
import online.quavazo.fishwriter.data.event.FloatingChapterEvent;
import online.quavazo.fishwriter.data.event.HideJuanEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.act.ChapterSortActivity;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.act.JuanSortActivity;
import online.quavazo.fishwriter.module.write.adapter.ChapterTagsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteMenuRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.event.ExpandEvent;
import online.quavazo.fishwriter.module.write.event.JuanAddFinish;
import online.quavazo.fishwriter.module.write.event.RefreshMenuEvent;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.ActionListDialogFragment;
import online.quavazo.fishwriter.module.write.widget.VerticalSliderBar;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnBookJuanDropDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDropDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.ChapterParser;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.DocxTemplateUtil;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.FilePickerHelper;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.ImportUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.StringUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteMenuFragment extends ZBaseFragment {

    public RecyclerView mRvMenu;
    public WriteMenuRvAdapter mMenuRvAdapter;
    public long mBookId;
    public FloatingActionButton mFabAdd;
    public LinearLayout mLlBottomBar;
    public TextView mTvChosenCount;
    public TextView mTvDelete;
    public TextView mTvExportTo;
    public TextView mTvMoveTo;
    public AppCompatImageView mIvCancelMulti;
    /**
     * Set from the arguments in initData; it decides whether a chapter tap switches the editor or
     * opens a new screen, and which popup entries are offered.
     */
    public boolean mIsDialog;
    /**
     * Starts true so the first reload outside dialog mode scrolls to the last edited chapter;
     * refreshData clears it, so later reloads leave the scroll position alone.
     */
    public boolean mNeedAutoScroll = true;
    /**
     * Direction of the next ExpandEvent: false means the next event collapses every volume, true
     * means it expands them. Each refreshData resets it to false.
     */
    public boolean shouldExpand;
    /**
     * Volume tree from the latest refreshData, each volume carrying its chapters; getChosenCount,
     * getChosenChapter, checkJuanAllChosenOrNot and the auto-scroll search all read it, and the
     * multi-mode chosen flags are set on these objects.
     */
    public List<WriteJuanBox> mAll;
    /**
     * Replaced with a new list on each exportWords call, filled by its background runnable and
     * read by its completion runnable to decide between the result dialog and the failure toast.
     */
    public List<String> mDocxExportResultUri = null;
    /**
     * Target volume remembered while the file picker started by importChapter is open;
     * onActivityResult imports into it only when it is still set.
     */
    public WriteJuanBox mImportJuan;

    /**
     * 创建片段
     *
     * @param hideJuan    是否隐藏分卷
     * @param isDialog    是否是对话框模式
     */
    public static WriteMenuFragment newInstance(long bookId, boolean hideJuan, boolean isDialog) {
        // initData reads bookId and isDialog back from this bundle, and without a bundle the book
        // id stays 0, which addJuan and addChapter() ignore.
        Bundle args = new Bundle();
        args.putLong("bookId", bookId);
        args.putBoolean("hideJuan", hideJuan);
        args.putBoolean("isDialog", isDialog);
        WriteMenuFragment fragment = new WriteMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_write_menu;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvMenu = findViewById(R.id.rv_menu);
        mRvMenu.setLayoutManager(new LinearLayoutManager(getContext()));
        mLlBottomBar = findViewById(R.id.ll_bottom_bar);
        mTvChosenCount = findViewById(R.id.tv_choose_count);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvExportTo = findViewById(R.id.tv_export_to);
        mTvMoveTo = findViewById(R.id.tv_move_to);
        mIvCancelMulti = findViewById(R.id.tv_cancel_multi);
        mFabAdd = findViewById(R.id.btn_add);

        // The slider bar is bound to the menu list so dragging it scrolls the tree.
        VerticalSliderBar sliderBar = findViewById(R.id.vertical_slider_bar);
        sliderBar.bindRecyclerView(mRvMenu);
        sliderBar.setVisibility(View.VISIBLE);

        mMenuRvAdapter = new WriteMenuRvAdapter();
        // The footer is a blank view added after the last row; the separate empty view built just
        // below is what appears when the book has no volumes.
        View emptyFootView = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvMenu, false);
        SimpleUtil.scaleView(emptyFootView);
        mMenuRvAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRvMenu, getString(R.string.please_new_juan), true));
        mMenuRvAdapter.addFooterView(emptyFootView);

        mRvMenu.setAdapter(mMenuRvAdapter);
    }

    /**
     * Turning multi mode off calls onVisible, which reloads the tree and resets the chosen label
     * to zero; the bottom action bar and the add button always take opposite visibility.
     */
    private void setMultiMode(boolean multiMode) {
        if (mMenuRvAdapter != null) {
            mMenuRvAdapter.setMultiMode(multiMode);
            if (!multiMode) {
                onVisible();
            }
        }
        mLlBottomBar.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        showAddBtn(!multiMode);
    }

    public void showAddBtn(boolean show) {
        mFabAdd.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts chosen chapters over every volume in mAll, skipping volumes whose chapter list is
     * null; returns 0 before the first load.
     */
    public int getChosenCount() {
        if (mAll == null) {
            return 0;
        }
        int count = 0;
        for (WriteJuanBox juanBox : mAll) {
            List<WriteChapterBox> chapters = juanBox.getChapters();
            if (chapters != null) {
                for (WriteChapterBox chapterBox : chapters) {
                    if (chapterBox.isChosen()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Same walk as getChosenCount but collects the chosen chapters in volume order then chapter
     * order; the batch delete, move and export buttons treat an empty result as nothing chosen.
     */
    public List<WriteChapterBox> getChosenChapter() {
        List<WriteChapterBox> list = new ArrayList<>();
        if (mAll != null) {
            for (WriteJuanBox juanBox : mAll) {
                List<WriteChapterBox> chapters = juanBox.getChapters();
                if (chapters != null) {
                    for (WriteChapterBox chapterBox : chapters) {
                        if (chapterBox.isChosen()) {
                            list.add(chapterBox);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mBookId = bundle.getLong("bookId");
        mIsDialog = bundle.getBoolean("isDialog");
        // isHideJuan asks a BookDetailsActivity host first, so the adapter and the move button
        // follow that activity's setting rather than only the stored book.
        boolean hideJuan = isHideJuan();
        mMenuRvAdapter.setHideJuan(hideJuan);
        mMenuRvAdapter.setDialog(mIsDialog);

        // Moving chapters to another volume is hidden while volumes are hidden.
        mTvMoveTo.setVisibility(hideJuan ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks a volume chosen only when each of its chapters is chosen. Example: 3 chapters with 2
     * chosen gives size 3 and count 2, so false. A null list gives false, while an empty list
     * gives size 0 equal to count 0, so true.
     */
    public final void checkJuanAllChosenOrNot() {
        if (mAll != null) {
            for (WriteJuanBox juanBox : mAll) {
                List<WriteChapterBox> chapters = juanBox.getChapters();
                boolean allChosen = false;
                if (chapters != null) {
                    int size = chapters.size();
                    int count = 0;
                    for (WriteChapterBox chapterBox : juanBox.getChapters()) {
                        if (chapterBox.isChosen()) {
                            count++;
                        }
                    }
                    if (size == count) {
                        allChosen = true;
                    }
                }
                juanBox.setChosen(allChosen);
            }
        }
    }

    @Override
    public void initEvent() {
        // With volumes hidden the add button goes straight to the new chapter dialog; otherwise a
        // two-item sheet picks a new volume at index 0 or a new chapter at any other index.
        mFabAdd.setOnClickListener(v -> {
            if (isHideJuan()) {
                addChapter();
                return;
            }
            List<String> items = Arrays.asList("新建分卷", "新建章节");
            ActionListDialogFragment fragment = new ActionListDialogFragment(items, (which, item) -> {
                if (which == 0) {
                    addJuan();
                } else {
                    addChapter();
                }
            });
            fragment.show(getChildFragmentManager(), "ActionList");
        });
        // Positions index the adapter's flattened node list, so a position is either a volume
        // header or a chapter of an expanded volume.
        mMenuRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            BaseNode mul = mMenuRvAdapter.getData().get(position);
            if (mul instanceof WriteJuanBox) {
                // The expanded state is read after the toggle, so the DAO stores the state now
                // shown and later reloads keep it.
                mMenuRvAdapter.expandOrCollapse(position);
                WriteJuanBox item = (WriteJuanBox) mul;
                WriteJuanDao.updateJuanExpanded(item.getId(), item.isExpanded());
            } else if (mul instanceof WriteChapterBox) {
                WriteChapterBox chapterBox = (WriteChapterBox) mul;
                long id = chapterBox.getId();
                // In multi mode a tap only flips the chapter's choice, recomputes each volume's
                // all-chosen flag, updates the counter and redraws the whole list.
                if (mMenuRvAdapter.isMultiMode()) {
                    ((WriteChapterBox) mul).setChosen(!((WriteChapterBox) mul).isChosen());
                    checkJuanAllChosenOrNot();
                    int chosenCount = getChosenCount();
                    mTvChosenCount.setText("已选中 " + chosenCount + " 条");
                    mMenuRvAdapter.notifyDataSetChanged();
                } else {
                    // Dialog mode switches the editor to this chapter through ChangeChapterEvent
                    // and records it in MyApp.sEditingChapterId, which updateOpened reads on the
                    // next reload.
                    if (mIsDialog) {
                        EventBusUtil.post(new ChangeChapterEvent(id));
                        MyApp.sEditingChapterId = id;
                        // 更新打开状态
                        chapterBox.setOpened(true);
                        mMenuRvAdapter.notifyDataSetChanged();
                    } else {
                        startActWithIntent(new Intent(getContext(), EditChapterActivity.class).putExtra("chapter_id", id));
                    }
                }
            }
        });

        // Child views of a row open its context menu, except a volume's right-hand area in multi
        // mode, which chooses or clears the whole volume.
        mMenuRvAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BaseNode mul = mMenuRvAdapter.getData().get(position);
            if (mul instanceof WriteJuanBox) {
                WriteJuanBox juanBox = (WriteJuanBox) mul;
                if (view.getId() == R.id.rl_right && mMenuRvAdapter.isMultiMode()) {
                    // The volume's new state is pushed onto each of its chapters, so choosing a
                    // volume chooses all its chapters and unchoosing clears them.
                    juanBox.setChosen(!juanBox.isChosen());
                    // choose all chapters of this juan.
                    List<WriteChapterBox> chapters = juanBox.getChapters();
                    if (chapters != null) {
                        for (WriteChapterBox chapterBox : chapters) {
                            chapterBox.setChosen(juanBox.isChosen());
                        }
                    }
                    int chosenCount = getChosenCount();
                    mTvChosenCount.setText("已选中 " + chosenCount + " 条");
                    mMenuRvAdapter.notifyDataSetChanged();
                } else {
                    // Dialog mode offers only new chapter, rename, details and delete for a
                    // volume; sorting, moving, renumbering, import and export are offered only on
                    // the full screen.
                    List<XPopDataEntity> list = new ArrayList<>();
                    list.add(new XPopDataEntity("新建章节", s -> addChapter(juanBox.getId())));
                    list.add(new XPopDataEntity("重命名", s -> renameJuan(juanBox.getId())));
                    if (!mIsDialog) {
                        list.add(new XPopDataEntity("排序", s -> startActWithIntent(new Intent(getContext(), JuanSortActivity.class).putExtra("book_id", mBookId))));
                        list.add(new XPopDataEntity("移动到作品", s -> moveJuanToBook(juanBox)));
                        list.add(new XPopDataEntity("重置章节序号(数字)", s -> resetAllChapterNum(juanBox, false)));
                        list.add(new XPopDataEntity("重置章节序号(中文)", s -> resetAllChapterNum(juanBox, true)));
                    }
                    list.add(new XPopDataEntity("详细信息", s -> showJuanDetailInfo(juanBox)));
                    if (!mIsDialog) {
                        list.add(new XPopDataEntity("导入章节", s -> importChapter(juanBox)));
                        list.add(new XPopDataEntity("导出分卷", s -> exportJuan(juanBox)));
                    }
                    list.add(new XPopDataEntity("删除分卷", s -> deleteJuan(juanBox.getId())));
                    // The popup is anchored to the tapped child view; each entry runs its lambda
                    // when picked.
                    PopUtil.showPop(getContext(), view, list);
                }


            } else if (mul instanceof WriteChapterBox) {
                WriteChapterBox chapterBox = (WriteChapterBox) mul;
                // Same toggle as a row tap in multi mode, so tapping either the row or its child
                // view chooses the chapter.
                if (mMenuRvAdapter.isMultiMode()) {
                    chapterBox.setChosen(!chapterBox.isChosen());
                    checkJuanAllChosenOrNot();
                    int chosenCount = getChosenCount();
                    mTvChosenCount.setText("已选中 " + chosenCount + " 条");
                    mMenuRvAdapter.notifyDataSetChanged();
                } else {
                    // Read once when the menu is built; the floating window entry is offered only
                    // in dialog mode for a chapter not already open.
                    boolean opened = chapterBox.isOpened();
                    List<XPopDataEntity> list = new ArrayList<>();
                    if (!mIsDialog) {
                        list.add(new XPopDataEntity("重命名", s -> renameChapter(chapterBox.getId())));
                    }

                    // Manual sort and insert above or below are offered only when the stored
                    // chapter sort type is 0, since all three work on sortIndex.
                    if (!mIsDialog && WriteSpUtil.getChapterSortType() == 0) {
                        list.add(new XPopDataEntity("排序", s -> startActWithIntent(new Intent(getContext(), ChapterSortActivity.class).putExtra("juan_id", chapterBox.getJuanId()))));
                    }
                    if (WriteSpUtil.getChapterSortType() == 0) {
                        list.add(new XPopDataEntity("新建章到上方", s -> addChapterTo(chapterBox, true)));
                        list.add(new XPopDataEntity("新建章到下方", s -> addChapterTo(chapterBox, false)));
                    }
                    if (!mIsDialog && !isHideJuan()) {
                        list.add(new XPopDataEntity("移动到分卷", s -> moveToJuan(chapterBox.getBookId(), chapterBox.getJuanId(), chapterBox.getId())));
                    }
                    if (mIsDialog && !opened) {
                        // onVisible reloads the tree right after posting so the opened marks are
                        // rebuilt.
                        list.add(new XPopDataEntity("悬浮窗显示", s -> {
                            EventBusUtil.post(new FloatingChapterEvent(chapterBox.getId()));
                            onVisible();
                        }));
                    }
                    if (!mIsDialog) {
                        // The batch entry toggles multi mode and is shown only outside dialog
                        // mode.
                        list.add(new XPopDataEntity("批量操作", s -> {
                            if (mMenuRvAdapter != null) {
                                setMultiMode(!mMenuRvAdapter.isMultiMode());
                            }
                        }));
                    }
                    list.add(new XPopDataEntity("详细信息", s -> showChapterDetailInfo(chapterBox)));
                    list.add(new XPopDataEntity("删除章节", s -> deleteChapter(chapterBox.getId())));

                    PopUtil.showPop(getContext(), view, list);
                }
            }
        });

        // The adapter's own option callbacks route to the same handlers as the popup menus, so
        // both paths change data the same way.
        mMenuRvAdapter.setOnOptListener(new WriteMenuRvAdapter.OnOptListener() {
            @Override
            public void onNewChapter(long juanId) {
                addChapter(juanId);
            }

            @Override
            public void onRenameChapter(long chapterId) {
                renameChapter(chapterId);
            }

            @Override
            public void onAddChapterUp(WriteChapterBox item) {
                addChapterTo(item, true);
            }

            @Override
            public void onAddChapterDown(WriteChapterBox item) {
                addChapterTo(item, false);
            }

            @Override
            public void onDeleteChapter(long chapterId) {
                deleteChapter(chapterId);
            }

            @Override
            public void onMoveJuanTo(WriteJuanBox juanBox) {
                moveJuanToBook(juanBox);
            }

            @Override
            public void onMoveChapterTo(long bookId, long juanId, long chapterId) {
                moveToJuan(bookId, juanId, chapterId);
            }

            @Override
            public void onResetChapterNumber(WriteJuanBox item, boolean chinese) {
                resetAllChapterNum(item, chinese);
            }

            @Override
            public void onRenameJuan(long juanId) {
                renameJuan(juanId);
            }

            @Override
            public void onDeleteJuan(long juanId) {
                deleteJuan(juanId);
            }

            @Override
            public void onExportJuan(WriteJuanBox item) {
                exportJuan(item);
            }

            @Override
            public void onSortChapter(long juanId) {
                startActWithIntent(new Intent(getContext(), ChapterSortActivity.class).putExtra("juan_id", juanId));
            }

            @Override
            public void onShowChapterDetails(WriteChapterBox chapterBox) {
                showChapterDetailInfo(chapterBox);
            }

            @Override
            public void onShowJuanDetails(WriteJuanBox juanBox) {
                showJuanDetailInfo(juanBox);
            }

            @Override
            public void onSortJuan() {
                startActWithIntent(new Intent(getContext(), JuanSortActivity.class).putExtra("book_id", mBookId));
            }

            @Override
            public void onFloatingChapter(long chapterId) {
                EventBusUtil.post(new FloatingChapterEvent(chapterId));
                onVisible();
            }

            @Override
            public void onMultiMode() {
                if (mMenuRvAdapter != null) {
                    setMultiMode(!mMenuRvAdapter.isMultiMode());
                }
            }
        });

        // Batch delete asks once for the whole selection and moves all chosen chapters to the
        // trash in one DAO call; multi mode stays on after the reload.
        mTvDelete.setOnClickListener(v -> {
            List<WriteChapterBox> chosenList = getChosenChapter();
            if (chosenList.isEmpty()) {
                MyToastUtil.showToastBottom(getString(R.string.please_select_a_chapter_to_operate));
                return;
            }

            DialogUtils.showMsgDialog(getContext(),
                    "删除章节",
                    "确定将选中的 " + chosenList.size() + " 个章节移动到废纸篓吗？",
                    new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            WriteChapterDao.moveToTrash(chosenList);
                            onVisible();
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    });

        });
        // Export needs only a non-empty selection; the format is picked in exportFiles.
        mTvExportTo.setOnClickListener(v -> {
            List<WriteChapterBox> chosenList = getChosenChapter();
            if (chosenList.isEmpty()) {
                MyToastUtil.showToastBottom(getString(R.string.please_select_a_chapter_to_operate));
                return;
            }
            exportFiles(chosenList);
        });
        mTvMoveTo.setOnClickListener(v -> {
            List<WriteChapterBox> chosenList = getChosenChapter();
            if (chosenList.isEmpty()) {
                MyToastUtil.showToastBottom(getString(R.string.please_select_a_chapter_to_operate));
                return;
            }
            // The book and volume dialog opens preselected on the first chosen chapter's book and
            // volume, even when the selection spans several volumes.
            long bookId = chosenList.get(0).getBookId();
            long juanId = chosenList.get(0).getJuanId();
            // The same book list is fetched here and in moveToJuan, with its argument false.
            List<WriteBookBox> allHasJuan = WriteBookDao.getAllHasJuan(false);
            DialogUtils.showBookJuanDialog(getContext(),
                    "移动到分卷",
                    allHasJuan,
                    bookId,
                    juanId,
                    true,
                    new OnBookJuanDropDialogClickListener() {
                        @Override
                        public void onRightClick(WriteBookBox book, WriteJuanBox juan) {
                            WriteChapterDao.moveToBookAndJuan(chosenList, book.getId(), juan.getId());
                            onVisible();
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
        });
        // Leaving multi mode here also reloads the tree through setMultiMode.
        mIvCancelMulti.setOnClickListener(v -> {
            setMultiMode(false);
        });
    }

    /**
     * Opens a grid of books preselected on the volume's current book, falling back to index 0 when
     * that book is not in the list.
     */
    public final void moveJuanToBook(WriteJuanBox juanBox) {
        List<WriteBookBox> allNonType = WriteBookDao.getAllNonType(true);
        // 找到分卷所属作品位置
        int position = 0;
        for (int j = 0; j < allNonType.size(); j++) {
            WriteBookBox bookBox = allNonType.get(j);
            if (bookBox.getId() == juanBox.getBookId()) {
                position = j;
                break;
            }
        }
        DialogUtils.showGridMenuDialog(getContext(), "移动到作品", allNonType, position, true, new DialogUtils.OnMenuItemClickListener<WriteBookBox>() {
            @Override
            public void onMenuClick(WriteBookBox data) {
                // Picking the book the volume already belongs to does nothing, not even a refresh.
                if (juanBox.getBookId() == data.getId()) {
                    return;
                }
                // The volume record is updated first, then each chapter it holds is moved to the
                // new book with the same volume id, so the volume and its chapters end up under
                // one book.
                juanBox.setBookId(data.getId());
                WriteJuanDao.update(juanBox, true);

                // 同时需要把内部章节也同步到新作品下
                List<WriteChapterBox> chapters = WriteChapterDao.getAllChapterByJuan(juanBox.getId(), false);
                for (WriteChapterBox chapterBox : chapters) {
                    WriteChapterDao.moveToBookAndJuan(chapterBox.getId(), data.getId(), juanBox.getId());
                }

                MyToastUtil.showToastTop("操作成功！");
                // The reload here is a direct refreshData call rather than onVisible.
                refreshData();
            }
        });
    }

    /**
     * The picker accepts .txt and .docx; request code 0x22 is the one onActivityResult checks, and
     * mImportJuan must stay set until that callback arrives.
     */
    public final void importChapter(WriteJuanBox juanBox) {
        mImportJuan = juanBox;
        Intent intent = FilePickerHelper.buildPickFileBySuffix(new String[]{".txt", ".docx"});
        startActWithIntentForResult(intent, 0x22);
    }

    /**
     * Used in dialog mode to mark each chapter that is open anywhere: the floating window's
     * chapter, the editing chapter, or any tag listed in EditChapterActivity.openChapterIds.
     */
    public final void updateOpened(List<WriteJuanBox> all) {
        if (all != null) {
            for (WriteJuanBox juanBox : all) {
                List<WriteChapterBox> chapters = juanBox.getChapters();
                if (chapters != null) {
                    for (WriteChapterBox chapterBox : chapters) {
                        boolean opened = chapterBox.getId() == MyApp.sEditingFloatingChapterId || chapterBox.getId() == MyApp.sEditingChapterId;
                        List<ChapterTagsRvAdapter.ChapterTags> tags = EditChapterActivity.openChapterIds;
                        if (tags != null) {
                            for (ChapterTagsRvAdapter.ChapterTags tag : tags) {
                                if (tag != null) {
                                    // Since | binds looser than ==, this ORs in whether the tag's
                                    // id matches, so one match keeps opened true for the rest of
                                    // the tag loop.
                                    opened = opened | tag.id == chapterBox.getId();
                                }
                            }
                        }
                        chapterBox.setOpened(opened);
                    }
                }
            }
        }
    }

    /**
     * Inserts an empty chapter next to chapterBox inside its volume and returns the new id, which
     * is a System.nanoTime value.
     */
    public final long addChapterTo(WriteChapterBox chapterBox, boolean up) {
        boolean bookOrderDesc = WriteSpUtil.getBookOrderDesc();
        // desc says whether the new chapter takes chapterBox's own index rather than the one after
        // it. With ascending book order (false) and up true, desc is true; with descending order
        // (true) and up true, desc is false, so the order setting flips which stored side counts
        // as up.
        boolean desc = bookOrderDesc != up;
        String name = chapterBox.getName();
        List<WriteChapterBox> allChapterByJuan = WriteChapterDao.getAllChapterByJuan(chapterBox.getJuanId(), false);
        long l = System.currentTimeMillis();
        // First pass renumbers the volume's chapters to their list positions 0 to n-1, stamping
        // changed ones with the same time l. Example: stored indexes 0, 2, 5 become 0, 1, 2.
        // chapterBox may be a separate object from the list entry, so its index and stamp are
        // copied from the matching entry.
        for (int i = 0; i < allChapterByJuan.size(); i++) {
            WriteChapterBox tmp = allChapterByJuan.get(i);
            if (tmp.getSortIndex() != i) {
                tmp.setSortIndex(i);
                tmp.setSortChangeTime(l);

                tmp.setUpdateTime(tmp.getUpdateTime() + 1);
            }
            if (tmp.getId() == chapterBox.getId()) {
                chapterBox.setSortIndex(tmp.getSortIndex());
                chapterBox.setSortChangeTime(tmp.getSortChangeTime());
            }
        }
        // The name prefix follows the insertion side: generateLastPrefix when the new chapter
        // takes chapterBox's place, generateNextPrefix when it follows it; the stored name is the
        // prefix plus a space.
        String s = desc ? ChapterParser.generateLastPrefix(name, false) : ChapterParser.generateNextPrefix(name, false);
        long newChapterId = System.nanoTime();
        // c is chapterBox's normalized index; the new chapter is stored at c when desc and at c +
        // 1 otherwise.
        long c = chapterBox.getSortIndex();
        WriteChapterDao.addChapter(mBookId,
                chapterBox.getJuanId(),
                newChapterId,
                0,
                false,
                false,
                s + " ",
                "",
                desc ? c : c + 1);

        for (WriteChapterBox item : allChapterByJuan) {
            // When desc, each chapter at index c or later, chapterBox included, moves up by one to
            // free index c. Example: indexes 0, 1, 2 with c = 1 become 0, 2, 3, and the new
            // chapter takes 1.
            if (desc) {
                if (item.getSortIndex() >= chapterBox.getSortIndex()) {
                    item.setSortIndex(item.getSortIndex() + 1);
                    item.setSortChangeTime(l);

                    item.setVersion(item.getVersion() + 1);
                    item.setUpdateTime(item.getUpdateTime() + 1);
                }
            } else {
                if (item.getSortIndex() > chapterBox.getSortIndex()) {
                    item.setSortIndex(item.getSortIndex() + 2);
                    item.setSortChangeTime(l);

                    item.setVersion(item.getVersion() + 2);
                    item.setUpdateTime(item.getUpdateTime() + 1);
                }
            }
        }

        // All chapters of the volume are written back in one call, including those left unchanged
        // by both passes.
        WriteChapterDao.putAll(allChapterByJuan);

        onVisible();

        // In dialog mode the editor switches to the new chapter, the same way a tap on a chapter
        // row does.
        if (mIsDialog) {
            EventBusUtil.post(new ChangeChapterEvent(newChapterId));
            MyApp.sEditingChapterId = newChapterId;

            mMenuRvAdapter.notifyDataSetChanged();
        }

        return newChapterId;
    }

    /**
     * Word counts are computed from the chapter content each time the dialog opens, while the
     * volume dialog shows counts stored on the volume.
     */
    public final void showChapterDetailInfo(WriteChapterBox item) {
        String content = item.getContent();
        String str = "章节名：" + item.getName() + "\n字数(纯文字)：" + WriteTextCountUtil.textCount(content) + "\n字数(带标点)：" + WriteTextCountUtil.charCount(content) + "\n修改时间：" + DateUtil.formatDate(item.getUpdateTime(), "yyyy/MM/dd HH:mm") + "\n创建时间：" + DateUtil.formatDate(item.getCreateTime(), "yyyy/MM/dd HH:mm");
        DialogUtils.showConfirmMsgDialog(getContext(),
                "详细信息",
                str,
                "我知道了", null);
    }

    public final void showJuanDetailInfo(WriteJuanBox item) {
        String str = "分卷名：" + item.getName() + "\n章节数：" + item.getChapterCount() + "\n字数(纯文字)：" + item.getTextCount() + "\n字数(带标点)：" + item.getCharCount() + "\n修改时间：" + DateUtil.formatDate(item.getUpdateTime(), "yyyy/MM/dd HH:mm") + "\n创建时间：" + DateUtil.formatDate(item.getCreateTime(), "yyyy/MM/dd HH:mm");
        DialogUtils.showConfirmMsgDialog(getContext(),
                "分卷详细信息",
                str,
                "我知道了", null);
    }

    /**
     * The dialog starts with the current name; confirming renames through the DAO and reloads,
     * cancelling does nothing.
     */
    public final void renameChapter(long chapterId) {
        WriteChapterBox chapterById = WriteChapterDao.getChapterById(chapterId);
        DialogUtils.showOneLineEditDialog(getContext(),
                "重命名章节",
                "请输入章节名",
                chapterById.getName(),
                true,
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        WriteChapterDao.renameChapter(chapterId, content);
                        onVisible();
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }

    public final void renameJuan(long juanId) {
        WriteJuanBox juanBox = WriteJuanDao.getJuanById(juanId);
        DialogUtils.showOneLineEditDialog(getContext(),
                "重命名分卷",
                "请输入卷名",
                juanBox.getName(),
                true,
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        WriteJuanDao.renameJuan(juanId, content);
                        onVisible();
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }

    public final void addChapter(long juanId) {
        // Fetched with the display order setting, so the dropdown positions match juan.get(pos) in
        // the confirm callback; the target volume is preselected, with index 0 when it is not
        // found.
        List<WriteJuanBox> juan = WriteJuanDao.getAll(mBookId, WriteSpUtil.getBookOrderDesc());
        int i = 0;
        for (int j = 0; j < juan.size(); j++) {
            WriteJuanBox juanBox = juan.get(j);
            if (juanBox.getId() == juanId) {
                i = j;
                break;
            }
        }

        WriteBookBox book = WriteBookDao.getBookById(mBookId);
        long chapterNum;
        // The default name numbers from the book's stored last added chapter number, or from the
        // book's chapter count when none is stored. Example: a value of 12 puts 13 in the default
        // name.
        Long lastAddChapterNum = book != null ? book.getLastAddChapterNum() : null;
        if (lastAddChapterNum != null) {
            chapterNum = lastAddChapterNum;
        } else {
            chapterNum = WriteChapterDao.count(mBookId);
        }
        DialogUtils.showOneLineDropEditDialog(getContext(),
                "新建章节",
                "请输入章节名",
                juan,
                i,
                true,
                isHideJuan(),
                "第" + (chapterNum + 1) + "章",
                true, new OnEditDropDialogClickListener() {
                    @Override
                    public void onRightClick(int pos, String content) {
                        WriteJuanBox juanBox = juan.get(pos);
                        long juanId = juanBox.getId();
                        // This DAO overload is called without a sort index, unlike the call in
                        // addChapterTo.
                        WriteChapterDao.addChapter(mBookId,
                                juanId,
                                System.nanoTime(),
                                0,
                                false,
                                false,
                                content,
                                null);
                        onVisible();
                    }

                    @Override
                    public void onLeftClick(int pos, String content) {

                    }
                });
    }

    /**
     * In dialog mode, deleting the chapter currently being edited only posts DeleteChapterEvent
     * and returns, with no confirmation shown here.
     */
    public final void deleteChapter(long chapterId) {
        if (mIsDialog) {
            if (MyApp.sEditingChapterId == chapterId) {
                EventBusUtil.post(new DeleteChapterEvent(chapterId));
                return;
            }
        }

        WriteChapterBox chapterById = WriteChapterDao.getChapterById(chapterId);
        // An id with no chapter record shows nothing.
        if (chapterById != null) {
            DialogUtils.showMsgDialog(getContext(),
                    "删除章节",
                    "确定移动 [" + chapterById.getName() + "] 到废纸篓吗？",
                    new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            WriteChapterDao.moveToTrash(chapterId);
                            onVisible();

                            // Other chapters deleted in dialog mode also post DeleteChapterEvent,
                            // but only after they are moved to the trash and the tree reloaded.
                            if (mIsDialog) {
                                EventBusUtil.post(new DeleteChapterEvent(chapterId));
                            }
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
        }
    }

    /**
     * A BookDetailsActivity host's setting wins; any other host uses the stored book, and a
     * missing book counts as not hidden.
     */
    private boolean isHideJuan() {
        if (getActivity() instanceof BookDetailsActivity) {
            return ((BookDetailsActivity) getActivity()).isHideJuan();
        }

        WriteBookBox bookById = WriteBookDao.getBookById(mBookId);
        if (bookById != null) {
            return bookById.isHideJuan();
        }
        return false;
    }

    /**
     * Volume export is handed to BookDetailsActivity; any other host only shows a toast.
     */
    public final void exportJuan(WriteJuanBox juanBox) {
        if (getActivity() instanceof BookDetailsActivity) {
            ((BookDetailsActivity) getActivity()).exportBook(juanBox);
        } else {
            MyToastUtil.showToastTop("请前往作品详情操作");
        }
    }

    /**
     * A volume that still has chapters is not deleted and the toast gives its chapter count; a
     * missing volume does nothing.
     */
    public final void deleteJuan(long juanId) {
        WriteJuanBox juanBox = WriteJuanDao.getJuanById(juanId);
        if (juanBox != null) {
            if (juanBox.getChapterCount() > 0) {
                MyToastUtil.showToastTop("当前分卷下有" + juanBox.getChapterCount() + "个章节，请先删除章节");
                return;
            }
            DialogUtils.showMsgDialog(getContext(),
                    "删除分卷",
                    "确定删除 [" + juanBox.getName() + "] 吗？",
                    new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            WriteJuanDao.deleteJuan(juanId);
                            onVisible();
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
        }
    }

    /**
     * Moves one chapter; the dialog opens preselected on its current book and volume.
     */
    public final void moveToJuan(long bookId, long juanId, long chapterId) {
        List<WriteBookBox> allHasJuan = WriteBookDao.getAllHasJuan(false);
        DialogUtils.showBookJuanDialog(getContext(),
                "移动到分卷",
                allHasJuan,
                bookId,
                juanId,
                true,
                new OnBookJuanDropDialogClickListener() {
                    @Override
                    public void onRightClick(WriteBookBox book, WriteJuanBox juan) {
                        WriteChapterDao.moveToBookAndJuan(chapterId, book.getId(), juan.getId());
                        onVisible();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    @Override
    public void onLazyLoadData() {
        super.onLazyLoadData();

    }


    /**
     * Rebuilds the tree from the DAOs and resets the per-load state: expand direction, opened
     * flags, list data and the chosen label.
     */
    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        shouldExpand = false;
        mAll = WriteJuanDao.getAll(mBookId, WriteSpUtil.getBookOrderDesc());
        // Dialog mode marks each open chapter through updateOpened; the full screen marks only the
        // book's last edited chapter, and an openId of 0 marks none.
        if (mIsDialog) {
            updateOpened(mAll);
        } else {
            long openId = 0;
            WriteChapterBox lastEditChapterOfBook = WriteChapterDao.getLastEditChapterOfBook(mBookId);
            if (lastEditChapterOfBook != null) {
                openId = lastEditChapterOfBook.getId();
            }
            if (mAll != null) {
                for (WriteJuanBox juanBox : mAll) {
                    List<WriteChapterBox> chapters = juanBox.getChapters();
                    if (chapters != null) {
                        for (WriteChapterBox chapterBox : chapters) {
                            chapterBox.setOpened(openId != 0 && chapterBox.getId() == openId);
                        }
                    }
                }
            }
        }

        if (mMenuRvAdapter != null) {
            mMenuRvAdapter.setList(mAll);
        }
        if (mTvChosenCount != null) {
            // After a reload the chosen label always reads zero.
            mTvChosenCount.setText("已选中 " + 0 + " 条");
        }
        // A BookDetailsActivity host refreshes its own counts after each reload.
        if (getBaseAct() instanceof BookDetailsActivity) {
            ((BookDetailsActivity) getBaseAct()).updateQty();
        }

        // Runs on the first reload outside dialog mode only; the flag is cleared before any early
        // return, so a book with no last edited chapter does not try again.
        if (mNeedAutoScroll && !mIsDialog && mMenuRvAdapter != null) {
            mNeedAutoScroll = false;

            // 定位到上次编辑章节的位置。
            long openId = 0;
            WriteChapterBox lastEditChapterOfBook = WriteChapterDao.getLastEditChapterOfBook(mBookId);
            if (lastEditChapterOfBook != null) {
                openId = lastEditChapterOfBook.getId();
            }
            if (openId == 0) {
                return;
            }
            int position = -1;
            // The first search covers the flattened data, which holds chapters only of expanded
            // volumes.
            List<BaseNode> currentData = mMenuRvAdapter.getData();
            for (int i = 0; i < currentData.size(); i++) {
                BaseNode baseNode = currentData.get(i);
                if (baseNode instanceof WriteChapterBox) {
                    WriteChapterBox chapterBox = (WriteChapterBox) baseNode;
                    if (chapterBox.getId() == openId) {
                        position = i;
                        break;
                    }
                }
            }
            // When the chapter was not found, each volume is checked in turn; the one holding it
            // is stored as expanded and toggled in the adapter, then the flattened data is
            // searched again.
            if (position == -1 && mAll != null) {
                for (int i = 0; i < mAll.size(); i++) {
                    WriteJuanBox juanBox = mAll.get(i);
                    boolean open = false;
                    List<WriteChapterBox> chapters = juanBox.getChapters();
                    if (chapters != null) {
                        for (WriteChapterBox chapterBox : chapters) {
                            if (chapterBox.getId() == openId) {
                                open = true;
                                break;
                            }
                        }

                        if (open) {
                            // 展开
                            WriteJuanDao.updateJuanExpanded(juanBox.getId(), true);
                            int juanPosition = mMenuRvAdapter.getData().indexOf(juanBox);
                            if (juanPosition >= 0) {
                                // expandOrCollapse toggles, so this relies on the volume being
                                // collapsed at this point.
                                mMenuRvAdapter.expandOrCollapse(juanPosition);
                            }
                        }
                    }

                    if (position == -1) {
                        List<BaseNode> data = mMenuRvAdapter.getData();
                        for (int j = 0; j < data.size(); j++) {
                            BaseNode baseNode = data.get(j);
                            if (baseNode instanceof WriteChapterBox) {
                                WriteChapterBox chapterBox = (WriteChapterBox) baseNode;
                                if (chapterBox.getId() == openId) {
                                    position = j;
                                    break;
                                }
                            }
                        }
                    }

                    // Stops at the first volume after which the chapter has been found.
                    if (position != -1) {
                        break;
                    }
                }
            }

            if (position >= 0) {
                int finalPosition = position;
                // Scrolling is posted so it runs after the list has taken the new data; the offset
                // puts the row's top at half the list height. Example: a 1200 px list places the
                // row 600 px from the top.
                mRvMenu.post(() -> {
                    RecyclerView.LayoutManager layoutManager = mRvMenu.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int offset = mRvMenu.getHeight() / 2;
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(finalPosition, offset);
                    }
                });
            }
        }
    }

    /**
     * Every visible call reloads the whole tree, and most actions call it after changing data.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }

    /**
     * Lets other screens ask for a reload while this fragment is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMenuEvent(RefreshMenuEvent event) {
        onVisible();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so events posted while the fragment is
        // stopped are not received here.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    /**
     * With volumes hidden the event always expands all. Otherwise it alternates, and since
     * refreshData resets shouldExpand to false, the first event after a reload collapses all.
     * Adapter and stored state change together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpandEvent(ExpandEvent expandEvent) {
        if (mMenuRvAdapter != null) {
            if (isHideJuan()) {
                mMenuRvAdapter.expandAll();
                WriteJuanDao.expandAll(mBookId);
                return;
            }
            if (shouldExpand) {
                shouldExpand = false;
                mMenuRvAdapter.expandAll();
                WriteJuanDao.expandAll(mBookId);
            } else {
                shouldExpand = true;
                mMenuRvAdapter.collapseAll();
                WriteJuanDao.collapseAll(mBookId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideJuanEvent(HideJuanEvent hideJuanEvent) {
        // Reads the setting from the stored book rather than the host activity, then updates the
        // adapter and the move button.
        WriteBookBox bookById = WriteBookDao.getBookById(mBookId);
        if (bookById != null) {
            boolean hideJuan = bookById.isHideJuan();
            if (mMenuRvAdapter != null) {
                mMenuRvAdapter.setHideJuan(hideJuan);
            }
            if (mTvMoveTo != null) {
                mTvMoveTo.setVisibility(hideJuan ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves multi mode and consumes the press; otherwise the base class decides.
        if (mMenuRvAdapter != null && mMenuRvAdapter.isMultiMode()) {
            setMultiMode(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request 0x22 are handled, and only when a volume is set and
        // the pick has both a name and a uri.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x22) {
                // 处理文件选择回调
                FilePickerHelper.PickResult result = FilePickerHelper.handleResult(getZBaseAct(), resultCode, data);
                if (result.isPicked() && mImportJuan != null) {
                    String fileName = result.fileName;
                    if (fileName != null && result.uri != null) {
                        // The extension test ignores case: a .docx name goes to the Word importer
                        // and any other name to the text importer. Both reload on success and
                        // toast the error on failure.
                        if (fileName.toLowerCase().endsWith(".docx")) {
                            ImportUtil.importWordToJuan(getZBaseAct(), result.uri, result.fileName, mImportJuan, new ImportUtil.ImportJuanListener() {
                                @Override
                                public void onOk() {
                                    MyToastUtil.showToastBottom(getString(R.string.import_successful));
                                    onVisible();
                                }

                                @Override
                                public void onFail(String err) {
                                    MyToastUtil.showToastBottom(err);
                                }
                            });
                        } else {
                            ImportUtil.importTxtToJuan(getZBaseAct(), result.uri, result.fileName, mImportJuan, new ImportUtil.ImportJuanListener() {
                                @Override
                                public void onOk() {
                                    MyToastUtil.showToastBottom(getString(R.string.import_successful));
                                    onVisible();
                                }

                                @Override
                                public void onFail(String err) {
                                    MyToastUtil.showToastBottom(err);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores book ids 0 and -1. The default name is the next volume prefix after the first entry
     * of getAll with its second argument true, or the fixed first-volume name when the book has
     * none.
     */
    public final void addJuan() {
        if (mBookId == -1 || mBookId == 0) {
            return;
        }
        List<WriteJuanBox> all = WriteJuanDao.getAll(mBookId, true);
        String defaultJuanName = "第1卷";
        if (!all.isEmpty()) {
            defaultJuanName = ChapterParser.generateNextPrefix(all.get(0).getName(), true);
        }
        DialogUtils.showOneLineEditDialog(getContext(),
                getString(R.string.new_volume),
                getString(R.string.please_enter_a_volume_name),
                defaultJuanName,
                true,
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        WriteJuanDao.addJuan(mBookId, content);
                        // Outside dialog mode JuanAddFinish is posted before the reload.
                        if (!mIsDialog) {
                            EventBusUtil.post(new JuanAddFinish());
                        }
                        onVisible();
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }

    /**
     * Needs a book id other than 0 and -1 and at least one volume. The default name follows the
     * first chapter of the first volume in lists fetched with the flag true, and the dropdown
     * starts at index 0.
     */
    public final void addChapter() {
        if (mBookId == -1 || mBookId == 0) {
            return;
        }
        List<WriteJuanBox> juan = WriteJuanDao.getAll(mBookId, true);
        if (juan.isEmpty()) {
            MyToastUtil.showToastBottom(getString(R.string.please_add_the_volume_first));
            return;
        }
        List<WriteChapterBox> allChapterByJuan = WriteChapterDao.getAllChapterByJuan(juan.get(0).getId(), true);
        String defaultChapterName = "第1章";
        if (!CollectionUtil.isEmpty(allChapterByJuan)) {
            defaultChapterName = ChapterParser.generateNextPrefix(allChapterByJuan.get(0).getName(), false);
        }
        DialogUtils.showOneLineDropEditDialog(getContext(),
                getString(R.string.new_chapter),
                getString(R.string.please_enter_chapter_name),
                juan,
                0,
                true,
                isHideJuan(),
                defaultChapterName + " ",
                true,
                new OnEditDropDialogClickListener() {
                    @Override
                    public void onRightClick(int pos, String content) {
                        long juanId = juan.get(pos).getId();
                        long newChapterId = System.nanoTime();
                        WriteChapterDao.addChapter(mBookId,
                                juanId,
                                newChapterId,
                                0,
                                false,
                                false,
                                content,
                                null);

                        // In dialog mode the editor switches to the new chapter before the reload.
                        if (mIsDialog) {
                            EventBusUtil.post(new ChangeChapterEvent(newChapterId));
                            MyApp.sEditingChapterId = newChapterId;
                        }
                        onVisible();
                    }

                    @Override
                    public void onLeftClick(int pos, String content) {

                    }
                });
    }

    /**
     * Renumbers a volume's chapters from 1 and rewrites sortIndex from 0, one per chapter in list
     * order; with descending order the copy is reversed first, so numbering starts from the other
     * end.
     */
    public final void resetAllChapterNum(WriteJuanBox juan, boolean chinese) {
        List<WriteChapterBox> chapters = juan.getChapters();
        boolean desc = WriteSpUtil.getBookOrderDesc();
        // A copy, so reversing it leaves the volume's own chapter list in place.
        List<WriteChapterBox> sortList = new ArrayList<>(chapters);
        if (desc) {
            Collections.reverse(sortList);
        }
        long position = 0;
        long l = System.currentTimeMillis();
        for (WriteChapterBox chapterBox : sortList) {
            position++;
            // 修改章节名
            String num;
            if (chinese) {
                // Example: the third chapter gets 3, or the Chinese numeral for three when chinese
                // is set.
                num = StringUtil.numberToChinese(position);
            } else {
                num = position + "";
            }
            String oldName = chapterBox.getName();
            // A chapter whose name yields no number string keeps both its name and its sortIndex.
            String tmp = ChapterParser.extractChapterNumberString(oldName);
            if (tmp != null) {
                // Only the first occurrence of the extracted number text is replaced. Example: the
                // second chapter's number becomes 2 and its sortIndex 1. A chapter is touched only
                // when its name or index changes, and then gets the shared stamp, version + 1 and
                // update time + 1.
                String newName = oldName.replaceFirst(tmp, num);
                if (!oldName.equals(newName) || chapterBox.getSortIndex() != position - 1) {
                    chapterBox.setSortIndex(position - 1);
                    chapterBox.setSortChangeTime(l);

                    chapterBox.setName(newName);

                    chapterBox.setVersion(chapterBox.getVersion() + 1);
                    chapterBox.setUpdateTime(chapterBox.getUpdateTime() + 1);
                }
            }
        }
        // The whole list is written back, changed entries or not.
        WriteChapterDao.putAll(sortList);
        onVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent syncEndEvent) {
        // Reloads after a sync only when a restore succeeded.
        if (syncEndEvent != null && syncEndEvent.isRestoreOk) {
            refreshData();
        }
    }

    public final void exportFiles(List<WriteChapterBox> chosenList) {
        List<String> strings = new ArrayList<>();
        strings.add("批量导出TXT (.txt)");
        strings.add("批量导出Word (.docx)");
        // Both choices ask for documents access first and run the export in its callback; other
        // positions do nothing.
        DialogUtils.showListDialog(getContext(), strings, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int pos, String data) {
                switch (pos) {
                    case 0:
                        getZBaseAct().requestDocumentsPermission(() -> exportTxts(chosenList));
                        break;
                    case 1:
                        getZBaseAct().requestDocumentsPermission(() -> exportWords(chosenList));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final void exportTxts(final List<WriteChapterBox> chapters) {
        if (CollectionUtil.isEmpty(chapters)) {
            return;
        }
        // The first chapter's book and volume name only the folder shown in the result message;
        // each chapter is saved under txt, book, then its own volume. Volume ids 0 and -1 use a
        // fixed folder name instead of a volume record.
        long bookId = chapters.get(0).getBookId();
        long juanId = chapters.get(0).getJuanId();
        String bookName = DataUtil.sanitizeFileName(WriteBookDao.getBookById(bookId).getName());
        String juanName = "大纲";
        if (juanId != 0 && juanId != -1) {
            juanName = WriteJuanDao.getJuanById(juanId).getName();
        }

        final String firstJuanName = DataUtil.sanitizeFileName(juanName);

        final List<String> resultUri = new ArrayList<>();
        // A one-element array so the inner Runnable can count failures.
        final int[] failedCount = {0};
        // Loading stays on screen until the completion runnable stops it.
        getZBaseAct().startLoading();
        async(new Runnable() {
            @Override
            public void run() {
                // An exception skips only that chapter and is counted. A null folder still ends
                // the whole export.
                for (WriteChapterBox chapterBox : chapters) {
                    try {
                        long juanId = chapterBox.getJuanId();
                        String juanName = "大纲";
                        if (juanId != 0 && juanId != -1) {
                            juanName = WriteJuanDao.getJuanById(juanId).getName();
                        }
                        String name = DataUtil.sanitizeFileName(chapterBox.getName()) + ".txt";
                        String content = chapterBox.getContent();

                        DocumentFile subDir = StorageHelper.getOrCreateSubDir("txt" + File.separator + bookName + File.separator + DataUtil.sanitizeFileName(juanName));
                        if (subDir == null) return;
                        String savedUri = FileUtils.saveFileToSaf(BaseUtil.getApp(), content, subDir, name);
                        resultUri.add(savedUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        failedCount[0]++;
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                getZBaseAct().stopLoading();
                // Failure is reported when nothing was saved. A partial export shows the dialog
                // with the number of chapters that failed.
                if (resultUri.isEmpty()) {
                    MyToastUtil.showToastTop("导出失败，请重试");
                } else {
                    // Example: 5 chapters with 2 failing still show the dialog, prefixed with a
                    // failure count of 2.
                    String failedMsg = failedCount[0] > 0 ? "有 " + failedCount[0] + " 个章节导出失败。" : "";
                    DialogUtils.showConfirmMsgDialog(getContext(),
                            "批量导出 TXT",
                            failedMsg + "文件已保存到手机存储的【Documents/锦鲤写作/txt/" + bookName + "/" + firstJuanName + "】目录，可使用系统文件管理查看。",
                            "我知道了",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                }
            }
        });
    }

    public final void exportWords(final List<WriteChapterBox> chapters) {
        if (CollectionUtil.isEmpty(chapters)) {
            return;
        }
        // Same folder scheme as exportTxts but under docx, with results collected in
        // mDocxExportResultUri, which is reset here.
        long bookId = chapters.get(0).getBookId();
        long juanId = chapters.get(0).getJuanId();
        String bookName = DataUtil.sanitizeFileName(WriteBookDao.getBookById(bookId).getName());
        String juanName = "大纲";
        if (juanId != 0 && juanId != -1) {
            juanName = WriteJuanDao.getJuanById(juanId).getName();
        }

        final String firstJuanName = DataUtil.sanitizeFileName(juanName);
        mDocxExportResultUri = new ArrayList<>();
        getZBaseAct().startLoading();
        async(new Runnable() {
            @Override
            public void run() {
                for (WriteChapterBox chapterBox : chapters) {
                    long juanId = chapterBox.getJuanId();
                    String juanName = "大纲";
                    if (juanId != 0 && juanId != -1) {
                        juanName = WriteJuanDao.getJuanById(juanId).getName();
                    }
                    String name = DataUtil.sanitizeFileName(chapterBox.getName()) + ".docx";
                    String content = chapterBox.getContent();

                    Map<String, String> replacements = new HashMap<>();
                    // The template's multilineText2 placeholder receives the chapter text.
                    replacements.put("multilineText2", content);
                    DocumentFile subDir = StorageHelper.getOrCreateSubDir("docx" + File.separator + bookName + File.separator + DataUtil.sanitizeFileName(juanName));
                    // A folder that cannot be created skips only that chapter, unlike exportTxts,
                    // which stops there.
                    if (subDir != null) {
                        String result = DocxTemplateUtil.generateDocxToSaf(getContext(), "template/template.docx", subDir, name, replacements);
                        mDocxExportResultUri.add(result);
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                getZBaseAct().stopLoading();
                // Any generated entry counts as success; no failure count is reported for Word
                // export.
                if (!mDocxExportResultUri.isEmpty()) {
                    DialogUtils.showConfirmMsgDialog(getContext(),
                            "批量导出Word",
                            "文件已保存到手机存储的【Documents/锦鲤写作/docx/" + bookName + "/" + firstJuanName + "】目录，可使用系统文件管理查看。",
                            "我知道了",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                } else {
                    MyToastUtil.showToastTop("导出失败，请重试");
                }

            }
        });
    }
}
