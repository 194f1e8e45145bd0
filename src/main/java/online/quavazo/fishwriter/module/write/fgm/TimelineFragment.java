/*
 * Shows the timelines of one book, grouped into timeline types, with a book spinner, a debounced
 * search box and drag-to-reorder lists for both types and timelines. initData builds both adapters
 * and the book list, and initEvent then wires clicks, popups, the spinner and the search box to
 * them, so initData must run first. Nearly every action writes through a DAO and then calls
 * refreshData, which rebuilds both lists from storage. The selected book lives in selectedBook,
 * and the selected type is persisted per book under the preference key
 * "<bookId>_select_timeline_type_id". Add requests and sync results arrive over the event bus
 * between onStart and onStop.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.SimpleSpinner;
import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.module.write.act.TimelineDetailsActivity;
import online.quavazo.fishwriter.module.write.adapter.WriteTimeLineRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteTimeLineTypeRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineEventDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.event.AddTimeLineEvent;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.TimeLineCsvExporter;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnWordDialogClickListener;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment that can be built standalone or as a dialog instance; the dialog flag decides which
 * add-timeline events it reacts to.
 */
public class TimelineFragment extends ZBaseFragment {

    /**
     * Timeline list adapter; it always carries one empty footer, so an item count of 1 means there
     * are no timelines.
     */
    public WriteTimeLineRvAdapter mAdapter;
    /**
     * Type list adapter; its footer is the "add type" card, so an item count of 1 means the book
     * has no types yet.
     */
    public WriteTimeLineTypeRvAdapter mTypeAdapter;
    public CustomFontEditText mEtSearch;
    public LinearLayout mLlTopSearch;
    public RecyclerView mRvTimeLineType;
    public RecyclerView mRvTimeLine;
    public SimpleSpinner mSpBooks;
    public AppCompatImageView mIvPic;
    public CustomFontTextView mTvHint;
    public LinearLayout mLlNoData;
    /**
     * True for an instance created as a popup; onAddTimeLineEvent uses it to filter events that
     * come from the chapter side.
     */
    public boolean mIsDialog;
    /**
     * Read from the "hideSearch" argument, which newInstance never sets, so it stays false unless
     * the caller supplies it separately; it hides the search bar and controls spinner visibility.
     */
    public boolean mHideSearch;
    /**
     * Pending debounce timer for search; findTimer cancels it before scheduling a new one.
     */
    public Disposable mDisposable;
    /**
     * Id of the currently selected timeline type; 0 means no type is selected, and
     * onAddTimeLineEvent refuses to add in that case.
     */
    public long mTypeId = 0;
    public FloatingActionButton mFabAdd;
    /**
     * Raw list of WriteBookBox entries with a placeholder book of id 0 inserted at index 0, shared
     * by the spinner and the move-to-book dialog.
     */
    public List mAllBooks;
    /**
     * Book shown in the list; when null, the code treats it as book id 0, the placeholder.
     */
    public WriteBookBox selectedBook;

    /**
     * Packs the book id and dialog flag into the arguments that initData reads; a bookId of 0
     * makes initData fall back to the last book used.
     */
    public static TimelineFragment newInstance(long bookId, boolean isDialog) {
        Bundle args = new Bundle();
        args.putLong("bookId", bookId);
        args.putBoolean("isDialog", isDialog);
        TimelineFragment fragment = new TimelineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_write_timeline;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mSpBooks = findViewById(R.id.sp_books);
        mEtSearch = findViewById(R.id.et_search);
        mLlNoData = findViewById(R.id.ll_no_data);
        mLlTopSearch = findViewById(R.id.ll_top_search);
        mRvTimeLineType = findViewById(R.id.rv_timeline_type);
        mRvTimeLine = findViewById(R.id.rv_timeline);
        mIvPic = findViewById(R.id.iv_pic);
        mTvHint = findViewById(R.id.tv_hint);
        mFabAdd = findViewById(R.id.btn_add);
    }

