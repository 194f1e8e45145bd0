/*
 * Shows the events of one timeline as a reorderable list and keeps their stored sortIndex values
 * in step with the on-screen order. initData reads the timeline id, the sort direction and the
 * trash flag from the Intent, builds the adapter and, outside trash mode, wires drag handles.
 * refreshData reloads events from TimeLineEventDao whenever the screen resumes. Every add, insert,
 * delete or drag renumbers sortIndex from the adapter's list and writes it back. initEvent uses
 * the adapter that initData creates, so initData must run first. In trash mode the screen instead
 * offers restoring the timeline to a chosen book and type, or deleting it permanently.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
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
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTimelineDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * The sortIndex values are kept ascending in timeline order; when mIsDesc is 1 the adapter shows
 * them reversed, so each renumbering step reverses a copy of the list first.
 */
public class TimelineDetailsActivity extends ZBaseActivity {

    /**
     * Loaded lazily from TimeLineDao on first refresh and then reused, so later refreshes only
     * reload the events, not the timeline record.
     */
    public TimeLineBox mTimeLineBox;
    public RelativeLayout mRlTitleDefault;
    public LinearLayout mLlBack;
    public CustomFontTextView mTv;
    public LinearLayout mBtnAdd;
    public LinearLayout mBtnMore;
    public RecyclerView mRvTimelineEvent;
    public WriteTimelineEventAdapter mAdapter;
    /**
     * Defaults to 0 when the Intent carries no "timelineId" extra.
     */
    public long mTimelineId;
    /**
     * Copied from the loaded timeline in refreshData and stored on each new event in addEvent; it
     * stays 0 if the timeline cannot be loaded.
     */
    public long mBookId;
    /** 排序方式：1-逆序，0-正序 */
    public int mIsDesc;
    /** 是否来自回收站页面 */
    public boolean mFromTrash;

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
        // mIsDesc comes from the Intent here, not from mTimeLineBox, so the caller must pass the
        // timeline's current direction.
        mTimelineId = getIntent().getLongExtra("timelineId", 0);
        mIsDesc = getIntent().getIntExtra("isDesc", 0);
        mFromTrash = getIntent().getBooleanExtra("fromTrash", false);
        mAdapter = new WriteTimelineEventAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRvTimelineEvent));
        
        // 头部占位
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_20px, mRvTimelineEvent, false);
        SimpleUtil.scaleView(header);
        mAdapter.addHeaderView(header);
        
        // 底部占位
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvTimelineEvent, false);
        SimpleUtil.scaleView(footer);
        mAdapter.addFooterView(footer);

        // 回收站模式：隐藏新增按钮，禁用拖拽
        mBtnAdd.setVisibility(mFromTrash ? View.GONE : View.VISIBLE);

        // Drag support and its save-on-drop listener exist only outside trash mode, so events
        // shown from the trash can never be reordered.
        if (!mFromTrash) {
            // 启用拖拽排序，拖拽手柄为条目两侧的拖拽图标
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(mRvTimelineEvent);

            // The two view ids are the drag handles on each row.
            mAdapter.enableDragItem(itemTouchHelper, R.id.iv_drag_left, R.id.iv_drag_right, false);
            mAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                }

                // By the time a drop is reported the adapter's list already holds the new order,
                // so saveSort can renumber straight from it.
                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                    // An exception during save is printed and swallowed, so a failed save leaves
                    // the on-screen order without stopping the drag.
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
        // Reloading on every resume picks up changes made on other screens while this one was
        // hidden.
        refreshData();
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        if (mTimeLineBox == null) {
            mTimeLineBox = TimeLineDao.getById(mTimelineId);
        }
        if (mTimeLineBox != null) {
            mBookId = mTimeLineBox.getBookId();
            mTv.setText(mTimeLineBox.getName());
        }
        // The events are loaded in the current direction and filtered by the trash flag, then
        // replace the adapter's whole list.
        List<TimeLineEventBox> events = TimeLineEventDao.getAllByTimelineId(mTimelineId, mIsDesc == 1, mFromTrash);
        mAdapter.setList(events);
    }

    /**
     * Runs only from the drag-end listener.
     */
    private void saveSort() {
        updateEventSortIndex();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());

        if (!mFromTrash) {
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Rejects positions outside the data list so get() is never called with an
                // out-of-range index.
                if (position < 0 || position >= mAdapter.getData().size()) {
                    return;
                }
                TimeLineEventBox event = (TimeLineEventBox) mAdapter.getData().get(position);
                editEvent(event);
            });

            // Returning true consumes the long press so it does not also fire the normal click.
            mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                if (position < 0 || position >= mAdapter.getData().size()) {
                    return false;
                }
                TimeLineEventBox event = (TimeLineEventBox) mAdapter.getData().get(position);
                onLongPressEvent(event);
                return true;
            });
        }

        mBtnMore.setOnClickListener(this::showMoreMenu);

        mBtnAdd.setOnClickListener(v -> {
            // 新增事件默认插入最后
            long count = mAdapter.getData().size();
            // The count is the number of shown events; when stored indices run 0..n-1 this equals
            // one past the highest, e.g. 3 events give sortIndex 3.
            addEvent(count, null);
        });
    }

    private void showMoreMenu(View view) {
        // A new PopupMenu is built on every tap, so check states and visibility are set again
        // below each time.
        PopupMenu pm = new PopupMenu(getContext(), view);
        pm.inflate(R.menu.menu_timeline);
        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_restore:
                        restoreTo();
                        break;
                    case R.id.action_delete:
                        deleteForever();
                        break;
                    case R.id.action_show_drag:
                        // Toggles the check mark by hand; the popup menu does not flip checkable
                        // items by itself.
                        boolean check = !item.isChecked();
                        item.setChecked(check);
                        // The drag setting is saved as a preference, so it also applies the next
                        // time this screen opens.
                        WriteSpUtil.setTimelineDragEnable(check);
                        if (mAdapter != null) {
                            mAdapter.setDragEnable(check);
                        }
                        break;
                    case R.id.action_desc_order:
                        boolean checkDesc = !item.isChecked();
                        item.setChecked(checkDesc);
                        // The new direction is written to the timeline record before refreshData,
                        // which then reloads the events in that direction.
                        mIsDesc = checkDesc ? 1 : 0;
                        if (mTimeLineBox == null) {
                            mTimeLineBox = TimeLineDao.getById(mTimelineId);
                        }
                        if (mTimeLineBox != null) {
                            mTimeLineBox.setIsDesc(mIsDesc);
                            TimeLineDao.update(mTimeLineBox, true);
                        }
                        refreshData();
                        break;
                    case R.id.action_max_content_lines:
                        showMaxContentLinesDialog();
                        break;
                    case R.id.action_opt_desc:
                        showOptDesc();
                        break;
                    case R.id.action_export_csv:
                        exportCsv();
                        break;
                    default:
                }
                // Returning false for every item, handled or not, leaves the popup's default
                // handling in place.
                return false;
            }
        });
        pm.show();
        Menu menu = pm.getMenu();
        // Fonts and check states are applied through getMenu() after show(); they act on the same
        // item objects the shown popup uses.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ThemeUtil.setMenuFont(item);
        }
        MenuItem itemDrag = menu.findItem(R.id.action_show_drag);
        itemDrag.setChecked(WriteSpUtil.getTimelineDragEnable());

        // 同步排序状态
        MenuItem itemDesc = menu.findItem(R.id.action_desc_order);
        itemDesc.setChecked(mIsDesc == 1);

        // 回收站模式显示的菜单项
        menu.findItem(R.id.action_restore).setVisible(mFromTrash);
        // Restore and delete-forever apply only to a trashed timeline, while the editing and
        // export items below are hidden in trash mode.
        menu.findItem(R.id.action_delete).setVisible(mFromTrash);
        // 非回收站模式显示的菜单项
        menu.findItem(R.id.action_opt_desc).setVisible(!mFromTrash);
        menu.findItem(R.id.action_export_csv).setVisible(!mFromTrash);
        itemDrag.setVisible(!mFromTrash);
        itemDesc.setVisible(!mFromTrash);
        menu.findItem(R.id.action_max_content_lines).setVisible(!mFromTrash);
    }

    /**
     * 导出CSV文件
     */
    public final void exportCsv() {
        // A one-element array acts as a mutable holder that both Runnables can write and read,
        // which a plain captured local cannot.
        final String[] filePath = {null};
        final TimelineDetailsActivity activity = this;
        requestDocumentsPermission(() -> {
            String timelineName = mTv.getText().toString().trim();
            // For example, a timeline named "Plot" gives "Plot_" plus the date-time text plus
            // ".csv"; the name is trimmed of surrounding spaces first.
            final String fileName = timelineName + "_" + DataUtil.getDateTimeUnderLine() + ".csv";

            activity.async(new Runnable() {
                @Override
                public void run() {
                    // 使用导出CSV专用分类
                    DocumentFile root = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_CSV.getRelativePath());
                    // filePath[0] stays null unless the directory, the file and the write all
                    // succeed, and the second Runnable uses that to choose between the success
                    // dialog and the error toast.
                    if (root != null) {
                        DocumentFile file = root.createFile("text/csv", fileName);
                        if (file != null) {
                            // try-with-resources closes the stream even when the export throws.
                            try (OutputStream fos = getContentResolver().openOutputStream(file.getUri())) {
                                // Exports the adapter's list as currently shown, so the rows
                                // follow the on-screen direction.
                                TimeLineCsvExporter.export(mAdapter.getData(), fos, "UTF-8");
                                filePath[0] = file.getUri().toString();
                            } catch (IOException e) {
                                e.printStackTrace();
                                filePath[0] = null;
                            }
                        }
                    } else {
                        filePath[0] = null;
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // A non-null value holds the document Uri string, which is also what the
                    // preview button opens.
                    if (filePath[0] != null) {
                        DialogUtils.showMsgDialog(activity.getContext(), "导出成功",
                                "文件已保存到\n【手机存储/Documents/锦鲤写作/csv/" + fileName + "】", "关闭", "打开看看", new OnTwoBtnClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        FileUtils.previewCsv(activity.getContext(), filePath[0]);
                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                }, null);
                    } else {
                        MyToastUtil.showToastTop("导出报错了");
                    }
                }
            });
        });
    }

    /**
     * 设置内容最大显示行数
     */
    public final void showMaxContentLinesDialog() {
        int currentLines = WriteSpUtil.getTimelineMaxContentLines();
        // A stored value of 0 means unlimited, so the field starts empty rather than showing "0".
        String defaultValue = currentLines > 0 ? String.valueOf(currentLines) : "";
        DialogUtils.showEditQtyDialog(getContext(), "设置内容最大显示行数", "输入行数，0或留空表示不限制",
                defaultValue, 2, false, "", true,
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        int lines = 0;
                        if (content != null && !content.isEmpty()) {
                            try {
                                // Text that does not parse, such as "abc", leaves lines at 0,
                                // meaning unlimited.
                                lines = Integer.parseInt(content);
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        // Negative values are clamped, so "-3" is also saved as 0.
                        if (lines < 0) lines = 0;
                        WriteSpUtil.setTimelineMaxContentLines(lines);
                        // 刷新列表
                        if (mAdapter != null) {
                            // Pushes the new limit to the adapter so the visible rows change
                            // without reloading data.
                            mAdapter.setMaxContentLines(lines);
                        }
                    }

                    @Override
                    public void onLeftClick(String content) {
                    }
                });
    }

    private void showOptDesc() {
        DialogUtils.showConfirmMsgDialog(this, "操作说明", "1. 新增事件：【长按】目标事件\n"
                + "2. 编辑事件：【点击】目标事件\n"
                + "3. 插入事件：【长按】目标事件，【点击】【在上方插入新事件】或【在下方插入新事件】菜单\n"
                + "4. 删除事件：【长按】目标事件，【点击】【删除】菜单\n"
                + "5. 事件排序：右上角【更多】菜单里，打开【拖拽排序】模式，【拖拽】目标事件两侧的拖拽图标", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The list positions 0, 1 and 2 match the three options added below in that order.
     */
    public final void onLongPressEvent(TimeLineEventBox event) {
        List<String> options = new ArrayList<>();
        options.add("在上方插入新事件");
        options.add("在下方插入新事件");
        options.add("删除事件");
        DialogUtils.showListDialog(this, options, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int pos, String optionName) {
                if (pos == 0) {
                    addEventTop(event);
                }
                if (pos == 1) {
                    addEventBottom(event);
                }
                if (pos == 2) {
                    deleteEvent(event);
                }
            }
        });
    }

    /**
     * Inserts after the pressed event in display order: a higher index when ascending, a lower one
     * when descending.
     */
    public final void addEventBottom(TimeLineEventBox event) {
        boolean showDesc = this.mIsDesc == 1;

        // Ascending example with events A0 B1 C2 and B pressed: the new event is stored at 2, then
        // onOk moves C to 4, giving A0 B1 new2 C4.
        addEvent(event.getSortIndex() + (showDesc ? 0 : 1), new OnAddEventListener() {
            @Override
            public void onOk() {
                // This runs before refreshData in addEvent, so the list still lacks the new event;
                // its stored index is left alone and the shifts open room around it.
                List<TimeLineEventBox> adapterEvents = mAdapter.getData();
                if (showDesc) {
                    adapterEvents = reverseNew(adapterEvents);
                }
                // First renumbers every shown event to 0..n-1 in ascending order, which also
                // rewrites the pressed event's own index.
                for (int i = 0; i < adapterEvents.size(); i++) {
                    TimeLineEventBox eb = adapterEvents.get(i);
                    eb.setSortIndex(i);
                    eb.setUpdateTime(System.currentTimeMillis());
                }

                // Descending example with A0 B1 C2 and B pressed: new is stored at 1, then B
                // becomes 2 and C 3, so the display C B new A puts it below B.
                for (int i = 0; i < adapterEvents.size(); i++) {
                    TimeLineEventBox eb = adapterEvents.get(i);

                    // With >= the pressed event shifts itself too; its raised index is then
                    // compared with later entries, which are at least as large, so they still
                    // shift.
                    if (showDesc) {
                        if (eb.getSortIndex() >= event.getSortIndex()) {
                            eb.setSortIndex(eb.getSortIndex() + 1);
                        }
                    } else {
                        if (eb.getSortIndex() > event.getSortIndex()) {
                            eb.setSortIndex(eb.getSortIndex() + 2);
                        }
                    }
                }

                // Only the existing events are saved here; the new one was already stored by
                // addEvent.
                TimeLineEventDao.putAll(adapterEvents);
            }
        });
    }

    /**
     * Reverses a copy so the adapter's own list keeps its display order; the elements are shared,
     * so index changes made through the copy still reach the adapter's items.
     */
    public static List reverseNew(List list) {
        List<TimeLineEventBox> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /**
     * Inserts before the pressed event in display order, mirroring addEventBottom with the two
     * comparisons swapped.
     */
    public final void addEventTop(TimeLineEventBox event) {
        boolean showDesc = this.mIsDesc == 1;
        // Captured when the menu option is chosen, before the dialog opens, and used later in
        // onOk.
        List<TimeLineEventBox> adapterEvents = mAdapter.getData();

        // Ascending example with A0 B1 C2 and B pressed: new is stored at 1, then B becomes 2 and
        // C 3, so new sits above B.
        addEvent(event.getSortIndex() + (showDesc ? 1 : 0), new OnAddEventListener() {
            @Override
            public void onOk() {
                // 更新sortIndex
                List<TimeLineEventBox> events = adapterEvents;
                if (showDesc) {
                    events = reverseNew(events);
                }
                for (int i = 0; i < events.size(); i++) {
                    TimeLineEventBox eb = events.get(i);
                    eb.setSortIndex(i);
                    eb.setUpdateTime(System.currentTimeMillis());
                }
                // Descending example: new is stored at 2, then C, the only index above B's 1,
                // becomes 4, giving display C new B A.
                for (int i = 0; i < events.size(); i++) {
                    TimeLineEventBox eb = events.get(i);
                    if (showDesc) {
                        if (eb.getSortIndex() > event.getSortIndex()) {
                            eb.setSortIndex(eb.getSortIndex() + 2);
                        }
                    } else {
                        if (eb.getSortIndex() >= event.getSortIndex()) {
                            eb.setSortIndex(eb.getSortIndex() + 1);
                        }
                    }
                }
                TimeLineEventDao.putAll(events);
            }
        });
    }

    public final void deleteEvent(TimeLineEventBox event) {
        DialogUtils.showMsgDialog(this, "确定删除该事件吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // Renumbering runs before refreshData, so it still works from the list as it was
                // shown when delete was confirmed.
                TimeLineEventDao.delete(event);
                updateEventSortIndex();
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Persists the current on-screen order as indices 0..n-1, counted from the oldest end.
     */
    public final void updateEventSortIndex() {
        List<TimeLineEventBox> adapterEvents = mAdapter.getData();
        // Descending example: a display of C B A is reversed to A B C and saved as 0, 1, 2.
        if (mIsDesc == 1) {
            List<TimeLineEventBox> newList = reverseNew(adapterEvents);
            for (int i = 0; i < newList.size(); i++) {
                newList.get(i).setSortIndex(i);
                newList.get(i).setUpdateTime(System.currentTimeMillis());
            }
            TimeLineEventDao.putAll(newList);
        } else {
            // Ascending order already matches storage order, so the adapter's list is renumbered
            // in place.
            for (int i = 0; i < adapterEvents.size(); i++) {
                adapterEvents.get(i).setSortIndex(i);
                adapterEvents.get(i).setUpdateTime(System.currentTimeMillis());
            }
            TimeLineEventDao.putAll(adapterEvents);
        }
    }

    /**
     * The dialog's values are written onto the same object the adapter holds, then saved, and the
     * list is reloaded.
     */
    public final void editEvent(final TimeLineEventBox event) {
        DialogUtils.showTimelineEditDialog(this, isLandscape(),
                "编辑事件", event.getEvents(), event.getShowTime(),
                event.getAddress(), event.getRemark(), event.getIsRight() == 1, false,
                new OnTimelineDialogClickListener() {
                    @Override
                    public void onRightClick(String events, String remark, String showTime, String address, int isRight) {
                        event.setEvents(events);
                        event.setShowTime(showTime);
                        event.setAddress(address);
                        event.setRemark(remark);
                        event.setIsRight(isRight);
                        event.setUpdateTime(System.currentTimeMillis());
                        TimeLineEventDao.update(event, true);
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Callback that runs after a new event is stored, so callers can shift the neighbouring
     * indices.
     */
    public interface OnAddEventListener {
        void onOk();
    }

    /**
     * The order is fixed: store the new event at sortIndex, run the listener to shift the others,
     * then reload the list.
     */
    public final void addEvent(final long sortIndex, final OnAddEventListener addEventListener) {
        // The side preset is the opposite of the last saved choice, so consecutive new events
        // default to alternating sides.
        DialogUtils.showTimelineEditDialog(this, isLandscape(),
                "新增事件", null, null,
                null, null, !SpUtil.getBoolean("last_event_right"), false,
                new OnTimelineDialogClickListener() {
                    @Override
                    public void onRightClick(String events, String remark, String showTime, String address, int isRight) {
                        // Saves whether this event was placed on the right, which sets the
                        // opposite default for the next new event.
                        SpUtil.putBoolean("last_event_right", isRight == 1);
                        TimeLineEventDao.add(showTime, address, events, remark, isRight,
                                mTimelineId, mBookId, sortIndex);
                        if (addEventListener != null) {
                            addEventListener.onOk();
                        }
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Opens book selection with request code 2, which onActivityResult checks for.
     */
    private void restoreTo() {
        startActWithIntentForResult(new Intent(getContext(), ChooseBookActivity.class)
                .putExtra("is_juan", false), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restoring needs an OK result for request 2, returned data and a loaded timeline;
        // anything else is ignored.
        if (resultCode == RESULT_OK && requestCode == 2 && data != null && mTimeLineBox != null) {
            // -1 is used when no "book_id" extra is returned.
            long bookId = data.getLongExtra("book_id", -1);
            List<TimeLineTypeBox> list = TimeLineTypeDao.getAllByBookId(bookId, "");
            if (list.isEmpty()) {
                MyToastUtil.showToastTop("该作品没有时间轴分类，请先新建分类");
                return;
            }
            // With exactly one type the timeline is restored at once; with several the user picks
            // one from a grid dialog.
            if (list.size() == 1) {
                restoreToType(mTimeLineBox, list.get(0).getId(), bookId);
            } else {
                DialogUtils.showGridMenuDialog(getContext(), "恢复到分类...", list, -1, false, new DialogUtils.OnMenuItemClickListener<TimeLineTypeBox>() {
                    @Override
                    public void onMenuClick(TimeLineTypeBox entity) {
                        restoreToType(mTimeLineBox, entity.getId(), bookId);
                    }
                });
            }
        }
    }

    /**
     * The mTimeLineBox parameter hides the field of the same name, so this method works on the box
     * passed in.
     */
    public final void restoreToType(TimeLineBox mTimeLineBox, long typeId, long bookId) {
        mTimeLineBox.setTypeId(typeId);
        mTimeLineBox.setIsDelete(0);
        mTimeLineBox.setBookId(bookId);
        mTimeLineBox.setUpdateTime(System.currentTimeMillis());
        TimeLineDao.update(mTimeLineBox, true);

        // The adapter holds the events loaded with the trash flag set, and they are moved to the
        // chosen book together with the timeline.
        List<TimeLineEventBox> allEvents = mAdapter.getData();
        for (TimeLineEventBox event : allEvents) {
            event.setIsDelete(0);
            event.setUpdateTime(System.currentTimeMillis());
            event.setBookId(bookId);
        }
        TimeLineEventDao.putAll(allEvents);

        MyToastUtil.showToastTop("恢复成功");
        // RESULT_OK tells the calling screen that the timeline has left the trash.
        setResult(RESULT_OK);
        closeAct();
    }

    private void deleteForever() {
        DialogUtils.showMsgDialog(getContext(), "永久删除", "确定将该时间轴永久删除么？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // Unlike restoring, this path closes without setting a result.
                TimeLineDao.deleteForever(mTimeLineBox);
                MyToastUtil.showToastBottom("已永久删除～");
                closeAct();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_timeline_details;
    }

}
