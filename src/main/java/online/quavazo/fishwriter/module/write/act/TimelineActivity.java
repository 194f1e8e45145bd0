/*
 * Shows the events of one timeline, chosen by id from the launching intent, in a reorderable list.
 * It runs in one of two modes. In normal mode events can be added, edited, inserted above or below
 * another event, deleted, drag-sorted and exported to CSV. In trash mode the list is read-only and
 * the menu offers only restoring the timeline to a book and type, or deleting it forever. Data is
 * reloaded from the DAOs on every resume and after each change. Insertions and drags renumber
 * sortIndex from the adapter list, so stored order always follows the list on screen. initEvent
 * depends on mAdapter, which is created in initData.
 */
package online.quavazo.fishwriter.module.write.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.cons.MyCons;
import online.quavazo.fishwriter.module.write.adapter.WriteTimelineEventAdapter;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineEventDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineTypeDao;
import online.quavazo.fishwriter.module.write.utils.TimeLineCsvExporter;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTimelineDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class TimelineActivity extends ZBaseActivity {

    public RelativeLayout mRlTitleDefault;
    public LinearLayout mLlBack;
    public CustomFontTextView mTv;
    public LinearLayout mBtnAdd;
    public LinearLayout mBtnMore;
    public RecyclerView mRvTimelineEvent;
    /**
     * Id read from the "timelineId" extra (0 if absent). The timeline box and its events are both
     * looked up by it.
     */
    public long mTimelineId;
    /**
     * Reloaded on every refreshData. If the lookup returns null, the title and mBookId keep their
     * previous values. Restore and delete-forever act on this object.
     */
    public TimeLineBox mTimeLineBox;
    public WriteTimelineEventAdapter mAdapter;
    /**
     * 1 means the adapter shows events in descending stored order, and any other value means
     * ascending. Every renumbering reverses a copy first, so stored indices always ascend from the
     * earliest event.
     */
    public int mIsDesc;
    /**
     * Trash mode hides the add button, skips drag and item click setup, and swaps the visible menu
     * entries.
     */
    public boolean mFromTrash;
    /**
     * Copied from the loaded timeline. New events are stored with it, and the add button passes it
     * to TimeLineEventDao.count.
     */
    public long mBookId;
    /**
     * Written by the background runnable of async and read by the second runnable to choose
     * between the success dialog and the error toast.
     */
    public boolean mExportOk;

    @Override
    public int getLayoutId() {
        return R.layout.activity_timeline;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitleDefault = findViewById(R.id.rl_title_default);
        mLlBack = findViewById(R.id.ll_back);
        mTv = findViewById(R.id.tv);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnMore = findViewById(R.id.btn_more);
        mRvTimelineEvent = findViewById(R.id.rv_timeline_event);
    }

    @Override
    public void initData() {
        // Missing extras fall back to id 0, ascending order and normal mode.
        mTimelineId = getIntent().getLongExtra("timelineId", 0);
        mIsDesc = getIntent().getIntExtra("isDesc", 0);
        mFromTrash = getIntent().getBooleanExtra("fromTrash", false);
        mAdapter = new WriteTimelineEventAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRvTimelineEvent));

        // The header is inflated against the RecyclerView with attachToRoot false, so it gets
        // proper layout params without being added directly. The adapter owns it as a header
        // instead.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_20px, mRvTimelineEvent, false);
        SimpleUtil.scaleView(header);
        mAdapter.addHeaderView(header);
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvTimelineEvent, false);
        SimpleUtil.scaleView(footer);
        mAdapter.addFooterView(footer);

        mBtnAdd.setVisibility(mFromTrash ? View.GONE : View.VISIBLE);

        // Drag support is wired only outside trash mode, so trashed events cannot be reordered.
        if (!mFromTrash) {
            ItemDragAndSwipeCallback mCallback = new ItemDragAndSwipeCallback(mAdapter);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
            mItemTouchHelper.attachToRecyclerView(mRvTimelineEvent);
            // Dragging starts only from the left or right handle icon, not from the whole row.
            mAdapter.enableDragItem(mItemTouchHelper, R.id.iv_drag_left, R.id.iv_drag_right, false);
            mAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                    try {
                        mAdapter.notifyDataSetChanged();
                        saveSort();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        mRvTimelineEvent.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData never loads events, so this call supplies the first display. It also picks up
        // changes made elsewhere while the screen was hidden.
        refreshData();
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        mTimeLineBox = TimeLineDao.getById(mTimelineId);
        if (mTimeLineBox != null) {
            mBookId = mTimeLineBox.getBookId();
            mTv.setText(mTimeLineBox.getName());
        }
        // The adapter list is replaced wholesale with fresh objects from the DAO, so any unsaved
        // changes on the old boxes are dropped.
        List<TimeLineEventBox> list = TimeLineEventDao.getAllByTimelineId(mTimelineId, mIsDesc == 1, mFromTrash);
        mAdapter.setList(list);
    }

    /**
     * Writes each event's position in ascending order as its sortIndex, so indices become 0..n-1
     * with no gaps or duplicates.
     */
    private void saveSort() {
        List<TimeLineEventBox> data = mAdapter.getData();
        // Example: displayed descending as [C, B, A], the reversed copy is [A, B, C], giving A=0,
        // B=1, C=2. Because reverseNew copies, the adapter's own list is not reversed.
        if (mIsDesc == 1) {
            data = reverseNew(data);
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            TimeLineEventBox box = data.get(i);
            box.setSortIndex(i);
            box.setUpdateTime(System.currentTimeMillis());
        }
        // Every event is written back, including those whose index did not change.
        TimeLineEventDao.putAll(data);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        if (!mFromTrash) {
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The click position is only used when it falls inside the data list; other
                // positions are ignored.
                if (position >= 0 && position < mAdapter.getData().size()) {
                    editEvent((TimeLineEventBox) mAdapter.getData().get(position));
                }
            });
            mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                if (position >= 0 && position < mAdapter.getData().size()) {
                    onLongPressEvent((TimeLineEventBox) mAdapter.getData().get(position));
                    return true;
                }
                // Returning false for an out-of-range position leaves the long press unconsumed.
                return false;
            });
        }
        mBtnMore.setOnClickListener(this::showMoreMenu);
        // The add button appends a new event, using the value of TimeLineEventDao.count(mBookId)
        // as its sort index.
        mBtnAdd.setOnClickListener(v -> addEvent(TimeLineEventDao.count(mBookId)));
    }

    /**
     * Builds a fresh popup on each press. The drag check state, fonts and mode-dependent
     * visibility are applied after inflating, so they reflect the current preference and mode.
     */
    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.inflate(R.menu.menu_timeline);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_show_drag:
                        // The checkable item is flipped by hand, then its new state is both
                        // persisted and applied to the adapter. This keeps the next popup and the
                        // live list in agreement.
                        item.setChecked(!item.isChecked());
                        WriteSpUtil.setTimelineDragEnable(item.isChecked());
                        if (mAdapter != null) {
                            mAdapter.setDragEnable(item.isChecked());
                        }
                        break;
                    case R.id.action_opt_desc:
                        showOptDesc();
                        break;
                    case R.id.action_export_csv:
                        exportCsv();
                        break;
                    case R.id.action_restore:
                        restoreTo();
                        break;
                    case R.id.action_delete:
                        deleteForever();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            ThemeUtil.setMenuFont(menu.getItem(i));
        }
        MenuItem item = menu.findItem(R.id.action_show_drag);
        item.setChecked(WriteSpUtil.getTimelineDragEnable());
        // Trash mode shows only restore and delete. Normal mode shows the help, CSV export and
        // drag toggle entries instead.
        menu.findItem(R.id.action_restore).setVisible(mFromTrash);
        menu.findItem(R.id.action_delete).setVisible(mFromTrash);
        menu.findItem(R.id.action_opt_desc).setVisible(!mFromTrash);
        menu.findItem(R.id.action_export_csv).setVisible(!mFromTrash);
        item.setVisible(!mFromTrash);
    }

    /**
     * Runs only after the documents permission callback fires. The write happens on a background
     * thread, and the result dialog is shown by the second runnable. Events are exported in the
     * order currently displayed.
     */
    public final void exportCsv() {
        requestDocumentsPermission(() -> {
            // The file name is built from the trimmed title plus a timestamp. For example, a title
            // " Main " gives "Main_<timestamp>.csv".
            String fileName = mTv.getText().toString().trim() + "_" + DataUtil.getDateTimeUnderLine() + ".csv";
            String fileDir = MyCons.EXPORT_CSV_PATH;
            FileUtil.mkDirs(fileDir);
            String filePath = fileDir + File.separator + fileName;
            async(new Runnable() {
                @Override
                public void run() {
                    // try-with-resources closes the stream even when the export throws. Only
                    // IOException sets the failure flag.
                    try (FileOutputStream fos = new FileOutputStream(filePath)) {
                        TimeLineCsvExporter.export(mAdapter.getData(), fos, "UTF-8");
                        mExportOk = true;
                    } catch (IOException e) {
                        mExportOk = false;
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (mExportOk) {
                        DialogUtils.showMsgDialog(getContext(), "导出成功", "文件已保存到\n【手机存储/锦鲤写作/csv/" + fileName + "】", "关闭", "打开看看", new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                // The right button hands the written file path to
                                // FileUtils.previewPdf.
                                FileUtils.previewPdf(getContext(), filePath);
                            }
                        }, null);
                    } else {
                        MyToastUtil.showToastTop("导出报错了");
                    }
                }
            });
        });
    }

    private void showOptDesc() {
        String msg = """
                1. 新增事件：【长按】目标事件
                2. 编辑事件：【点击】目标事件
                3. 插入事件：【长按】目标事件，【点击】【在上方插入新事件】或【在下方插入新事件】菜单
                4. 删除事件：【长按】目标事件，【点击】【删除】菜单
                5. 事件排序：右上角【更多】菜单里，打开【拖拽排序】模式，【拖拽】目标事件两侧的拖拽图标""";
        DialogUtils.showConfirmMsgDialog(this, "操作说明", msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The position of each list item must match the which checks below: 0 inserts above, 1 inserts
     * below, 2 deletes.
     */
    public final void onLongPressEvent(TimeLineEventBox timeLineEventBox) {
        List<String> items = new ArrayList<>();
        items.add("在上方插入新事件");
        items.add("在下方插入新事件");
        items.add("删除事件");
        DialogUtils.showListDialog(this, items, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int which, String item) {
                if (which == 0) {
                    addEventTop(timeLineEventBox);
                }
                if (which == 1) {
                    addEventBottom(timeLineEventBox);
                }
                if (which == 2) {
                    deleteEvent(timeLineEventBox);
                }
            }
        });
    }

    /**
     * Example with five events and the target at position 2: renumbering gives 0..4, newIndex
     * becomes 3, and the events at 3 and 4 move to 4 and 5, so the new event fills slot 3.
     */
    public final void addEventBottom(TimeLineEventBox timeLineEventBox) {
        // Takes the target's index after renumbering.
        boolean reverse = mIsDesc == 1;
        List<TimeLineEventBox> data = mAdapter.getData();
        if (reverse) {
            data = reverseNew(data);
        }
        // renumber in ascending order, then shift the events after the target to free a slot
        int size = data.size();
        for (int i = 0; i < size; i++) {
            TimeLineEventBox box = data.get(i);
            box.setSortIndex(i);
            box.setUpdateTime(System.currentTimeMillis());
        }

        // The target came from the adapter's own list, so the renumbering above has already
        // updated its index. The strict greater-than check leaves the target itself in place.
        long newIndex = timeLineEventBox.getSortIndex() + 1;
        for (int i = 0; i < size; i++) {
            TimeLineEventBox box = data.get(i);
            if (box.getSortIndex() > timeLineEventBox.getSortIndex()) {
                box.setSortIndex(box.getSortIndex() + 1);
            }
        }
        // The shifted indices are saved before the dialog opens, so the slot is freed whether or
        // not the user confirms the new event.
        TimeLineEventDao.putAll(data);
        addEvent(newIndex);
    }

    /**
     * Returns a reversed new ArrayList and leaves the passed list untouched. The renumbering still
     * mutates the shared box objects inside it.
     */
    public static List reverseNew(List list) {
        ArrayList newList = new ArrayList(list);
        Collections.reverse(newList);
        return newList;
    }

    /**
     * Example with the target at position 2 of five: newIndex is 2, and the target and later
     * events move 2→3, 3→4, 4→5. The target is bumped when the loop reaches it, and every later
     * event already has a higher index, so comparing against the bumped value still shifts all of
     * them.
     */
    public final void addEventTop(TimeLineEventBox timeLineEventBox) {
        boolean reverse = mIsDesc == 1;
        List<TimeLineEventBox> data = mAdapter.getData();
        if (reverse) {
            data = reverseNew(data);
        }
        // renumber in ascending order, then shift the target and the events after it
        int size = data.size();
        for (int i = 0; i < size; i++) {
            TimeLineEventBox box = data.get(i);
            box.setSortIndex(i);
            box.setUpdateTime(System.currentTimeMillis());
        }
        // Captured before the shift loop, because that loop moves the target to newIndex + 1.
        long newIndex = timeLineEventBox.getSortIndex();
        for (int i = 0; i < size; i++) {
            TimeLineEventBox box = data.get(i);
            if (box.getSortIndex() >= timeLineEventBox.getSortIndex()) {
                box.setSortIndex(box.getSortIndex() + 1);
            }
        }
        TimeLineEventDao.putAll(data);
        addEvent(newIndex);
    }

    /**
     * Deletion happens only on the right button and is followed by a reload. No renumbering
     * follows, so indices after a delete may have gaps until the next drag or insert.
     */
    public final void deleteEvent(TimeLineEventBox timeLineEventBox) {
        DialogUtils.showMsgDialog(this, "确定删除该事件吗？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                TimeLineEventDao.delete(timeLineEventBox);
                refreshData();
            }
        });
    }

    /**
     * Prefills the dialog from the event, turning isRight == 1 into a boolean. On confirm, all
     * five fields plus the update time are overwritten, saved and reloaded.
     */
    public final void editEvent(TimeLineEventBox timeLineEventBox) {
        DialogUtils.showTimelineEditDialog(this,
                isLandscape(),
                "编辑事件",
                timeLineEventBox.getEvents(),
                timeLineEventBox.getShowTime(),
                timeLineEventBox.getAddress(),
                timeLineEventBox.getRemark(),
                timeLineEventBox.getIsRight() == 1,
                false,
                new OnTimelineDialogClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick(String event, String remark, String showTime, String address, int isRight) {
                        timeLineEventBox.setEvents(event);
                        timeLineEventBox.setShowTime(showTime);
                        timeLineEventBox.setAddress(address);
                        timeLineEventBox.setRemark(remark);
                        timeLineEventBox.setIsRight(isRight);
                        timeLineEventBox.setUpdateTime(System.currentTimeMillis());
                        TimeLineEventDao.update(timeLineEventBox, true);
                        refreshData();
                    }
                });
    }

    /**
     * The caller chooses sortIndex. The side defaults to the opposite of the last added event: if
     * the last one went right, this one starts on the left, which alternates sides by default.
     */
    public final void addEvent(long sortIndex) {
        DialogUtils.showTimelineEditDialog(this,
                isLandscape(),
                "新增事件",
                null,
                null,
                null,
                null,
                !SpUtil.getBoolean("last_event_right"),
                false,
                new OnTimelineDialogClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick(String event, String remark, String showTime, String address, int isRight) {
                        // The chosen side is remembered, so the next add starts on the other side.
                        SpUtil.putBoolean("last_event_right", isRight == 1);
                        TimeLineEventDao.add(showTime, address, event, remark, isRight, mTimelineId, mBookId, sortIndex);
                        refreshData();
                    }
                });
    }

    private void restoreTo() {
        // Request code 2 is matched in onActivityResult to pick the target book.
        startActWithIntentForResult(new Intent(getContext(), ChooseBookActivity.class).putExtra("is_juan", false), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (data != null && mTimeLineBox != null) {
                    // If no book id comes back, it falls back to -1.
                    long bookId = data.getLongExtra("book_id", -1L);
                    List<TimeLineTypeBox> typeList = TimeLineTypeDao.getAllByBookId(bookId, "");
                    // With no types the user is told to create one first. With exactly one type,
                    // restore goes straight to it. Otherwise the user picks from a grid.
                    if (typeList.isEmpty()) {
                        MyToastUtil.showToastTop("该作品没有时间轴分类，请先新建分类");
                    } else if (typeList.size() == 1) {
                        restoreToType(mTimeLineBox, typeList.get(0).getId(), bookId);
                    } else {
                        DialogUtils.showGridMenuDialog(getContext(), "恢复到分类...", typeList, -1, false, new DialogUtils.OnMenuItemClickListener<TimeLineTypeBox>() {
                            @Override
                            public void onMenuClick(TimeLineTypeBox box) {
                                restoreToType(mTimeLineBox, box.getId(), bookId);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The timeline is restored into the chosen type and book, then every event currently listed is
     * undeleted and moved to the same book. After that the screen closes with RESULT_OK.
     */
    public final void restoreToType(TimeLineBox timeLineBox, long typeId, long bookId) {
        timeLineBox.setTypeId(typeId);
        timeLineBox.setIsDelete(0);
        timeLineBox.setBookId(bookId);
        timeLineBox.setUpdateTime(System.currentTimeMillis());
        TimeLineDao.update(timeLineBox, true);

        List<TimeLineEventBox> data = mAdapter.getData();
        for (TimeLineEventBox box : data) {
            box.setIsDelete(0);
            box.setUpdateTime(System.currentTimeMillis());
            box.setBookId(bookId);
        }
        TimeLineEventDao.putAll(data);

        MyToastUtil.showToastTop("恢复成功");
        setResult(Activity.RESULT_OK);
        closeAct();
    }

    /**
     * Only after confirmation is the loaded timeline deleted forever, and then the screen closes.
     * The left button does nothing.
     */
    private void deleteForever() {
        DialogUtils.showMsgDialog(getContext(), "永久删除", "确定将该时间轴永久删除么？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                TimeLineDao.deleteForever(mTimeLineBox);
                MyToastUtil.showToastBottom("已永久删除～");
                closeAct();
            }
        });
    }
}
