/*
 * Lists the mind maps of one book (work), grouped into categories, and lets the user create,
 * rename, copy, move, trash and import them. initData builds the category adapter, the map adapter
 * and the book spinner. Book selection, category clicks, the debounced search box, onVisible and
 * successful sync events all end in refreshData. refreshData reads the category chosen for the
 * current book from SpUtil, reloads categories and maps through the DAOs and hands them to the
 * adapters. Each editing action writes through a DAO and then reloads the same way. selectedBook
 * and mTypeId are the shared state every query is keyed on.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.objectbox.Box;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.model.IdGen;
import online.quavazo.fishwriter.module.write.act.MindMapDetailsActivity;
import online.quavazo.fishwriter.module.write.adapter.MindMapRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.MindMapTypeRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapBracketDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.widget.ActionListDialogFragment;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnWordDialogClickListener;
import online.quavazo.fishwriter.util.FilePickerHelper;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.MmImportUtil;
import online.quavazo.fishwriter.util.XMindImportUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 作品-思维导图分类列表
 */
public class MindMapListFragment extends ZBaseFragment {

    public SimpleSpinner mSpBooks;
    public LinearLayout mLlTopSearch;
    public CustomFontEditText mEtSearch;
    public RecyclerView mRvMap;
    public LinearLayout mLlNoData;
    public AppCompatImageView mIvPic;
    public CustomFontTextView mTvHint;
    /**
     * Raw list of WriteBookBox, filled in initData; index 0 is always the synthetic entry with id
     * 0, so the spinner and the move-to-book dialog share the same list and indices.
     */
    public List mAllBooks;
    public FloatingActionButton mBtnAdd;
    public RecyclerView mRvType;

    /**
     * Stays null until initData finds a matching id or the spinner reports a selection; every
     * caller maps null to book id 0, the same id as the synthetic entry.
     */
    public WriteBookBox selectedBook;
    public MindMapRvAdapter mMapAdapter;
    public MindMapTypeRvAdapter mTypeAdapter;
    /**
     * Pending search debounce timer; findTimer disposes it before scheduling a new one, so at most
     * one delayed refresh is outstanding.
     */
    public Disposable mDisposable;
    public boolean mIsDialog;
    /**
     * Read from the "hideSearch" argument, which newInstance never puts, so instances built by
     * newInstance get false from Bundle.getBoolean.
     */
    public boolean mHideSearch;
    /**
     * Category id used by refreshData's map query, by addMinMap and by imports; 0 means no
     * category is selected, and refreshData reloads it from SpUtil each time.
     */
    public long mTypeId = 0;

    /**
     * A bookId of 0 makes initData fall back to the book id last stored under "mind_last_book_id".
     */
    public static MindMapListFragment newInstance(long bookId, boolean isDia) {
        Bundle args = new Bundle();
        args.putLong("bookId", bookId);
        args.putBoolean("isDialog", isDia);
        MindMapListFragment fragment = new MindMapListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mSpBooks = findViewById(R.id.sp_books);
        mLlTopSearch = findViewById(R.id.ll_top_search);
        mEtSearch = findViewById(R.id.et_search);
        mRvMap = findViewById(R.id.rv_map);
        mLlNoData = findViewById(R.id.ll_no_data);
        mIvPic = findViewById(R.id.iv_pic);
        mTvHint = findViewById(R.id.tv_hint);
        mBtnAdd = findViewById(R.id.btn_add);
        mRvType = findViewById(R.id.rv_type);
    }

