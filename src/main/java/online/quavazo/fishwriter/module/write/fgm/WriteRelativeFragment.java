/*
 * Shows one book's outline entries and categories as a folder tree: mPid holds the current parent,
 * and a breadcrumb header moves up the tree while tapping a category moves down. refreshData reads
 * the entries for mBookId under mPid from WriteChapterDao, marks opened entries in dialog mode,
 * fills the adapter and toggles the empty view. Taps, the per-row menu and adapter callbacks share
 * one set of helpers for rename, move, sort, delete, details and batch mode. A batch move keeps
 * its selection in mChosenChapter until the picker's result arrives as request 18. EventBus
 * delivers create, refresh and sync events to this fragment only between onStart and onStop.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.breadcrumb.Folder;
import com.belnoria.breadcrumb.FolderChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.ChangeChapterEvent;
import online.quavazo.fishwriter.data.event.DeleteChapterEvent;
import online.quavazo.fishwriter.data.event.FloatingChapterEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.act.ChooseGangTypeActivity;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.act.GangSortActivity;
import online.quavazo.fishwriter.module.write.adapter.ChapterTagsRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteGangRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.event.AddGangEvent;
import online.quavazo.fishwriter.module.write.event.AddGangTypeEvent;
import online.quavazo.fishwriter.module.write.event.RefreshGangEvent;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.ActionListDialogFragment;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteRelativeFragment extends BaseFragment {

    public RecyclerView mRvGang;
    public LinearLayout mLlNoData;
    public LinearLayout mLlBottomBar;
    public AppCompatImageView mIvCancelMulti;
    public TextView mTvChosenCount;
    public TextView mTvDelete;
    public TextView mTvMoveTo;
    public FloatingActionButton mFabAdd;
    public Breadcrumb mBreadcrumb;
    /**
     * Book id from the arguments; it scopes every DAO query and is passed to the picker
     * activities.
     */
    public long mBookId;

    /**
     * Dialog mode trims the row menu, opens outlines in place through ChangeChapterEvent instead
     * of starting EditChapterActivity, and makes refreshData compute each row's opened flag.
     */
    public boolean mIsDialog;
    /**
     * Id of the category being shown; 0 is the root and matches the breadcrumb's root folder id
     * "0". New entries are created under this parent.
     */
    public long mPid = 0;
    public WriteGangRvAdapter mAdapter;
    /**
     * Selection saved when a batch move starts, so it survives the trip to the picker. While
     * non-null and non-empty, the next onVisible skips one reload. It is cleared on breadcrumb
     * changes, batch delete, leaving multi mode and the move result.
     */
    public List<WriteChapterBox> mChosenChapter;

    /**
     * The "bookId" and "isDialog" keys must match the ones initData reads; a fragment built
     * without arguments keeps book id 0 and dialog mode off.
     */
    public static WriteRelativeFragment newInstance(long id, boolean isDialog) {

        Bundle args = new Bundle();
        args.putLong("bookId", id);
        args.putBoolean("isDialog", isDialog);
        WriteRelativeFragment fragment = new WriteRelativeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only forwards to the adapter and does nothing before initData has created it; unlike
     * setMultiMode it leaves the bottom bar and add button alone.
     */
    public void setOptMode(boolean optMode) {
        if (mAdapter != null) {
            mAdapter.setOptMode(optMode);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvGang = findViewById(R.id.rv_gang);
        mLlNoData = findViewById(R.id.ll_no_data);
        mLlBottomBar = findViewById(R.id.ll_bottom_bar);
        mTvChosenCount = findViewById(R.id.tv_choose_count);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvMoveTo = findViewById(R.id.tv_move_to);
        mIvCancelMulti = findViewById(R.id.tv_cancel_multi);

        mFabAdd = findViewById(R.id.btn_add);
    }

    /**
     * Needs initView to have run first, because mRvGang is the parent for inflation and receives
     * the adapter; initEvent in turn needs the mAdapter created here.
     */
    @Override
    public void initData() {
        Bundle arg = getArguments();
        if (arg != null) {
            mBookId = arg.getLong("bookId");
            mIsDialog = arg.getBoolean("isDialog");
        }
        mAdapter = new WriteGangRvAdapter();
        mAdapter.setDialog(mIsDialog);
        // Inflating against mRvGang with attachToRoot false gives the header proper layout params
        // without adding it to the list; the adapter owns it as a header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_breadcrumb_view, mRvGang, false);
        SimpleUtil.scaleView(headerView);
        mBreadcrumb = headerView.findViewById(R.id.breadcrumb);
        mBreadcrumb.setTypeface(MyApp.getFont());
        // The root span's id "0" parses back to mPid 0 when the user taps it, which lists the top
        // level again.
        mBreadcrumb.addFolderSpan(new Folder("0", "大纲分类"));
        mBreadcrumb.setFolderChangeListener(new FolderChangeListener() {
            @Override
            public void onChange(Folder folder) {
                // For example, tapping a span created for category 42 sets mPid to 42. Any pending
                // move selection is dropped so it cannot be applied after the folder changes.
                mPid = NumberUtil.toLong(folder.getId());
                mChosenChapter = null;
                refreshData();
            }
        });
        mAdapter.addHeaderView(headerView);
        View footerView = LayoutInflater.from(getContext())
            .inflate(R.layout.footer_empty, mRvGang, false);
        SimpleUtil.scaleView(footerView);
        mAdapter.addFooterView(footerView);
        mRvGang.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {

        // The add button opens no input dialog itself; it posts an event carrying mIsDialog, and
        // the matching @Subscribe handler shows the dialog.
        mFabAdd.setOnClickListener((v) -> {
            final List<String> list = Arrays.asList("新建分类", "新建大纲");
            new ActionListDialogFragment(list, (pos, item) -> {
                if (pos == 0) {
                    EventBusUtil.post(new AddGangTypeEvent(mIsDialog));
                } else {
                    EventBusUtil.post(new AddGangEvent(mIsDialog));
                }
            }).show(getChildFragmentManager(), "ActionList");
        });

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // A negative position means no row is bound, so the tap is ignored before indexing the
            // data.
            if (position < 0) {
                return;
            }
            WriteChapterBox box = mAdapter.getData().get(position);
            long chapterId = box.getId();
            // In batch mode a tap toggles the row's selection, the label shows the adapter's new
            // chosen count, and every row is redrawn.
            if (mAdapter.isOptMode()) {
                box.setChosen(!box.isChosen());
                long choseCount = mAdapter.getChosenCount();
                mTvChosenCount.setText("已选中 " + choseCount + " 条");
                mAdapter.notifyDataSetChanged();
            } else {
                // Opening a category descends one level: mPid changes, a breadcrumb span with the
                // category's id and name is pushed, and the list reloads.
                if (box.isType()) {
                    mPid = chapterId;
                    mBreadcrumb.addFolderSpan(new Folder(String.valueOf(chapterId), box.getName()));
                    refreshData();
                    return;
                } else {
                    // Only outlines reach this point. In dialog mode they open in place and are
                    // flagged opened without a reload; otherwise control falls through to
                    // EditChapterActivity.
                    if (mIsDialog) {
                        // 在弹出页面内打开大纲
                        EventBusUtil.post(new ChangeChapterEvent(chapterId));
                        box.setOpened(true);
                        MyApp.sEditingChapterId = chapterId;
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                Intent intent = new Intent(getContext(), EditChapterActivity.class)
                    .putExtra("chapter_id", chapterId);
                startActWithIntent(intent);
            }
        });

        // The menu is built for each long-press or child click. Outside dialog mode it offers
        // rename, move, sort, batch, details for outlines, and delete. In dialog mode it offers
        // details and the floating window for outlines that are not opened, and always delete.
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (position < 0) {
                return;
            }
            WriteChapterBox box = mAdapter.getData().get(position);
            boolean isOpened = box.isOpened();
            List<XPopDataEntity> list = new ArrayList<>();
            if (!mIsDialog) {
                list.add(new XPopDataEntity("重命名", s -> renameGang(box.getId())));
            }
            if (!mIsDialog) {
                list.add(new XPopDataEntity("移动到...", s ->
                    startActWithIntent(new Intent(getContext(), ChooseGangTypeActivity.class).putExtra("bookId", mBookId).putExtra("chapterId", box.getId()))));
            }
            if (!mIsDialog) {
                list.add(new XPopDataEntity("排序", s -> startActWithIntent(new Intent(getContext(), GangSortActivity.class).putExtra("book_id", box.getBookId()))));
            }
            if (!mIsDialog) {
                // The row is selected before the mode is toggled, so entering batch mode starts
                // with it already chosen.
                list.add(new XPopDataEntity("批量操作", s -> {
                    box.setChosen(true);
                    if (mAdapter != null) {
                        setMultiMode(!mAdapter.isOptMode());
                    }
                }));
            }

            if (!box.isType()) {
                list.add(new XPopDataEntity("详细信息", s -> showDetailInfo(box)));
            }

            if (mIsDialog && !isOpened && !box.isType()) {
                list.add(new XPopDataEntity("悬浮窗显示", s -> {
                    EventBusUtil.post(new FloatingChapterEvent(box.getId()));
                    refreshData();
                }));
            }

            list.add(new XPopDataEntity(box.isType() ? "删除分类" : "删除大纲", s -> deleteGang(box.getId())));
            PopUtil.showPop(getContext(), view1, list);
        });

        // The adapter's callbacks route to the same helpers as the row menu, so both paths behave
        // alike.
        mAdapter.setOnOptListener(new WriteGangRvAdapter.OnOptListener() {
            @Override
            public void onShowDetails(WriteChapterBox box) {
                showDetailInfo(box);
            }

            @Override
            public void onMoveTo(long chapterId) {
                startActWithIntent(new Intent(getContext(), ChooseGangTypeActivity.class).putExtra("bookId", mBookId).putExtra("chapterId", chapterId));
            }

            @Override
            public void onRenameGang(long chapterId) {
                renameGang(chapterId);
            }

            @Override
            public void onOptMode(WriteChapterBox box) {
                box.setChosen(true);
                if (mAdapter != null) {
                    setMultiMode(!mAdapter.isOptMode());
                }
            }

            @Override
            public void onSortGang(long bookId) {
                startActWithIntent(new Intent(getContext(), GangSortActivity.class).putExtra("book_id", bookId));
            }

            @Override
            public void onDeleteGang(long chapterId) {
                deleteGang(chapterId);
            }

            // Reloads after posting so that the opened flags are recomputed from the shared
            // editing ids.
            @Override
            public void onFloatingGang(long chapterId) {
                EventBusUtil.post(new FloatingChapterEvent(chapterId));
                refreshData();
            }
        });
        // Batch delete first drops any pending move selection. It refuses an empty selection and
        // any selection that contains a category, so only outlines go to the trash. For example,
        // three outlines ask about 3 items, while two outlines plus one category only show the
        // toast.
        mTvDelete.setOnClickListener(v -> {
            mChosenChapter = null;
            // 选中的大纲
            List<WriteChapterBox> list = mAdapter.getChosenChapter();
            if (list.isEmpty()) {
                MyToastUtil.showToastBottom("请选择要操作的大纲");
                return;
            }

            for (WriteChapterBox box : list) {
                if (box.isType()) {
                    MyToastUtil.showToastBottom("批量删除暂不支持删除分类");
                    return;
                }
            }

            DialogUtils.showMsgDialog(getContext(), "删除大纲",
                "确定将选中的 " + list.size() + " 个大纲移动到废纸篓吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        WriteChapterDao.moveToTrash(list);
                        // mChosenChapter was cleared above, so this onVisible always reloads the
                        // list.
                        onVisible();
                    }
                });
        });

        // The selection is kept in mChosenChapter instead of a local, because onActivityResult
        // applies it when the picker returns with request code 18.
        mTvMoveTo.setOnClickListener(v -> {
            // 选中的大纲
            mChosenChapter = mAdapter.getChosenChapter();
            if (mChosenChapter.isEmpty()) {
                MyToastUtil.showToastBottom("请选择要操作的大纲");
                return;
            }
            // 过滤类型
            List<Long> ignoreList = new ArrayList<>();
            for (WriteChapterBox box : mChosenChapter) {
                if (box.isType()) {
                    ignoreList.add(box.getId());
                }
            }
            long[] ids = new long[ignoreList.size()];
            for (int i = 0; i < ignoreList.size(); i++) {
                ids[i] = ignoreList.get(i);
            }
            Intent intent = new Intent(getContext(), ChooseGangTypeActivity.class)
                .putExtra("bookId", mBookId).putExtra("ignoreIds", ids).putExtra("chapterId", 0);
            startActWithIntentForResult(intent, 18);
        });
        mIvCancelMulti.setOnClickListener(v -> setMultiMode(false));
    }

    /**
     * 删除大纲
     *
     * @param chapterId 大纲id
     */
    public final void deleteGang(long chapterId) {
        // In dialog mode, deleting the outline being edited is handed off through
        // DeleteChapterEvent, with no confirmation or DAO call here.
        if (mIsDialog && MyApp.sEditingChapterId == chapterId) {
            EventBusUtil.post(new DeleteChapterEvent(chapterId));
            return;
        }
        // The entry is re-read from the DAO rather than taken from the adapter row; an unknown id
        // ends silently.
        final WriteChapterBox box = WriteChapterDao.getChapterById(chapterId);
        if (box == null) {
            return;
        }
        boolean isType = box.isType();
        // A category is deleted outright, so it must be empty first, while an outline is only
        // moved to the trash. The confirmation text differs to match.
        if (isType) {
            // 分类不能有内容才能删除
            long qty = WriteChapterDao.getChildCount(box);
            if (qty > 0) {
                MyToastUtil.showToastBottom("请先删除分类下的内容");
                return;
            }
        }
        DialogUtils.showMsgDialog(getContext(), isType ? "删除分类" : "删除大纲", isType ? ("确定删除 [" + box.getName() + "] 吗？") : ("确定移动 [" + box.getName() + "] 到废纸篓吗？"),
            new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    if (isType) {
                        WriteChapterDao.deleteType(chapterId);
                    } else {
                        WriteChapterDao.moveToTrash(chapterId);
                        // Dialog-mode listeners are told the outline is gone so that any open copy
                        // can react.
                        if (mIsDialog) {
                            EventBusUtil.post(new DeleteChapterEvent(chapterId));
                        }
                    }
                    onVisible();
                }
            });
    }

    /**
     * 切换批量模式
     *
     * @param opt true 是，false 否
     */
    public final void setMultiMode(boolean opt) {
        // Leaving batch mode clears the selection and reloads, which also resets the count label.
        // The bottom bar and add button are always set to opposite visibility, even before the
        // adapter exists.
        if (mAdapter != null) {
            mAdapter.setOptMode(opt);
            if (!opt) {
                mChosenChapter = null;
                onVisible();
            }
        }
        mLlBottomBar.setVisibility(opt ? View.VISIBLE : View.GONE);
        showAddBtn(!opt);
    }

    public void showAddBtn(boolean show) {
        mFabAdd.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 重命名大纲
     *
     * @param chapterId 大纲id
     */
    public final void renameGang(long chapterId) {
        WriteChapterBox box = WriteChapterDao.getChapterById(chapterId);
        if (box == null) {
            return;
        }
        DialogUtils.showOneLineEditDialog(getContext(), "重命名大纲", "请输入大纲名", box.getName(),
            true, new OnEditDialogClickListener() {
                @Override
                public void onLeftClick(String txt) {
                }

                @Override
                public void onRightClick(String input) {
                    WriteChapterDao.renameChapter(chapterId, input);
                    onVisible();
                }
            });
    }

    /**
     * The skip consumes itself: the pending selection is nulled, so the next call reloads. If the
     * move result has already been handled, mChosenChapter is null and the list refreshes at once.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        // 从批量移动返回且未完成时保留选中状态，本次不刷新
        if (mChosenChapter != null && !mChosenChapter.isEmpty()) {
            mChosenChapter = null;
            return;
        }
        refreshData();
    }

    /**
     * Loads the current level in the sort order saved in WriteSpUtil; the varargs are only passed
     * on to the base class.
     */
    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        boolean desc = WriteSpUtil.getBookOrderDesc();

        final List<WriteChapterBox> list = WriteChapterDao.getAllGang(mBookId, mPid, desc);

        // A row counts as opened if its id matches the floating chapter, the chapter being edited,
        // or any open tag in EditChapterActivity.openChapterIds. Outside dialog mode the flags
        // stay as the DAO returned them.
        if (mIsDialog) {
            for (WriteChapterBox box : list) {
                boolean isOpen = false;
                if (box.getId() == MyApp.sEditingFloatingChapterId) {
                    isOpen = true;
                }
                if (box.getId() == MyApp.sEditingChapterId) {
                    isOpen = true;
                }
                if (EditChapterActivity.openChapterIds != null) {
                    for (ChapterTagsRvAdapter.ChapterTags item : EditChapterActivity.openChapterIds) {
                        if (item != null && item.id == box.getId()) {
                            isOpen = true;
                            break;
                        }
                    }
                }
                box.setOpened(isOpen);
            }
        }

        mAdapter.setList(list);

        if (mTvChosenCount != null) {
            // After the list is replaced, the label restarts at 0.
            mTvChosenCount.setText("已选中 0 条");
        }
        // The item count includes the header and the footer, so 2 means no entries; for example, 3
        // entries give 5 and the empty view stays hidden.
        mLlNoData.setVisibility(mAdapter.getItemCount() == 2 ? View.VISIBLE : View.GONE);

        // The host's count is updated only when it is a BookDetailsActivity.
        if (getBaseAct() instanceof BookDetailsActivity) {
            ((BookDetailsActivity) getBaseAct()).updateQty();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events posted while the fragment is stopped never
        // reach these handlers.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGangEvent(RefreshGangEvent event) {
        onVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGangEvent(AddGangEvent event) {
        // Events flagged isFromChapter are ignored unless this instance is in dialog mode.
        if (event.isFromChapter && !mIsDialog) {
            return;
        }
        DialogUtils.showOneLineEditDialog(getContext(), "新建大纲", "请输入大纲名", null,
            true, new OnEditDialogClickListener() {
                @Override
                public void onLeftClick(String txt) {
                }

                @Override
                public void onRightClick(String input) {
                    // The current System.nanoTime value becomes the new id. This call differs from
                    // the category call only in its sixth argument, false here and true there.
                    long chapterId = System.nanoTime();
                    WriteChapterDao
                        .addChapter(mBookId, -1, chapterId, mPid, true, false, input, null);
                    // In dialog mode the new outline is opened straight away and recorded as the
                    // one being edited.
                    if (mIsDialog) {
                        EventBusUtil.post(new ChangeChapterEvent(chapterId));
                        MyApp.sEditingChapterId = chapterId;
                    }
                    onVisible();
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddGangTypeEvent(AddGangTypeEvent event) {
        if (event.isFromChapter && !mIsDialog) {
            return;
        }
        DialogUtils.showOneLineEditDialog(getContext(), "新建大纲分类", "请输入分类名称", null,
            true, new OnEditDialogClickListener() {
                @Override
                public void onLeftClick(String txt) {
                }

                @Override
                public void onRightClick(String input) {
                    WriteChapterDao
                        .addChapter(mBookId, -1, System.nanoTime(), mPid, true, true, input, null);
                    // Calls refreshData directly, not onVisible, so a pending move selection is
                    // not consumed here.
                    refreshData();
                }
            });
    }

    /**
     * Word counts come from WriteTextCountUtil applied to the entry's content, and both timestamps
     * use the yyyy/MM/dd HH:mm pattern.
     */
    public final void showDetailInfo(WriteChapterBox box) {
        String content = box.getContent();
        DialogUtils.showConfirmMsgDialog(getContext(), "详细信息",
            "大纲名：" + box.getName() + "\n" +
                "字数(纯文字)：" + WriteTextCountUtil.textCount(content) + "\n" +
                "字数(带标点)：" + WriteTextCountUtil.charCount(content) + "\n" +
                "修改时间：" + DateUtil.formatDate(box.getUpdateTime(), "yyyy/MM/dd HH:mm") + "\n" +
                "创建时间：" + DateUtil.formatDate(box.getCreateTime(), "yyyy/MM/dd HH:mm"), "我知道了", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 18 applies the move. A null intent drops the selection,
        // and a missing bookId or typeId falls back to the current book or parent.
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            if (data == null) {
                mChosenChapter = null;
                return;
            }
            long bookId = data.getLongExtra("bookId", mBookId);
            long typeId = data.getLongExtra("typeId", mPid);
            // Each saved entry is moved before the reload. If the selection was already cleared,
            // nothing moves and no toast appears.
            if (mChosenChapter != null) {
                for (WriteChapterBox box : mChosenChapter) {
                    WriteChapterDao.moveGangToType(box, bookId, typeId);
                }
                mChosenChapter = null;
                onVisible();
                MyToastUtil.showToastTop("移动成功！");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // While batch mode is on, back only leaves that mode and reports the event as consumed.
        if (mAdapter != null && mAdapter.isOptMode()) {
            setMultiMode(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        // The list reloads only after a successful restore; other sync results leave it as is.
        if (event != null && event.isRestoreOk) {
            refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_write_reletive;
    }
}