    /**
     * Reports landscape only when the current configuration is landscape; portrait and undefined
     * orientations both give false.
     */
    @Override
    public boolean isLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    public void initData() {
        // Stays 0 when there are no arguments, which triggers the fallback to the persisted last
        // book below.
        long bookId = 0;
        mHideSearch = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookId = arguments.getLong("bookId");
            mIsDialog = arguments.getBoolean("isDialog");
            mHideSearch = arguments.getBoolean("hideSearch");
        }
        // Zero means no book was requested, so the book last chosen in the spinner, saved under
        // "timeline_last_book_id", is restored.
        if (bookId == 0) {
            bookId = SpUtil.getLong("timeline_last_book_id");
        }
        mLlTopSearch.setVisibility(mHideSearch ? View.GONE : View.VISIBLE);

        // 初始化分类适配器
        mTypeAdapter = new WriteTimeLineTypeRvAdapter();
        // The footer card opens the new-type dialog, so the type row always ends with an add
        // button even when it holds no types.
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_card_type_add, mRvTimeLineType, false);
        SimpleUtil.scaleView(footView);
        footView.setOnClickListener(v -> {
            addTimeLineType();
        });
        mTypeAdapter.addFooterView(footView);
        // Both lists share the same drag setup: an ItemTouchHelper driven by
        // ItemDragAndSwipeCallback, and drag enabled on the adapter itself.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mTypeAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvTimeLineType);
        mTypeAdapter.enableDragItem(itemTouchHelper);
        mTypeAdapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                try {
                    // After a drag the adapter data is already in its new order; the list is
                    // redrawn and the order is persisted right away.
                    mTypeAdapter.notifyDataSetChanged();

                    saveTypeSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }
        });
        mRvTimeLineType.setAdapter(mTypeAdapter);

        // 初始化内容适配器
        mAdapter = new WriteTimeLineRvAdapter();
        // The empty footer is why the empty-state check in refreshData compares the item count
        // with 1 rather than 0.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvTimeLine, false);
        SimpleUtil.scaleView(footer);
        mAdapter.addFooterView(footer);
        ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragAndSwipeCallback);
        touchHelper.attachToRecyclerView(mRvTimeLine);
        mAdapter.enableDragItem(touchHelper);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                try {
                    mAdapter.notifyDataSetChanged();

                    saveSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }
        });
        mRvTimeLine.setAdapter(mAdapter);
        // 初始化数据
        long finalBookId = bookId;
        int index = 0;
        // The placeholder with id 0 is prepended so timelines with no book can be chosen; as a
        // result, real books start at index 1.
        mAllBooks = WriteBookDao.getAllNonType(true);
        WriteBookBox emptyBook = new WriteBookBox();
        emptyBook.setId(0);
        emptyBook.setName("未关联作品");
        mAllBooks.add(0, emptyBook);
        mSpBooks.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(mAllBooks);
        // Finds the spinner position of the requested book; if none matches, index stays 0 and the
        // placeholder is selected, while selectedBook remains null here.
        for (int i = 0; i < mAllBooks.size(); i++) {
            WriteBookBox book = (WriteBookBox) mAllBooks.get(i);
            if (book.getId() == finalBookId) {
                selectedBook = book;
                index = i;
                break;
            }
        }
        mSpBooks.setSelection(index);
    }

    /**
     * Persists the dragged order by writing each timeline's list position as its sort index, for
     * example the items at positions 0, 1 and 2 get sort indexes 0, 1 and 2, then saves them all
     * in one batch.
     */
    private void saveSort() {
        List<TimeLineBox> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            TimeLineBox timeLine = data.get(i);
            timeLine.setSortIndex(i);
            timeLine.setUpdateTime(System.currentTimeMillis());
        }
        TimeLineDao.putAll(data);
    }

    /**
     * Same scheme as saveSort for types: each position becomes the sort index, the update time is
     * stamped, and the whole list is saved at once.
     */
    private void saveTypeSort() {
        List<TimeLineTypeBox> data = mTypeAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            TimeLineTypeBox type = data.get(i);
            type.setSortIndex(i);
            type.setUpdateTime(System.currentTimeMillis());
        }
        TimeLineTypeDao.putAll(data);
    }

    /**
     * After confirmation, deletes the type by id and reloads through onVisible, which calls
     * refreshData; if the selected type was deleted, refreshData falls back to the first remaining
     * type.
     */
    public final void deleteTimeLineType(TimeLineTypeBox lineTypeBox) {
        DialogUtils.showMsgDialog(getContext(), "删除时间轴分类", "该分类下的时间轴也会一起删除，确定删除该时间轴分类吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                TimeLineTypeDao.delete(lineTypeBox.getId());
                onVisible();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Renames the type in place, stamps the update time and saves it; the refresh then redraws the
     * type row with the new name.
     */
    public final void editTimeLineType(TimeLineTypeBox lineTypeBox) {
        DialogUtils.showOneLineEditDialog(getContext(), "编辑时间轴分类", lineTypeBox.getName(), true, "请输入时间轴名称", new OnEditDialogClickListener() {
            @Override
            public void onRightClick(String content) {
                lineTypeBox.setName(content);
                lineTypeBox.setUpdateTime(System.currentTimeMillis());
                TimeLineTypeDao.update(lineTypeBox, true);
                refreshData();
            }

            @Override
            public void onLeftClick(String content) {

            }
        });
    }

    /**
     * Creates a type for the current book (id 0 when no book is selected); timelines of that book
     * still filed under type id 0 are then moved into the new type.
     */
    public final void addTimeLineType() {
        DialogUtils.showOneLineEditDialog(getContext(), "新建时间轴分类", null, true, "请输入时间轴名称", new OnEditDialogClickListener() {
            @Override
            public void onRightClick(String content) {

                long bookId1 = selectedBook == null ? 0 : selectedBook.getId();
                long typeId = TimeLineTypeDao.add(content, bookId1);
                // Empty search key and type id 0 select the book's uncategorised timelines, which
                // are exactly the ones that need the new type id.
                List<TimeLineBox> all = TimeLineDao.getAllByTypeId(bookId1, 0, "");
                if (!all.isEmpty()) {
                    for (TimeLineBox timeLineBox : all) {
                        timeLineBox.setTypeId(typeId);
                        timeLineBox.setUpdateTime(System.currentTimeMillis());
                    }
                    TimeLineDao.putAll(all);
                }

                refreshData();
            }

            @Override
            public void onLeftClick(String content) {

            }
        });
    }

    @Override
    public void initEvent() {
        // The add button does not open a dialog directly; it posts an event that
        // onAddTimeLineEvent handles, tagged with this instance's dialog flag.
        mFabAdd.setOnClickListener(v -> {
            EventBusUtil.post(new AddTimeLineEvent(mIsDialog));
        });
        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Negative positions, such as no position during a layout change, are ignored
                // before indexing into the data.
                if (i < 0) {
                    return;
                }
                TimeLineTypeBox box = (TimeLineTypeBox) mTypeAdapter.getData().get(i);
                // Tapping the already selected type opens its edit/delete menu; tapping any other
                // type selects it instead.
                if (box.isSelected()) {
                    List<XPopDataEntity> entities = new ArrayList<>();
                    entities.add(new XPopDataEntity("编辑分类", new XPopDataEntity.OnClick() {
                        @Override
                        public void onClick(String o) {
                            editTimeLineType(box);
                        }
                    }));
                    entities.add(new XPopDataEntity("删除分类", new XPopDataEntity.OnClick() {
                        @Override
                        public void onClick(String o) {
                            deleteTimeLineType(box);
                        }
                    }));
                    PopUtil.showPop(getContext(), view, entities);
                } else {
                    long bookId1 = selectedBook == null ? 0 : selectedBook.getId();
                    // Selection is stored per book, so each book remembers its own type;
                    // refreshData reads the key back.
                    SpUtil.putLong(bookId1 + "_select_timeline_type_id", box.getId());
                    refreshData();
                }
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (i < 0) {
                return;
            }
            TimeLineBox timeLineBox = (TimeLineBox) mAdapter.getData().get(i);
            editTimeLine(timeLineBox.getId());
        });
        mAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            if (i < 0) {
                return;
            }
            // Only the options icon opens the per-timeline menu; taps on other child views are
            // ignored.
            if (view.getId() == R.id.iv_opt) {
                TimeLineBox timeLineBox = (TimeLineBox) mAdapter.getData().get(i);
                List<XPopDataEntity> datas = new ArrayList<>();
                datas.add(new XPopDataEntity("重命名时间轴", it -> {
                    renameTimeline(timeLineBox);
                }));
                datas.add(new XPopDataEntity("移动到作品", it -> {
                    // The book dialog is opened 60 ms later on a timer rather than directly inside
                    // the popup click callback.
                    RxHelper.timer(60, TimeUnit.MILLISECONDS, new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Throwable {
                            moveToBook(timeLineBox);
                        }
                    });
                }));
                datas.add(new XPopDataEntity("移动到分类", it -> {
                    moveToType(timeLineBox);
                }));
                datas.add(new XPopDataEntity("复制为副本", it -> {
                    copyToNewTimeline(timeLineBox);
                }));
                datas.add(new XPopDataEntity("导出.csv文件", it -> {
                    exportCsv(timeLineBox);
                }));
                datas.add(new XPopDataEntity("移动到废纸篓", it -> {
                    deleteTimeLine(timeLineBox);
                }));
                PopUtil.showPop(getContext(), view, datas);
            }
        });
        // Choosing a book records it as the last book for the next initData, then reloads types
        // and timelines for that book.
        mSpBooks.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener<WriteBookBox>() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id, WriteBookBox selected) {
                selectedBook = selected;
                SpUtil.putLong("timeline_last_book_id", selected.getId());
                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts the 500 ms debounce, so the list reloads only after
                // typing pauses.
                findTimer();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Preselects the timeline's current book in the grid; a bookId matching no entry leaves index
     * 0, the placeholder.
     */
    public final void moveToBook(TimeLineBox timeLineBox) {
        int index = 0;
        for (int i = 0; i < mAllBooks.size(); i++) {
            WriteBookBox book = (WriteBookBox) mAllBooks.get(i);
            if (book.getId() == timeLineBox.getBookId()) {
                index = i;
                break;
            }
        }
        DialogUtils.showGridMenuDialog(getContext(),
                "移动到作品",
                mAllBooks,
                index,
                true,
                new DialogUtils.OnMenuItemClickListener<WriteBookBox>() {
                    @Override
                    public void onMenuClick(WriteBookBox menuBook) {
                        justMoveToBook(timeLineBox, menuBook.getId());
                    }
                });
    }

    /**
     * Runs only after document storage permission is granted. The events are loaded on the calling
     * thread, the first runnable writes the CSV and stores its URI in resultUri, and the second
     * reads that URI to show either the success dialog or an error toast.
     */
    public final void exportCsv(TimeLineBox tl) {

        // A one-element array, because the lambda and anonymous runnables cannot reassign a local
        // variable but can write into an array slot.
        final String[] resultUri = {null};
        getZBaseAct().requestDocumentsPermission(() -> {
            // 准备导出文件名
            String name = tl.getName();
            // The file name is the timeline name, an underscore, a date-time stamp and ".csv"; a
            // timeline called Plot gives "Plot_<stamp>.csv".
            String newPdfName = name + "_" + DataUtil.getDateTimeUnderLine() + ".csv";
            List<TimeLineEventBox> datas = TimeLineEventDao.getAllByTimelineId(tl.getId(), false, false);
            async(new Runnable() {
                @Override
                public void run() {
                    // 执行保存逻辑
                    DocumentFile csvDir = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_CSV.getRelativePath());
                    // A missing export directory, a file that cannot be created or an IOException
                    // all leave resultUri null, which leads to the error toast.
                    if (csvDir != null) {
                        // 创建文件（MIME 类型 = "text/csv"）
                        DocumentFile csvFile = csvDir.createFile("text/csv", newPdfName);
                        if (csvFile != null) {
                            // try-with-resources closes the output stream even when the exporter
                            // throws.
                            try (OutputStream os = BaseUtil.getApp().getContentResolver().openOutputStream(csvFile.getUri())) {
                                TimeLineCsvExporter.export(datas, os, "UTF-8");
                                resultUri[0] = csvFile.getUri().toString();
                            } catch (IOException e) {
                                e.printStackTrace();
                                resultUri[0] = null;
                            }
                        }
                    } else {
                        resultUri[0] = null;
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (resultUri[0] != null) {
                        DialogUtils.showMsgDialog(getContext(),
                                "导出成功",
                                "文件已保存到\n【手机存储/Documents/锦鲤写作/csv/" + newPdfName + "】",
                                "关闭",
                                "打开看看",
                                new OnTwoBtnClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        FileUtils.previewCsv(getContext(), resultUri[0]);
                                    }

                                    @Override
                                    public void onLeftClick() {
                                    }
                                }
                        );
                    } else {
                        MyToastUtil.showToastTop("导出报错了");
                    }
                }
            });

        });
    }

    /**
     * Copies a timeline and all its events: the dialog is prefilled with the name plus "(1)" and
     * the original remark, and the copy gets a new timeline id that its events are pointed at.
     */
    public final void copyToNewTimeline(TimeLineBox tl) {
        DialogUtils.showCommonTwoEditDialog(
                getContext(),
                "复制时间轴为副本",
                tl.getName() + "(1)",
                tl.getRemark(),
                "名称(必填)",
                "备注(可选)",
                false,
                false,
                new OnWordDialogClickListener() {
                    @Override
                    public void onRightClick(String title, String remark, int spPos) {
                        List<TimeLineEventBox> datas = TimeLineEventDao.getAllByTimelineId(tl.getId(), false, false);
                        TimeLineBox copy = tl.copyTo(title, remark);
                        // The id is read before the update call, so the copied events must use the
                        // id that copyTo assigned.
                        long newTLId = copy.getId();
                        TimeLineDao.update(copy, true);
                        List<TimeLineEventBox> copies = new ArrayList<>();
                        // Event ids start from the current nanoTime and rise by one per event:
                        // with a start of N, three events get N+1, N+2 and N+3, so ids within one
                        // copy never collide.
                        long newId = System.nanoTime();
                        for (TimeLineEventBox data : datas) {
                            TimeLineEventBox copyed = data.copyTo();
                            newId += 1;
                            copyed.setId(newId);
                            copyed.setTimeLineId(newTLId);
                            copies.add(copyed);
                        }
                        TimeLineEventDao.putAll(copies);
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Overwrites the name and remark with the dialog values, stamps the update time and saves the
     * timeline.
     */
    public final void renameTimeline(TimeLineBox tl) {
        DialogUtils.showCommonTwoEditDialog(
                getContext(),
                "重命名时间轴",
                tl.getName(),
                tl.getRemark(),
                "名称(必填)",
                "备注(可选)",
                false,
                false,
                new OnWordDialogClickListener() {
                    @Override
                    public void onRightClick(String title, String remark, int spPos) {
                        tl.setName(title);
                        tl.setRemark(remark);
                        tl.setUpdateTime(System.currentTimeMillis());
                        TimeLineDao.update(tl, true);
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Offers only the types currently shown, meaning those of the selected book; with no types it
     * asks the user to create one and stops.
     */
    public final void moveToType(TimeLineBox timeLineBox) {
        List<TimeLineTypeBox> all = mTypeAdapter.getData();
        if (all.isEmpty()) {
            MyToastUtil.showToastTop("请先新建分类");
            return;
        }
        // Preselects the timeline's current type; if it matches none, the first type is
        // preselected.
        int index = 0;
        for (int i = 0; i < all.size(); i++) {
            TimeLineTypeBox t = all.get(i);
            if (t.getId() == timeLineBox.getTypeId()) {
                index = i;
                break;
            }
        }
        DialogUtils.showGridMenuDialog(getContext(),
                "移动到分类...",
                all,
                index,
                true,
                new DialogUtils.OnMenuItemClickListener<TimeLineTypeBox>() {
                    @Override
                    public void onMenuClick(TimeLineTypeBox selected) {
                        // Only the type id changes; the update time is not stamped here, unlike
                        // rename.
                        timeLineBox.setTypeId(selected.getId());
                        TimeLineDao.update(timeLineBox, true);
                        refreshData();
                    }
                });
    }

    /**
     * Moves a timeline to the trash after confirmation: event cleanup runs first, then the
     * timeline is deleted, then onVisible reloads the lists.
     */
    public final void deleteTimeLine(TimeLineBox timeLineBox) {
        DialogUtils.showMsgDialog(getContext(),
                "移动到废纸篓",
                "确定将该时间轴移动到废纸篓吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        TimeLineEventDao.deleteLogicDeletedOf(timeLineBox.getId());
                        TimeLineDao.delete(timeLineBox);
                        onVisible();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Reloads the timeline by id and opens the details screen in edit mode with its sort
     * direction.
     */
    public final void editTimeLine(long id) {
        TimeLineBox t = TimeLineDao.getById(id);
        startActWithIntent(new Intent(getContext(), TimelineDetailsActivity.class)
                .putExtra("timelineId", t.getId())
                .putExtra("isDesc", t.getIsDesc())
                .putExtra("isEditMode", true));
    }

    /**
     * Each time the fragment becomes visible, the lists are reloaded from storage.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }

    /**
     * Rebuilds everything from storage: it reads the search key, hides the type row while
     * searching, resolves the selected type for the current book and loads that type's timelines
     * filtered by the key.
     */
    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        String key = "";
        if (mEtSearch != null) {
            key = mEtSearch.getText().toString();
        }
        if (mAdapter != null) {
            mAdapter.setSearchWord(key);
        }
        if (mRvTimeLineType != null) {
            mRvTimeLineType.setVisibility(StrUtil.isEmpty(key) ? View.VISIBLE : View.GONE);
        }
        // The book spinner shows only when search is hidden and no key is entered; in every other
        // case it is gone. Unlike the views above, it has no null check.
        mSpBooks.setVisibility(mHideSearch && key.isEmpty() ? View.VISIBLE : View.GONE);
        long bookId = selectedBook == null ? 0 : selectedBook.getId();
        // Defaults to 0 when this book has no saved selection, which the loop below cannot match,
        // so the first type gets selected.
        mTypeId = SpUtil.getLong(bookId + "_select_timeline_type_id", 0);
        List<TimeLineTypeBox> all = TimeLineTypeDao.getAllByBookId(bookId, "");
        if (!CollectionUtil.isEmpty(all)) {
            boolean has = false;
            // Marks only the matching type as selected; has records whether the saved id still
            // exists.
            for (TimeLineTypeBox t : all) {
                boolean b = mTypeId == t.getId();
                has |= b;
                t.setSelected(b);
            }
            // The saved type is gone or was never set: the first type is selected and saved. For
            // example, saved id 7 with types 3 and 5 becomes 3.
            if (!has) {
                all.get(0).setSelected(true);
                mTypeId = all.get(0).getId();
                SpUtil.putLong(bookId + "_select_timeline_type_id", mTypeId);
            }
        }
        // When the book has no types, the list is empty and mTypeId keeps the saved or default
        // value, often 0.
        if (mTypeAdapter != null) {
            mTypeAdapter.setList(all);
        }
        List<TimeLineBox> allData = TimeLineDao.getAllByTypeId(bookId, mTypeId, key);
        if (mAdapter != null) {
            mAdapter.setList(allData);
            if (mLlNoData != null) {
                // A count of 1 is just the footer, so the no-data view shows exactly when the
                // query returned nothing.
                mLlNoData.setVisibility(mAdapter.getItemCount() == 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTimeLineEvent(AddTimeLineEvent e) {
        // An event from the chapter side is handled only by a popup instance.
        if (e.isFromChapter && !mIsDialog) {
            return;
        }
        // A count of 1 or less means only the add footer is present; the user is prompted and the
        // new-type dialog opens instead.
        if (mTypeAdapter.getItemCount() <= 1) {
            MyToastUtil.showToastTop("请先新建时间轴分类");
            addTimeLineType();
            return;
        }
        if (mTypeId == 0) {
            MyToastUtil.showToastTop("请先选中分类");
            return;
        }
        DialogUtils.showCommonTwoEditDialog(
                getContext(),
                "新建时间轴",
                null,
                null,
                "名称(必填)",
                "备注(可选)",
                false,
                false,
                new OnWordDialogClickListener() {
                    @Override
                    public void onRightClick(String title, String remark, int spPos) {
                        long bookId = selectedBook == null ? 0 : selectedBook.getId();
                        // The new timeline goes into the selected type of the current book; id 0
                        // is used when no book is selected.
                        TimeLineDao.add(title, remark, null, null, 0, mTypeId, bookId);
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Registration follows the visible lifecycle, so events posted while the fragment is stopped
     * are not delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    /**
     * After a sync, the lists reload only when a restore succeeded; a null event or a failed
     * restore is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent e) {
        if (e != null) {
            if (e.isRestoreOk) {
                refreshData();
            }
        }
    }

    /**
     * Sets the search text and restarts the debounce, so the programmatic search and the text
     * watcher together still produce a single delayed refresh.
     */
    public void findTimer(String key) {
        mEtSearch.setText(key);
        findTimer();
    }

    /**
     * Clears the key and refreshes at once instead of waiting for the debounce, which brings the
     * type row back.
     */
    public void cancelSearch() {
        mEtSearch.setText("");
        refreshData();
    }

    /**
     * Debounces search: any pending timer is cancelled, and the list reloads 500 ms after the last
     * call; timer errors are swallowed.
     */
    public void findTimer() {
        cancelDisposable(mDisposable);
        mDisposable = RxHelper.timer(500, TimeUnit.MILLISECONDS,
                new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        refreshData();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                });
    }

    /**
     * The target book decides the step: with no types, it shows a toast and stops; with exactly
     * one, the timeline moves there directly; with several, a type menu opens with no
     * preselection.
     */
    public final void justMoveToBook(TimeLineBox box, long bookId) {
        List<TimeLineTypeBox> allByBookId = TimeLineTypeDao.getAllByBookId(bookId, "");
        if (allByBookId.isEmpty()) {
            MyToastUtil.showToastTop("该作品没有时间轴分类，请先选中该作品并新建分类");
            return;
        }
        if (allByBookId.size() == 1) {
            TimeLineTypeBox typeBox = allByBookId.get(0);
            restoreToType(box, typeBox.getId(), bookId);
        } else {
            DialogUtils.showGridMenuDialog(getContext(),
                    "移动到分类...",
                    allByBookId,
                    -1,
                    false,
                    new DialogUtils.OnMenuItemClickListener<TimeLineTypeBox>() {
                        @Override
                        public void onMenuClick(TimeLineTypeBox xxbox) {
                            restoreToType(box, xxbox.getId(), bookId);
                        }
                    });
        }
    }

    /**
     * Moves a timeline to another book and type, clearing its delete flag, then rewrites the book
     * id of its events so they follow it; the update time is stamped on each event.
     */
    private void restoreToType(TimeLineBox tlBox, long typeId, long bookId) {
        tlBox.setTypeId(typeId);
        tlBox.setIsDelete(0);
        tlBox.setBookId(bookId);
        tlBox.setUpdateTime(System.currentTimeMillis());
        TimeLineDao.update(tlBox, true);
        // Events are fetched with the second flag set, and each one is re-pointed to the new book
        // and saved in one batch.
        List<TimeLineEventBox> allByTimelineId = TimeLineEventDao.getAllByTimelineId(tlBox.getId(), false, true);
        for (TimeLineEventBox eventBox : allByTimelineId) {
            eventBox.setBookId(bookId);
            eventBox.setUpdateTime(System.currentTimeMillis());
        }
        TimeLineEventDao.putAll(allByTimelineId);
        MyToastUtil.showToastTop("移动成功");
        refreshData();
    }

}
