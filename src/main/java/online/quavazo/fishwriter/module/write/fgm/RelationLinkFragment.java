/*
 * Lists the relation graphs that belong to one work, filters them by a search word, and lets the
 * user create, rename, reorder, move, copy or trash them. Views are bound first; the arguments,
 * the last-used work and the work spinner then decide which work's graphs refreshData() loads from
 * RelationDao into the adapter. Every spinner change, debounced keystroke, dialog confirmation,
 * drag end, visibility change and successful sync restore funnels into refreshData(). Moving and
 * copying also touch each graph's nodes, rects and links, so those rows keep the same book id and
 * relation id as their graph.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.content.Intent;
import android.os.Bundle;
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

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.SimpleSpinner;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.write.adapter.RelationRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationLinkDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationRectDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDropDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关系网
 */
public class RelationLinkFragment extends ZBaseFragment {

    /**
     * These fields are bound in initView and dereferenced without null checks by initData and
     * refreshData, so those methods need initView to have run first.
     */
    public SimpleSpinner mSpBooks;
    public RecyclerView mRvRelation;
    public LinearLayout mLlNoData;
    public AppCompatImageView mIvPic;
    public CustomFontTextView mTvHint;

    public RelationRvAdapter mRelationRvAdapter;
    public FloatingActionButton mBtnAdd;
    /**
     * Raw list of WriteBookBox; index 0 is a placeholder work with id 0, so spinner positions line
     * up with this list.
     */
    public List mAllBooks;
    /**
     * Stays null until a work matches the start id or the spinner reports a selection; refreshData
     * and addRelation then use book id 0.
     */
    public WriteBookBox selectedBook;
    /**
     * The pending 500 ms search timer; findTimer() cancels it before scheduling a new one, so only
     * the latest keystroke triggers a refresh.
     */
    public Disposable mDisposable;
    public CustomFontEditText mEtSearch;
    public boolean mIsDialog;
    public LinearLayout mLlTopSearch;
    public boolean mHideSearch;