    @Override
    public void initData() {
        // Defaults hold when the fragment is created without arguments: book id 0 and search
        // visible.
        Bundle arguments = getArguments();
        long selBookId = 0;
        mHideSearch = false;
        if (arguments != null) {
            selBookId = arguments.getLong("bookId");
            mIsDialog = arguments.getBoolean("isDialog");
            mHideSearch = arguments.getBoolean("hideSearch");
        }

        // Zero is the "no book requested" value, so the last book picked in the spinner is
        // restored instead.
        if (selBookId == 0) {
            selBookId = SpUtil.getLong("mind_last_book_id");
        }

        mLlTopSearch.setVisibility(mHideSearch ? View.GONE : View.VISIBLE);

        // The add-category card is a footer, so getItemCount counts it; addMinMap relies on this
        // when it treats a count of 1 or less as "no categories".
        mTypeAdapter = new MindMapTypeRvAdapter();
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_card_type_add, mRvType, false);
        SimpleUtil.scaleView(headerView);
        headerView.setOnClickListener(view -> addMindMapType());
        mTypeAdapter.addFooterView(headerView);
        // ItemDragAndSwipeCallback wraps the adapter so ItemTouchHelper can reorder category cards
        // by dragging.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mTypeAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRvType);
        mTypeAdapter.enableDragItem(mItemTouchHelper);
        mTypeAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder t1, int i1) {

            }

            // Only the end of a drag matters: the adapter's data list is already in the new order,
            // so it is redrawn and each position is saved as the sort index.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    mTypeAdapter.notifyDataSetChanged();
                    saveTypeSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRvType.setAdapter(mTypeAdapter);


        // The empty footer keeps getItemCount at 1 when there are no maps; refreshData uses that
        // count to show the empty-state view.
        mMapAdapter = new MindMapRvAdapter();
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvMap, false);
        SimpleUtil.scaleView(footView);
        mMapAdapter.addFooterView(footView);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback1 = new ItemDragAndSwipeCallback(mMapAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(itemDragAndSwipeCallback1);
        helper.attachToRecyclerView(mRvMap);
        mMapAdapter.enableDragItem(helper);
        mMapAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder t1, int i1) {

            }

            // Same persistence as for categories: redraw, then write every map's position as its
            // sort index.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    mMapAdapter.notifyDataSetChanged();
                    saveSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRvMap.setAdapter(mMapAdapter);


        // The synthetic id-0 entry is inserted at the front, so real books start at index 1.
        mAllBooks = WriteBookDao.getAllNonType(true);
        WriteBookBox allBox = new WriteBookBox();
        allBox.setId(0);
        allBox.setName("未关联作品");
        mAllBooks.add(0, allBox);
        // If no entry matches selBookId, index 0 stays selected and selectedBook stays null; both
        // resolve to book id 0. For example, a stored id 42 that is no longer in the list falls
        // back to the first entry.
        int selAllBookIndex = 0;
        mSpBooks.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(mAllBooks);
        for (int i = 0; i < mAllBooks.size(); i++) {
            WriteBookBox box = (WriteBookBox) mAllBooks.get(i);
            if (box.getId() == selBookId) {
                selAllBookIndex = i;
                selectedBook = box;
                break;
            }
        }

        mSpBooks.setSelection(selAllBookIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_minds;
    }

    @Override
    public void initEvent() {
        // Tapping an already selected category opens its edit/delete popup. Tapping any other
        // category makes it the selection.
        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A negative position means no valid item, so the tap is ignored.
                if (i < 0) {
                    return;
                }

                MindMapTypeBox box = (MindMapTypeBox) mTypeAdapter.getData().get(i);
                if (box.isSelected()) {
                    List list = new ArrayList();
                    list.add(new XPopDataEntity("编辑分类", new XPopDataEntity.OnClick() {
                        @Override
                        public void onClick(String s) {
                            editMindMapType(box);
                        }
                    }));
                    list.add(new XPopDataEntity("删除分类", new XPopDataEntity.OnClick() {
                        @Override
                        public void onClick(String s) {
                            deleteMindMapType(box);
                        }
                    }));
                    PopUtil.showPop(getContext(), view, list);
                } else {
                    // The selection is stored per book under "<bookId>_select_mindmap_type_id".
                    // For example, book 7 and category 15 store 15 under
                    // "7_select_mindmap_type_id", and refreshData reads it back.
                    long bookId = selectedBook == null ? 0 : selectedBook.getId();
                    SpUtil.putLong(bookId + "_select_mindmap_type_id", box.getId());
                    refreshData();
                }
            }
        });
        // Each selection replaces selectedBook, remembers its id for the next initData and reloads
        // categories and maps for that book.
        mSpBooks.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener<WriteBookBox>() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id, WriteBookBox data) {
                selectedBook = data;
                SpUtil.putLong("mind_last_book_id", data.getId());
                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });
        // Every edit restarts the 500 ms debounce instead of querying on each keystroke.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                findTimer();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A plain tap on a row opens the map editor for that row's map.
        mMapAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            MindMapBox mindMapBox = mMapAdapter.getData().get(position);
            editMindMap(mindMapBox);
        });
        // Only the row's option icon opens the action popup; other child clicks are ignored.
        mMapAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            if (view.getId() == R.id.iv_opt) {
                MindMapBox mindMapBox = mMapAdapter.getData().get(position);
                List<XPopDataEntity> dataEntities = new ArrayList<>();
                dataEntities.add(new XPopDataEntity("重命名思维导图", s -> renameMindMap(mindMapBox)));
                dataEntities.add(new XPopDataEntity("移动到作品", s -> moveToBook(mindMapBox)));
                dataEntities.add(new XPopDataEntity("移动到分类", s -> moveToType(mindMapBox)));
                dataEntities.add(new XPopDataEntity("复制为副本", s -> copyToNewMindMap(mindMapBox)));
                dataEntities.add(new XPopDataEntity("移动到废纸篓", s -> deleteMindMap(mindMapBox)));
                PopUtil.showPop(getContext(), view, dataEntities);
            }
        });
        // Creation or import only starts when judgeVp returns true.
        mBtnAdd.setOnClickListener(v -> {
            if (judgeVp()) {
                addMinMapOrImport();
            }
        });
    }

    @Override
    public boolean shouldReadCache() {
        return true;
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    /**
     * setText already triggers the text watcher, which schedules a timer. The explicit call then
     * cancels that timer and schedules a new one, so only one refresh runs.
     */
    public void findTimer(String keyWord) {
        mEtSearch.setText(keyWord);
        findTimer();
    }

    /**
     * Clearing the text also schedules a debounced refresh through the watcher. The direct
     * refreshData call updates the list at once, without waiting 500 ms.
     */
    public void cancelSearch() {
        mEtSearch.setText("");
        refreshData();
    }

    /**
     * Debounces searches. Each call cancels the pending timer and schedules refreshData after 500
     * ms, so typing three characters 200 ms apart refreshes once, 500 ms after the last one. Timer
     * errors are swallowed.
     */
    public void findTimer() {
        cancelDisposable(mDisposable);
        mDisposable = RxHelper.timer(500, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                refreshData();
            }
        }, throwable -> {
        });
    }

    /**
     * After the user confirms, removal is delegated to MindMapTypeDao.delete by id. onVisible then
     * reloads the lists through refreshData.
     */
    public final void deleteMindMapType(MindMapTypeBox box) {
        DialogUtils.showMsgDialog(getContext(), "删除思维导图分类", "该分类下的思维导图也会一起删除，确定删除该思维导图分类吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                MindMapTypeDao.delete(box.getId());
                MindMapListFragment.this.onVisible();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Writes the dragged order back. Each category's adapter position becomes its sortIndex, and
     * all are saved in one putAll. A list dragged to [C, A, B] stores C=0, A=1, B=2. getData
     * excludes the footer card.
     */
    private void saveTypeSort() {
        List data = mTypeAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MindMapTypeBox o = (MindMapTypeBox) data.get(i);
            o.setSortIndex(i);
            o.setUpdateTime(System.currentTimeMillis());
        }

        MindMapTypeDao.putAll(data);
    }

    /**
     * Same as saveTypeSort, for the maps of the current category: position becomes sortIndex, with
     * a fresh update time, saved in one putAll.
     */
    private void saveSort() {
        List data = mMapAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MindMapBox o = (MindMapBox) data.get(i);
            o.setSortIndex(i);
            o.setUpdateTime(System.currentTimeMillis());
        }

        MindMapDao.putAll(data);
    }

    /**
     * Prefills the current name and saves whatever text the dialog returns with a new update time,
     * then reloads so the category row shows the new name.
     */
    public final void editMindMapType(MindMapTypeBox typeBox) {
        DialogUtils.showOneLineEditDialog(getContext(), "编辑思维导图分类", typeBox.getName(), true, "请输入思维导图名称", new OnEditDialogClickListener() {
            @Override
            public void onRightClick(String text) {
                typeBox.setName(text);
                typeBox.setUpdateTime(System.currentTimeMillis());
                MindMapTypeDao.update(typeBox, true);
                refreshData();
            }

            @Override
            public void onLeftClick(String text) {

            }
        });
    }

    /**
     * The first action creates an empty map. Any other position goes through the import
     * explanation first.
     */
    public final void addMinMapOrImport() {
        List<String> datas = Arrays.asList("新建思维导图", "从本地导入");
        new ActionListDialogFragment(datas, (position, title) -> {
            if (position == 0) {
                addMinMap();
            } else {
                importMindmapConfirm();
            }
        }).show(getChildFragmentManager(), "addMindMap");
    }

    /**
     * Shows format instructions; only the right button goes on to the file picker.
     */
    public final void importMindmapConfirm() {
        DialogUtils.showMsgDialog(getContext(), "导入说明", "一、如何导入幕布的思维导图\n  1. 使用幕布电脑版，导出为Freemind格式\n  2. 请认准后缀名“.mm”\n\n二、如何导入Xmind的思维导图\n  1. 直接导入.xmind文件即可", null, "选择文件", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                importMindmap();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * The picker is limited to the .mm and .xmind suffixes. Request code 35 is the value
     * onActivityResult checks to route the result here.
     */
    public final void importMindmap() {
        Intent intent = FilePickerHelper.buildPickFileBySuffix(new String[]{".mm", ".xmind"});
        startActWithIntentForResult(intent, 35);
    }

    /**
     * Prefers the name from the picker and falls back to a content-resolver lookup. The suffix
     * check ignores case, so "Plan.XMIND" is imported as xmind. A null name or any other suffix
     * stops with a toast before any work starts.
     */
    public final void justImportMindMapFile(Uri uri, String fileName) {
        importOk = false;
        if (fileName == null) {
            fileName = getFileNameFromUri(uri);
        }
        if (fileName == null) {
            MyToastUtil.showToastTop("无法获取文件名");
            return;
        }

        String lowerCaseName = fileName.toLowerCase();
        if (lowerCaseName.endsWith(".mm")) {
            importMindMapFromUri(uri, "mm");
        } else if (lowerCaseName.endsWith(".xmind")) {
            importMindMapFromUri(uri, "xmind");
        } else {
            MyToastUtil.showToastTop("该文件格式暂不支持导入");
        }
    }

    /**
     * Carries the import outcome from the background runnable to the completion runnable in
     * importMindMapFromUri; it is reset to false before each import.
     */
    public boolean importOk = false;

    /**
     * The first runnable does the file reading and database work; the second closes the progress
     * dialog and reports the result. Every early return and every caught exception leaves importOk
     * false, so the failure toast shows.
     */
    public final void importMindMapFromUri(Uri uri, String type) {
        showProgressDialog("正在导入...");
        async(new Runnable() {
            @Override
            public void run() {
                try {
                    // Seeded with the current nano time and passed to both converters to produce
                    // ids for the imported child nodes.
                    IdGen idGen = new IdGen(System.nanoTime());
                    Document doc = null;
                    Object node = null;
                    if ("mm".equals(type)) {
                        InputStream is = BaseUtil.getApp().getContentResolver().openInputStream(uri);
                        if (is == null) {
                            importOk = false;
                            return;
                        }

                        doc = MmImportUtil.parseXmlStream(is);
                        if (doc == null) {
                            importOk = false;
                            return;
                        }

                        // getElementsByTagName returns matching descendants in document order, so
                        // item(0) is the outermost node element, which is treated as the root.
                        NodeList nodeList = doc.getDocumentElement().getElementsByTagName("node");
                        if (nodeList.getLength() == 0) {
                            importOk = false;
                            return;
                        }

                        MmImportUtil.MmNode mmNode = MmImportUtil.parseNodeForMm((Element) nodeList.item(0), "right");
                        node = mmNode;
                    } else {
                        String content = XMindImportUtil.unzipXmindStream(BaseUtil.getApp().getContentResolver().openInputStream(uri));
                        if (content == null) {
                            importOk = false;
                            return;
                        }

                        node = XMindImportUtil.parseXMind(content);

                    }

                    //插入单纯的内容即可
                    String title = type.equals("mm") ? ((MmImportUtil.MmNode) node).text : ((XMindImportUtil.XMindNode) node).title;
                    long bookId = selectedBook == null ? 0 : selectedBook.getId();
                    // MindMapDao.add returns two ids, the new map id first and its root node id
                    // second. The converted children are attached under that root.
                    long[] ids = MindMapDao.add(title, "", mTypeId, bookId);
                    long mindMapId = ids[0];
                    long rootNodeId = ids[1];

                    List<MindMapNodeBox> children = null;
                    if ("mm".equals(type)) {
                        children = MmImportUtil.convertNodeForMM((MmImportUtil.MmNode) node, mindMapId, rootNodeId, idGen);
                    } else {
                        children = XMindImportUtil.convertNodeForXMind((XMindImportUtil.XMindNode) node, mindMapId, rootNodeId, idGen);
                    }


                    Box<MindMapNodeBox> nodeBox = ObjectBox.get().boxFor(MindMapNodeBox.class);
                    MindMapNodeDao.saveAllChildren(nodeBox, rootNodeId, children);
                    importOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    importOk = false;
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                if (!importOk) {
                    MyToastUtil.showToastTop("导入失败，请检查文件是否完整。");
                } else {
                    MyToastUtil.showToastTop("导入成功！");
                    refreshData();
                }
            }
        });
    }

    /**
     * Asks the content resolver for OpenableColumns.DISPLAY_NAME. Query errors are ignored and the
     * cursor is always closed in finally. If no name was found, the URI's decoded last path
     * segment is used, which may itself be null; the caller handles that.
     */
    public final String getFileNameFromUri(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = BaseUtil.getApp().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (idx >= 0) {
                    name = cursor.getString(idx);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * After creating the category, every map returned for this book with category id 0 and an
     * empty search word is moved into it. This way maps without a category get the new one.
     */
    public final void addMindMapType() {
        DialogUtils.showOneLineEditDialog(getContext(), "新建思维导图分类", null, true, "请输入思维导图名称", new OnEditDialogClickListener() {
            @Override
            public void onRightClick(String text) {
                long bookId = selectedBook == null ? 0 : selectedBook.getId();
                long typeId = MindMapTypeDao.add(text, bookId);
                List<MindMapBox> list = MindMapDao.getAllByBookIdAndTypeId(bookId, 0, "");
                if (!list.isEmpty()) {
                    for (MindMapBox box : list) {
                        box.setTypeId(typeId);
                        box.setUpdateTime(System.currentTimeMillis());
                    }
                    MindMapDao.putAll(list);
                }
                refreshData();
            }

            @Override
            public void onLeftClick(String text) {

            }
        });
    }

    /**
     * Preselects the book the map currently belongs to; if its book id is not in mAllBooks, index
     * 0 is preselected.
     */
    public final void moveToBook(MindMapBox mindMapBox) {
        int selBookIndex = 0;
        for (int i = 0; i < mAllBooks.size(); i++) {
            if (((WriteBookBox) mAllBooks.get(i)).getId() == mindMapBox.getBookId()) {
                selBookIndex = i;
                break;
            }
        }
        DialogUtils.showGridMenuDialog(getContext(), "移动到作品", mAllBooks, selBookIndex, true, new DialogUtils.OnMenuItemClickListener<WriteBookBox>() {
            @Override
            public void onMenuClick(WriteBookBox data) {
                justMoveToBook(mindMapBox, data.getId());
            }
        });
    }

    /**
     * Only successful results with request code 35 are handled. A result that reports no picked
     * file or no URI shows the cancel toast instead of importing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 35) {
                FilePickerHelper.PickResult result = FilePickerHelper.handleResult(getZBaseAct(), resultCode, data);
                if (result.isPicked() && result.uri != null) {
                    justImportMindMapFile(result.uri, result.fileName);
                    return;
                }
                MyToastUtil.showToastTop("操作已取消");
            }
        }
    }

    /**
     * A map is always moved into a category of the target book. With no categories the move is
     * refused. With exactly one the map goes there directly. With several the user picks one, and
     * -1 means nothing is preselected.
     */
    public final void justMoveToBook(MindMapBox mindMapBox, long bookId) {
        List<MindMapTypeBox> list = MindMapTypeDao.getAllByBookId(bookId, "");
        if (list.isEmpty()) {
            MyToastUtil.showToastTop("该作品没有思维导图分类，请先选中该作品并新建分类");
        } else if (list.size() == 1) {
            restoreToType(mindMapBox, list.get(0).getId(), bookId);
        } else {
            DialogUtils.showGridMenuDialog(getContext(), "移动到分类...", list, -1, false, new DialogUtils.OnMenuItemClickListener<MindMapTypeBox>() {
                @Override
                public void onMenuClick(MindMapTypeBox data) {
                    restoreToType(mindMapBox, data.getId(), bookId);
                }
            });
        }
    }

    /**
     * Sets the category and book, and clears the delete flag so the map is active again. The map's
     * nodes then get the same book id and a fresh update time. They are only written when there
     * are any.
     */
    private void restoreToType(MindMapBox box, long typeId, long bookId) {
        box.setTypeId(typeId);
        box.setIsDelete(0);
        box.setBookId(bookId);
        box.setUpdateTime(System.currentTimeMillis());
        MindMapDao.update(box, true);

        List<MindMapNodeBox> nodeList = MindMapNodeDao.getAllByMindMapId(box.getId(), false, true);
        for (MindMapNodeBox m : nodeList) {
            m.setUpdateTime(System.currentTimeMillis());
            m.setBookId(bookId);
        }
        if (!nodeList.isEmpty()) {
            MindMapNodeDao.putAll(nodeList);
        }
        MyToastUtil.showToastTop("移动成功");
        refreshData();
    }

    /**
     * Offers only the categories currently shown, which belong to the current book; the map's own
     * category is preselected, or the first one if it is not found.
     */
    public final void moveToType(MindMapBox mindMapBox) {
        List<MindMapTypeBox> where = mTypeAdapter.getData();
        if (where.isEmpty()) {
            MyToastUtil.showToastTop("请先新建分类");
            return;
        }

        int selectIndex = 0;
        for (int i = 0; i < where.size(); i++) {
            if (where.get(i).getId() == mindMapBox.getTypeId()) {
                selectIndex = i;
                break;
            }
        }
        DialogUtils.showGridMenuDialog(getContext(), "移动到分类...", where, selectIndex, true, new DialogUtils.OnMenuItemClickListener<MindMapTypeBox>() {
            @Override
            public void onMenuClick(MindMapTypeBox data) {
                mindMapBox.setTypeId(data.getId());
                mindMapBox.setUpdateTime(System.currentTimeMillis());
                MindMapDao.update(mindMapBox, true);
                refreshData();
            }
        });
    }

    /**
     * Mutable holder for the last id handed out, shared by all recursion levels of
     * updateNodeRecursively so every copied node gets a distinct id.
     */
    public class IdWrapper {
        public long value;

        public IdWrapper(long value) {
            this.value = value;
        }
    }

    /**
     * Pre-order copy. Each node takes lastId + 1 before its children are visited, so the ids of a
     * subtree are contiguous. From root id R, child A gets R+1, A's child gets R+2, and the root's
     * next child B gets R+3.
     */
    public void updateNodeRecursively(MindMapNodeBox node, long newMindMapId, IdWrapper lastId, long newParentId) {
        long newId = lastId.value + 1;
        lastId.value = newId;
        LogUtil.log("xxx", "newId=" + newId);
        MindMapNodeBox newNode = node.copyTo(newId, newParentId, newMindMapId);
        MindMapNodeDao.update(newNode, true);
        if (!CollectionUtil.isEmpty(node.children)) {
            for (MindMapNodeBox child : node.children) {
                updateNodeRecursively(child, newMindMapId, lastId, newId);
            }
        }
    }

    /**
     * The copy's default title is the original title plus "(1)". If the original root node cannot
     * be loaded, nothing is copied.
     */
    public final void copyToNewMindMap(MindMapBox box) {
        DialogUtils.showCommonTwoEditDialog(getContext(), "复制思维导图为副本", box.getTitle() + "(1)", box.getRemark(), "名称(必填)", "备注(可选)", false, false, new OnWordDialogClickListener() {
            @Override
            public void onRightClick(String title, String remark, int selectedIndex) {
                MindMapNodeBox rootNode = MindMapNodeDao.getRootNode(box.getRootNodeId(), false);
                if (rootNode == null) {
                    return;
                }

                // The new map's id, taken from the returned box, becomes the owner id of every
                // copied node.
                MindMapBox add = box.copyTo(title, remark);
                long newMindMapId = add.getId();
                // The copied root gets an id from System.nanoTime and parent 0. Its children are
                // then numbered upward from that id by updateNodeRecursively.
                rootNode = rootNode.copyTo(System.nanoTime(), 0, newMindMapId);
                IdWrapper wrapper = new IdWrapper(rootNode.getId());
                MindMapNodeDao.update(rootNode, true);
                for (MindMapNodeBox child : rootNode.children) {
                    updateNodeRecursively(child, newMindMapId, wrapper, rootNode.getId());
                }
                // The map's root pointer is written only after all nodes exist, so it points at
                // the new root rather than the original one.
                add.setRootNodeId(rootNode.getId());
                MindMapDao.update(add, true);

                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Saves both fields from the dialog on the same box instance shown in the list, then reloads.
     */
    public final void renameMindMap(MindMapBox box) {
        DialogUtils.showCommonTwoEditDialog(getContext(), "重命名思维导图", box.getTitle(), box.getRemark(), "名称(必填)", "备注(可选)", false, false, new OnWordDialogClickListener() {
            @Override
            public void onRightClick(String title, String remark, int selectedIndex) {
                box.setTitle(title);
                box.setRemark(remark);
                box.setUpdateTime(System.currentTimeMillis());
                MindMapDao.update(box, true);
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * After confirmation, nodes and brackets are processed through their deleteLogicDeletedOf
     * methods with the map's id before the map itself goes to MindMapDao.delete. onVisible then
     * reloads the lists.
     */
    public final void deleteMindMap(MindMapBox box) {
        DialogUtils.showMsgDialog(getContext(), "移动到废纸篓", "确定将该思维导图移动到废纸篓吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                MindMapNodeDao.deleteLogicDeletedOf(box.getId());
                MindMapBracketDao.deleteLogicDeletedOf(box.getId());
                MindMapDao.delete(box);
                MindMapListFragment.this.onVisible();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * The details screen gets the map id, root node id and title, with fromTrash false because the
     * map comes from the active list.
     */
    public final void editMindMap(MindMapBox mindMapBox) {
        startActWithIntent(new Intent(getContext(), MindMapDetailsActivity.class)
                .putExtra("mapId", mindMapBox.getId())
                .putExtra("rootNodeId", mindMapBox.getRootNodeId())
                .putExtra("title", mindMapBox.getTitle())
                .putExtra("fromTrash", false)
        );
    }

    /**
     * The add-category footer alone gives an item count of 1, so a count of 1 or less means the
     * book has no categories yet. The create-category dialog is then opened instead.
     */
    public final void addMinMap() {
        if (mTypeAdapter.getItemCount() <= 1) {
            MyToastUtil.showToastTop("请先新建思维导图分类");
            addMindMapType();
            return;
        }
        // mTypeId 0 means refreshData found no category to select. The new map is filed under
        // whatever mTypeId holds when the dialog is confirmed.
        if (mTypeId == 0) {
            MyToastUtil.showToastTop("请先选中分类");
            return;
        }
        DialogUtils.showCommonTwoEditDialog(getContext(), "新建思维导图", null, null, "名称(必填)", "备注(可选)", false, false, new OnWordDialogClickListener() {
            @Override
            public void onRightClick(String title, String remark, int selectedIndex) {
                long bookId = selectedBook == null ? 0 : selectedBook.getId();
                MindMapDao.add(title, remark, mTypeId, bookId);
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Becoming visible always reloads, so changes made elsewhere, such as in the details screen,
     * appear on return.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }

    /**
     * Rebuilds both lists from the database for the current book, the stored category and the
     * search word. Every edit path ends here.
     */
    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        long bookId = selectedBook == null ? 0 : selectedBook.getId();
        String word = mEtSearch.getText().toString().trim();

        // The category row is hidden while a search word is present.
        if (mRvType != null) {
            mRvType.setVisibility(StrUtil.isEmpty(word) ? View.VISIBLE : View.GONE);
        }
        mTypeId = SpUtil.getLong(bookId + "_select_mindmap_type_id", 0L);
        List<MindMapTypeBox> where = MindMapTypeDao.getAllByBookId(bookId, "");
        // If the stored category is not among this book's categories, the first one is selected
        // and stored. For example, a stored 15 with categories [3, 8] selects 3 and stores 3. With
        // no categories, mTypeId keeps the stored value.
        if (!CollectionUtil.isEmpty(where)) {
            boolean hasSel = false;
            for (MindMapTypeBox box : where) {
                box.setSelected(mTypeId == box.getId());
                hasSel |= box.isSelected();
            }
            if (!hasSel) {
                where.get(0).setSelected(true);
                mTypeId = where.get(0).getId();
                SpUtil.putLong(bookId + "_select_mindmap_type_id", mTypeId);
            }
        }
        if (mTypeAdapter != null) {
            mTypeAdapter.setList(where);
        }

        // The book spinner is shown only when mHideSearch is true and the search word is empty.
        mSpBooks.setVisibility(mHideSearch && word.isEmpty() ? View.VISIBLE : View.GONE);

        List<MindMapBox> list = MindMapDao.getAllByBookIdAndTypeId(bookId, mTypeId, word);
        // Book names are filled in only during a search, and only for maps linked to a real book
        // (id not 0).
        if (!word.isEmpty()) {
            for (MindMapBox box : list) {
                if (box.getBookId() != 0) {
                    WriteBookBox book = WriteBookDao.getBookById(box.getBookId());
                    if (book != null) {
                        box.setBookName(book.getName());
                    }
                }
            }
        }
        if (mMapAdapter != null) {
            mMapAdapter.setSearchWord(word);
            mMapAdapter.setList(list);
            // An item count of 1 means only the footer is present, so the empty-state view is
            // shown.
            mLlNoData.setVisibility(mMapAdapter.getItemCount() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Registered only between onStart and onStop, so sync events are received only while the
     * fragment is started.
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
     * Runs on the main thread and reloads only when the event reports a successful restore.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        if (event != null && event.isRestoreOk) {
            refreshData();
        }
    }
}