    /**
     * The keys written here are the ones initData reads back. A bookId of 0 makes the fragment
     * fall back to the last work saved by the spinner listener.
     */
    public static RelationLinkFragment newInstance(long bookId, boolean isDialog) {
        RelationLinkFragment fragment = new RelationLinkFragment();
        Bundle args = new Bundle();
        args.putLong("bookId", bookId);
        args.putBoolean("isDialog", isDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initData and refreshData dereference these views without null checks, so they must be
        // bound here first.
        mSpBooks = (SimpleSpinner) findViewById(R.id.sp_books);
        mLlTopSearch = (LinearLayout) findViewById(R.id.ll_top_search);
        mEtSearch = (CustomFontEditText) findViewById(R.id.et_search);
        mRvRelation = (RecyclerView) findViewById(R.id.rv_relation);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mIvPic = (AppCompatImageView) findViewById(R.id.iv_pic);
        mTvHint = (CustomFontTextView) findViewById(R.id.tv_hint);
        mBtnAdd = (FloatingActionButton) findViewById(R.id.btn_add);
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        long bookId = 0;
        // Reset before reading so a missing Bundle leaves the search bar shown; Bundle.getBoolean
        // also yields false for an absent key.
        mHideSearch = false;
        if (arguments != null) {
            bookId = arguments.getLong("bookId");
            mIsDialog = arguments.getBoolean("isDialog");
            mHideSearch = arguments.getBoolean("hideSearch");
        }

        // Id 0 is both the default and the placeholder work's id, so an explicit 0 cannot select
        // the placeholder; it falls back to the saved id.
        if (bookId == 0) {
            bookId = SpUtil.getLong("relation_last_book_id");
        }

        mLlTopSearch.setVisibility(mHideSearch ? View.GONE : View.VISIBLE);

        mRelationRvAdapter = new RelationRvAdapter();
        // The adapter receives the start id before any list is loaded.
        mRelationRvAdapter.setCurrentBookId(bookId);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvRelation, false);
        SimpleUtil.scaleView(emptyView);
        // The footer stays in the adapter for its whole life, so the item count is the number of
        // graphs plus one.
        mRelationRvAdapter.addFooterView(emptyView);

        // The touch helper is attached to the RecyclerView and also handed to the adapter, which
        // enables drag reordering of list rows.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mRelationRvAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvRelation);
        mRelationRvAdapter.enableDragItem(itemTouchHelper);
        mRelationRvAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // The listener can fire while the adapter field is checked, so the null test
                // guards saveSort, and any exception while saving is only printed, leaving the
                // list as dragged.
                if (mRelationRvAdapter != null) {
                    try {
                        mRelationRvAdapter.notifyDataSetChanged();
                        saveSort();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mRvRelation.setAdapter(mRelationRvAdapter);


        // The placeholder is inserted at index 0 after loading, so real works shift by one; the
        // spinner shows this list directly.
        mAllBooks = WriteBookDao.getAllNonType(true);
        WriteBookBox fi = new WriteBookBox();
        fi.setId(0);
        fi.setName("未关联作品");
        mAllBooks.add(0, fi);
        mSpBooks.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(mAllBooks);

        // Linear search for the start id; if nothing matches, index 0 (the placeholder) is shown
        // and selectedBook stays null, which refreshData also treats as book id 0.
        int selectIndex = 0;
        for (int i = 0; i < mAllBooks.size(); i++) {
            WriteBookBox folderBox = (WriteBookBox) mAllBooks.get(i);
            if (folderBox.getId() == bookId) {
                selectIndex = i;
                selectedBook = folderBox;
                break;
            }
        }
        mSpBooks.setSelection(selectIndex);
    }

    @Override
    public void initEvent() {
        mSpBooks.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener<WriteBookBox>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, WriteBookBox book) {
                // The chosen work is saved so the next instance opened with bookId 0 reopens it,
                // then the list reloads for that work.
                selectedBook = book;
                SpUtil.putLong("relation_last_book_id", book.getId());
                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mRelationRvAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Positions below zero are ignored before indexing into the adapter data.
            if (position < 0) return;
            if (view.getId() == R.id.iv_opt) {
                // The menu actions capture this box, so each action works on the row that was
                // tapped even if the list reloads later.
                RelationBox relationBox = (RelationBox) mRelationRvAdapter.getData().get(position);
                List<XPopDataEntity> dataEntities = new ArrayList<>();
                XPopDataEntity note = new XPopDataEntity("重命名", new XPopDataEntity.OnClick() {
                    @Override
                    public void onClick(String tag) {
                        editNote(relationBox);
                    }
                });
                XPopDataEntity move = new XPopDataEntity("移动到作品", new XPopDataEntity.OnClick() {
                    @Override
                    public void onClick(String tag) {
                        moveToBook(relationBox);
                    }
                });
                XPopDataEntity copy = new XPopDataEntity("复制为副本", new XPopDataEntity.OnClick() {
                    @Override
                    public void onClick(String tag) {
                        copyToNewRelation(relationBox);
                    }
                });
                XPopDataEntity delete = new XPopDataEntity("移动到废纸篓", new XPopDataEntity.OnClick() {
                    @Override
                    public void onClick(String tag) {
                        confirmDelete(relationBox);
                    }
                });
                // Menu order is rename, move, copy, trash; PopUtil shows the entries anchored to
                // the tapped icon.
                dataEntities.add(note);
                dataEntities.add(move);
                dataEntities.add(copy);
                dataEntities.add(delete);

                PopUtil.showPop(getContext(), view, dataEntities);
            }
        });

        mRelationRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0) return;
                RelationBox box = mRelationRvAdapter.getData().get(position);
                // The graph screen receives the name, id and book id of the tapped graph as intent
                // extras.
                startActWithIntent(new Intent(getContext(), RelationGraphActivity.class)
                        .putExtra("relation_name", box.getName())
                        .putExtra("relation_id", box.getId())
                        .putExtra("book_id", box.getBookId()));
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change restarts the debounce timer rather than querying immediately.
                findTimer();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBtnAdd.setOnClickListener(v -> {
            // addRelation runs only when judgeVp() returns true.
            if (judgeVp()) {
                addRelation();
            }
        });
    }

    public final void moveToBook(RelationBox relationBox) {
        // Finds the graph's current work so the dialog opens with it preselected; with no match it
        // starts at the placeholder.
        int index = 0;
        for (int i = 0; i < mAllBooks.size(); i++) {
            WriteBookBox folderBox = (WriteBookBox) mAllBooks.get(i);
            if (folderBox.getId() == relationBox.getBookId()) {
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
                    public void onMenuClick(WriteBookBox nowBook) {

                        // 移动relations的bookId
                        relationBox.setBookId(nowBook.getId());
                        RelationDao.update(relationBox, true);

                        // 移动link、node、rect的bookId
                        List<RelationLinkBox> allLink = RelationLinkDao.getAllByRelationId(relationBox.getId(), false, true);
                        List<RelationNodeBox> allNode = RelationNodeDao.getAllByRelationId(relationBox.getId(), false, true);
                        List<RelationRectBox> allRect = RelationRectDao.getAllByRelationId(relationBox.getId(), false, true);
                        for (RelationLinkBox linkBox : allLink) {
                            linkBox.setBookId(nowBook.getId());
                            // Each child row also gets a fresh update time before the batch putAll
                            // calls write them.
                            linkBox.setUpdateTime(System.currentTimeMillis());
                        }
                        for (RelationNodeBox nodeBox : allNode) {
                            nodeBox.setBookId(nowBook.getId());
                            nodeBox.setUpdateTime(System.currentTimeMillis());
                        }
                        for (RelationRectBox rectBox : allRect) {
                            rectBox.setBookId(nowBook.getId());
                            rectBox.setUpdateTime(System.currentTimeMillis());
                        }

                        RelationLinkDao.putAll(allLink);
                        RelationNodeDao.putAll(allNode);
                        RelationRectDao.putAll(allRect);
                        MyToastUtil.showToastTop("操作成功！");
                        // The list reloads for the still-selected work, so a graph moved elsewhere
                        // disappears from view.
                        refreshData();
                    }
                });
    }

    public final void addRelation() {
        DialogUtils.showOneLineEditDialog(getContext(),
                "新建角色关系图",
                "请输入名称",
                false, new OnEditDialogClickListener() {
                    @Override
                    public void onLeftClick(String inputStr) {

                    }

                    @Override
                    public void onRightClick(String inputStr) {
                        String name = inputStr;
                        // The new graph joins the work currently in the spinner, or book id 0 when
                        // none is selected; the list is then reloaded.
                        RelationDao.add(name, "", 0, selectedBook == null ? 0 : selectedBook.getId());
                        refreshData();
                    }
                });
    }

    public final void copyToNewRelation(RelationBox relationBox) {
        // A fresh book list with its own placeholder at index 0, separate from mAllBooks, so the
        // dialog's pos indexes into this list.
        List books = WriteBookDao.getAllNonType(true);
        WriteBookBox newBook = new WriteBookBox();
        newBook.setId(0);
        newBook.setName("不关联作品");
        books.add(0, newBook);

        // Preselects the source graph's work, falling back to index 0 when its book id is not in
        // the list.
        int index = 0;
        for (int i = 0; i < books.size(); i++) {
            WriteBookBox folderBox = (WriteBookBox) books.get(i);
            if (folderBox.getId() == relationBox.getBookId()) {
                index = i;
                break;
            }
        }
        DialogUtils.showOneLineDropEditDialog(getContext(),
                "复制关系图为副本",
                "请输入名称",
                books,
                index,
                true,
                false,
                relationBox.getName() + "(1)",
                true, new OnEditDropDialogClickListener() {
                    @Override
                    public void onLeftClick(int pos, String inputStr) {

                    }

                    @Override
                    public void onRightClick(int pos, String inputStr) {
                        String name = inputStr;
                        long bookId = ((WriteBookBox) books.get(pos)).getId();
                        RelationBox copy = relationBox.copyTo(name);
                        copy.setBookId(bookId);
                        // The copy's id is read only after this update, and every copied node,
                        // rect and link is attached to that id.
                        RelationDao.update(copy, true);
                        long copyId = copy.getId();

                        // Maps each original node id to its copy's id, so links can be rewired to
                        // the copied nodes.
                        Map<Long, Long> idMap = new HashMap<>();

                        // 角色
                        List<RelationNodeBox> allNodeBox = RelationNodeDao.getAllByRelationId(relationBox.getId(), false, false);
                        // Ids count up from System.nanoTime(): with a start value T, three nodes
                        // get T+1, T+2 and T+3.
                        long initId = System.nanoTime();
                        List<RelationNodeBox> allNodeBoxCopy = new ArrayList<>();
                        for (RelationNodeBox relationNodeBox : allNodeBox) {
                            initId++;
                            allNodeBoxCopy.add(relationNodeBox.copyTo(initId, copyId));
                            idMap.put(relationNodeBox.getId(), initId);
                        }
                        RelationNodeDao.putAll(allNodeBoxCopy);

                        // 区域
                        List<RelationRectBox> allRectBox = RelationRectDao.getAllByRelationId(relationBox.getId(), false, false);
                        // Rects get their own id sequence and need no remapping, since only the
                        // relation id changes for them.
                        long initIdRect = System.nanoTime();
                        List<RelationRectBox> allRectBoxCopy = new ArrayList<>();
                        for (RelationRectBox relationRectBox : allRectBox) {
                            initIdRect++;
                            allRectBoxCopy.add(relationRectBox.copyTo(initIdRect, copyId));
                        }
                        RelationRectDao.putAll(allRectBoxCopy);

                        // Links are copied last because idMap must already hold every copied node.
                        List<RelationLinkBox> linkBoxes = RelationLinkDao.getAllByRelationId(relationBox.getId(), false, false);
                        long initIdLink = System.nanoTime();
                        List<RelationLinkBox> allLinkBoxCopy = new ArrayList<>();
                        for (RelationLinkBox relationNodeBox : linkBoxes) {
                            Long fromId = idMap.get(relationNodeBox.getFromId());
                            Long toId = idMap.get(relationNodeBox.getToId());
                            // A link is copied only when both ends are found in idMap; a link
                            // whose end is not among the copied nodes is left out of the copy.
                            if (fromId != null && toId != null) {
                                initIdLink++;
                                allLinkBoxCopy.add(relationNodeBox.copyTo(initIdLink, fromId, toId, copyId));
                            }
                        }
                        RelationLinkDao.putAll(allLinkBoxCopy);
                        refreshData();
                    }
                });
    }

    public final void editNote(RelationBox relationBox) {
        DialogUtils.showOneLineEditDialog(getContext(),
                "重命名",
                "请输入名称",
                relationBox.getName(),
                false, new OnEditDialogClickListener() {
                    @Override
                    public void onLeftClick(String inputStr) {

                    }

                    @Override
                    public void onRightClick(String inputStr) {
                        // The new name and update time are written in one update call before the
                        // list reloads.
                        relationBox.setName(inputStr);
                        relationBox.setUpdateTime(System.currentTimeMillis());
                        RelationDao.update(relationBox, true);
                        refreshData();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_relations;
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The list reloads every time the fragment becomes visible, picking up changes made on the
        // graph screen.
        refreshData();
    }

    public final void confirmDelete(RelationBox relationBox) {
        DialogUtils.showMsgDialog(getContext(),
                "移动到废纸篓",
                "确认将 [" + relationBox.getName() + "] 这个角色关系图移动到废纸篓吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // The graph's nodes, rects and links are handled through their DAOs before
                        // the graph row itself is deleted, and only then does the list reload.
                        RelationNodeDao.deleteLogicDeletedOf(relationBox.getId());
                        RelationRectDao.deleteLogicDeletedOf(relationBox.getId());
                        RelationLinkDao.deleteLogicDeletedOf(relationBox.getId());
                        RelationDao.delete(relationBox);
                        refreshData();
                    }
                });
    }

    @Override
    public boolean shouldReadCache() {
        return true;
    }

    private void saveSort() {
        // Drag has already reordered the adapter data, so list position becomes the stored sort
        // index: after dragging the third graph to the top it gets sortIndex 0 and the former
        // first two get 1 and 2.
        List<RelationBox> data = mRelationRvAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSortIndex(i);
            // Every row gets a new update time, even those whose index did not change.
            data.get(i).setUpdateTime(System.currentTimeMillis());
        }
        RelationDao.putAll(data);
    }

    @Override
    public void refreshData(String... obj) {
        super.refreshData(obj);
        // Book id 0 is used when no work is selected, the same id as the placeholder entry.
        long bookId = 0;
        if (selectedBook != null) {
            bookId = selectedBook.getId();
        }
        String searchWord = mEtSearch.getText().toString();
        // The adapter is given the search word before the new list is set.
        mRelationRvAdapter.setSearchWord(searchWord);
        mSpBooks.setVisibility(mHideSearch && searchWord.isEmpty() ? View.VISIBLE : View.GONE);
        // Results depend on both the work and the search word; an empty search word is passed as
        // is.
        List<RelationBox> relationBoxes = RelationDao.getAllByBookId(bookId, searchWord);
        mRelationRvAdapter.setList(relationBoxes);
        // the adapter always holds the footer view, so one item means no data
        mLlNoData.setVisibility(mRelationRvAdapter.getItemCount() == 1 ? View.VISIBLE : View.GONE);
    }

    public void findTimer(String searchWord) {
        // setText also notifies the text watcher, which calls findTimer(); the explicit call below
        // cancels that timer, so one refresh still follows.
        mEtSearch.setText(searchWord);
        findTimer();

    }

    public void cancelSearch() {
        // Clearing the text also makes the watcher schedule a delayed refresh, on top of the
        // immediate one here.
        mEtSearch.setText("");
        refreshData();
    }

    public void findTimer() {
        // Disposing the previous timer is what turns rapid typing into a single query: typing
        // three letters quickly gives one refresh 500 ms after the last key.
        cancelDisposable(mDisposable);
        mDisposable = RxHelper.timer(500, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                refreshData();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so sync events are
        // received only while the fragment is started.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    /**
     * Delivered on the main thread because refreshData touches views; only a successful restore
     * triggers a reload, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        if (event != null && event.isRestoreOk) {
            refreshData();
        }
    }
}
