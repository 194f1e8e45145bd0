/*
 * Searches the user's writing data (books, volumes, chapters, outlines, timelines, mind maps and
 * relation graphs) as the user types. It searches everything, or only one book when a non-zero
 * book_id extra is passed. initView binds the views, initData reads the extras and builds one
 * adapter per category, and initEvent ties a 400 ms debounce on the search box to refreshData.
 * onResume also calls refreshData. refreshData captures the trimmed query and reloads the history
 * chips. It then hands async two Runnables: the first fills the shared result-list fields from the
 * DAOs, and the second pushes those lists into the adapters, updates the count headers and
 * switches between the history panel and the result list. An empty query clears every result list
 * and shows the history instead.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.widget.TextViewTextChangeEvent;
import com.belnoria.views.ExtendEditText;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.write.adapter.SearchChapterAdapter;
import online.quavazo.fishwriter.module.write.adapter.SearchJuanAdapter;
import online.quavazo.fishwriter.module.write.adapter.SearchMindMapRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.SearchRelationRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.SearchTimelineAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteBookListGridAdapter;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.SearchRecordBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.SearchWordDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.WriteExportUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.flowlayout.FlowLayout;
import online.quavazo.fishwriter.ui.widget.flowlayout.FlowLayoutAdapter;
import online.quavazo.fishwriter.util.InfoUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Screen backing the search layout. Every result category has a container, a count label and a
 * RecyclerView, and refreshData keeps all three in step.
 */
public class GlobalSearchActivity extends ZBaseActivity {

    /**
     * View references, filled once in initView before initData and initEvent use them.
     */
    public LinearLayout mLlBack;
    public ExtendEditText mEtSearch;
    public FlowLayout mFlSearchWord;
    public LinearLayout mLlSearchRecord;
    public TextView mTvClearHistory;
    public NestedScrollView mSvList;
    public FrameLayout mFgmTitle;
    public LinearLayout mLlSearch;
    public LinearLayout mLlBook;
    public TextView mTvBookQty;
    public RecyclerView mRvBook;
    public LinearLayout mLlJuan;
    public TextView mTvJuanQty;
    public RecyclerView mRvJuan;
    public LinearLayout mLlChapter;
    public TextView mTvChapterQty;
    public RecyclerView mRvChapter;
    public LinearLayout mLlGang;
    public TextView mTvGangQty;
    public RecyclerView mRvGang;
    public LinearLayout mLlTimeline;
    public CustomFontTextView mTvTimelineQty;
    public RecyclerView mRvTimeline;
    public LinearLayout mLlMindmap;
    public CustomFontTextView mTvMindmapQty;
    public RecyclerView mRvMindmap;
    public LinearLayout mLlRelation;
    public CustomFontTextView mTvRelationQty;
    public RecyclerView mRvRelation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_global_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mEtSearch = findViewById(R.id.et_search);
        mLlBack = findViewById(R.id.ll_back);
        mTvBookQty = findViewById(R.id.tv_book_qty);
        mTvJuanQty = findViewById(R.id.tv_juan_qty);
        mTvChapterQty = findViewById(R.id.tv_chapter_qty);
        mTvGangQty = findViewById(R.id.tv_gang_qty);
        mRvBook = findViewById(R.id.rv_book);
        mRvJuan = findViewById(R.id.rv_juan);
        mRvChapter = findViewById(R.id.rv_chapter);
        mRvGang = findViewById(R.id.rv_gang);
        mLlSearchRecord = findViewById(R.id.ll_search_record);
        mTvClearHistory = findViewById(R.id.btn_clear_history);
        mFlSearchWord = findViewById(R.id.fl_search_word);
        mSvList = findViewById(R.id.sv_list);
        mFgmTitle = findViewById(R.id.fgm_title);
        mLlSearch = findViewById(R.id.ll_search);
        mLlBook = findViewById(R.id.ll_book);
        mLlJuan = findViewById(R.id.ll_juan);
        mLlChapter = findViewById(R.id.ll_chapter);
        mLlGang = findViewById(R.id.ll_gang);
        mLlTimeline = findViewById(R.id.ll_timeline);
        mTvTimelineQty = findViewById(R.id.tv_timeline_qty);
        mRvTimeline = findViewById(R.id.rv_timeline);
        mLlMindmap = findViewById(R.id.ll_mindmap);
        mTvMindmapQty = findViewById(R.id.tv_mindmap_qty);
        mRvMindmap = findViewById(R.id.rv_mindmap);
        mLlRelation = findViewById(R.id.ll_relation);
        mTvRelationQty = findViewById(R.id.tv_relation_qty);
        mRvRelation = findViewById(R.id.rv_relation);
    }

    /**
     * Zero means global search. Any other value limits the volume, chapter, outline, timeline,
     * relation and mind-map queries to that book and hides the book section.
     */
    public long mBookId;
    public String mBookName;

    @Override
    public void initData() {
        // Falls back to 0 when the extra is absent, so a plain launch gives a global search.
        mBookId = getIntent().getLongExtra("book_id", 0);
        mBookName = getIntent().getStringExtra("book_name");
        mEtSearch.setTypeface(MyApp.getFont());
        // The hint names the book only when a name was passed; otherwise the layout's own hint
        // stays.
        if (mBookName != null) {
            mEtSearch.setHint("搜索《" + mBookName + "》中的分卷、章节、大纲、时间轴、导图、关系图...");
        }

        // Starts with a null list, which getItemCount treats as zero chips; fillSearchWord
        // supplies the real records on the first refreshData.
        mFlowLayoutAdapter = new MainFlowLayoutAdapter(null);
        mFlSearchWord.setAdapter(mFlowLayoutAdapter);

        // The adapters are built before any query runs, each taking the box's current trimmed
        // text; refreshData later updates that word through setSearchWord.
        initBookAdapter();
        initJuanAdapter();
        initGangAdapter();
        initChapterAdapter();
        initTimelineAdapter();
        initRelationAdapter();
        initMindmapAdapter();

        // In single-book mode the book grid is hidden, since the results already belong to one
        // book.
        if (mBookId != 0L) {
            findViewById(R.id.ll_book).setVisibility(View.GONE);
        }

        // Posted so the focus request runs after the box is attached and laid out, not during
        // initData.
        mEtSearch.post(new Runnable() {
            @Override
            public void run() {
                mEtSearch.requestFocus();
            }
        });
    }

    public SearchJuanAdapter mSearchJuanAdapter;
    /**
     * Volume results: a tap opens the details screen of the book that owns the tapped volume.
     */
    public final void initJuanAdapter() {
        mSearchJuanAdapter = new SearchJuanAdapter(mEtSearch.getText().toString().trim());
        mSearchJuanAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A negative position has no row behind it, so the tap is ignored.
            if (position < 0) {
                return;
            }
            WriteJuanBox box = mSearchJuanAdapter.getData().get(position);
            long bookId = box.getBookId();
            Intent intent = new Intent(GlobalSearchActivity.this, BookDetailsActivity.class);
            intent.putExtra("book_id", bookId);
            startActWithIntent(intent);
        });
        mRvJuan.setAdapter(mSearchJuanAdapter);
    }

    public SearchChapterAdapter mChooseGangAdapter;
    /**
     * Outline results use the same adapter type as chapters. In global mode a tap opens the owning
     * book's details with is_gang set, the entry id and the search word; in book mode it opens the
     * chapter editor directly.
     */
    public final void initGangAdapter() {
        mChooseGangAdapter = new SearchChapterAdapter(mEtSearch.getText().toString().trim());
        mChooseGangAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            WriteChapterBox box = mChooseGangAdapter.getData().get(position);
            long bookId = box.getBookId();
            Intent intent;
            if (mBookId == 0L) {
                intent = new Intent(GlobalSearchActivity.this, BookDetailsActivity.class);
                intent.putExtra("book_id", bookId);
                intent.putExtra("is_gang", true);
                intent.putExtra("chapter_id", box.getId());
                // The word is read at tap time, so the next screen gets whatever is currently in
                // the box.
                intent.putExtra("search_word", mEtSearch.getText().toString().trim());
            } else {
                intent = new Intent(GlobalSearchActivity.this, EditChapterActivity.class);
                intent.putExtra("chapter_id", box.getId());
                intent.putExtra("search_word", mEtSearch.getText().toString().trim());
            }
            startActWithIntent(intent);
        });
        mRvGang.setAdapter(mChooseGangAdapter);
    }

    public SearchChapterAdapter mChooseChapterAdapter;
    /**
     * Chapter results, routed like outlines: book details in global mode and the chapter editor in
     * book mode, but without the is_gang flag.
     */
    public final void initChapterAdapter() {
        mChooseChapterAdapter = new SearchChapterAdapter(mEtSearch.getText().toString().trim());
        mChooseChapterAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            WriteChapterBox box = mChooseChapterAdapter.getData().get(position);
            long bookId = box.getBookId();
            Intent intent;
            if (mBookId == 0L) {
                intent = new Intent(GlobalSearchActivity.this, BookDetailsActivity.class);
                intent.putExtra("book_id", bookId);
                intent.putExtra("chapter_id", box.getId());
                intent.putExtra("search_word", mEtSearch.getText().toString().trim());
            } else {
                intent = new Intent(GlobalSearchActivity.this, EditChapterActivity.class);
                intent.putExtra("chapter_id", box.getId());
                intent.putExtra("search_word", mEtSearch.getText().toString().trim());
            }
            startActWithIntent(intent);
        });
        mRvChapter.setAdapter(mChooseChapterAdapter);
    }

    public SearchTimelineAdapter mSearchTimelineAdapter;
    /**
     * Timeline results: a tap opens the timeline in edit mode and passes along the timeline's own
     * isDesc ordering flag.
     */
    public final void initTimelineAdapter() {
        mSearchTimelineAdapter = new SearchTimelineAdapter(mEtSearch.getText().toString().trim());
        mSearchTimelineAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            TimeLineBox box = mSearchTimelineAdapter.getData().get(position);
            Intent intent = new Intent(getContext(), TimelineDetailsActivity.class)
                    .putExtra("timelineId", box.getId())
                    .putExtra("isDesc", box.getIsDesc())
                    .putExtra("isEditMode", true);
            startActWithIntent(intent);
        });
        mRvTimeline.setAdapter(mSearchTimelineAdapter);
    }

    public SearchRelationRvAdapter mSearchRelationRvAdapter;

    /**
     * Relation-graph results: a tap opens the graph with its name, id and owning book id.
     */
    public final void initRelationAdapter() {
        mSearchRelationRvAdapter = new SearchRelationRvAdapter(mEtSearch.getText().toString().trim());
        mSearchRelationRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            RelationBox box = mSearchRelationRvAdapter.getData().get(position);
            Intent intent = new Intent(getContext(), RelationGraphActivity.class)
                    .putExtra("relation_name", box.getName())
                    .putExtra("relation_id", box.getId())
                    .putExtra("book_id", box.getBookId());
            startActWithIntent(intent);
        });
        mRvRelation.setAdapter(mSearchRelationRvAdapter);
    }

    public SearchMindMapRvAdapter mSearchMindMapRvAdapter;

    /**
     * Mind-map results: a tap opens the map with its id, root node id and title.
     */
    public final void initMindmapAdapter() {
        mSearchMindMapRvAdapter = new SearchMindMapRvAdapter(mEtSearch.getText().toString().trim());
        mSearchMindMapRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            MindMapBox box = mSearchMindMapRvAdapter.getData().get(position);
            Intent intent = new Intent(getContext(), MindMapDetailsActivity.class)
                    .putExtra("mapId", box.getId())
                    .putExtra("rootNodeId", box.getRootNodeId())
                    .putExtra("title", box.getTitle());
            startActWithIntent(intent);
        });
        mRvMindmap.setAdapter(mSearchMindMapRvAdapter);
    }

    /**
     * Book results. The field is null until the first refresh, so the grid adapter first gets a
     * null list.
     */
    public List mBooks;
    public WriteBookListGridAdapter mGridAdapter;

    /**
     * Builds the book grid with 6 columns in landscape, 4 on a pad and 3 otherwise.
     * onConfigurationChanged calls it again so the column count follows rotation. A tap opens a
     * book, a child tap shows a popup menu, and OnOptListener offers the same actions.
     */
    public final void initBookAdapter() {

        mGridAdapter = new WriteBookListGridAdapter(mBooks, mEtSearch.getText().toString().trim());
        mRvBook.setLayoutManager(new GridLayoutManager(getContext(), isLandscape() ? 6 : isPad() ? 4 : 3));

        mGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            WriteBookBox bookBox = mGridAdapter.getData().get(position);
            long bookId = bookBox.getId();
            boolean isType = bookBox.isType();
            // Entries flagged as a type are not opened on tap; only real books go to their details
            // screen.
            if (!isType) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("book_id", bookId);
                startActWithIntent(intent);
            }
        });

        mGridAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            WriteBookBox bookBox = mGridAdapter.getData().get(position);
            List<XPopDataEntity> menus = new ArrayList<>();
            menus.add(new XPopDataEntity(getString(R.string.edit), new XPopDataEntity.OnClick() {
                @Override
                public void onClick(String s) {
                    startActWithIntent(new Intent(getContext(), EditWriteBookActivity.class)
                            .putExtra("book_id", bookBox.getId()));
                }
            }));
            menus.add(new XPopDataEntity(getString(R.string.move), new XPopDataEntity.OnClick() {
                @Override
                public void onClick(String s) {
                    startActWithIntent(new Intent(getContext(), ChooseBookTypeActivity.class)
                            .putExtra("bookId", bookBox.getId()));
                }
            }));
            menus.add(new XPopDataEntity(getContext().getResources().getString(R.string.sort_1), new XPopDataEntity.OnClick() {
                @Override
                public void onClick(String s) {
                    startActWithIntent(new Intent(getContext(), BookSortActivity.class)
                            .putExtra("pid", bookBox.getPid()));
                }
            }));

            // The label toggles between cancel-top and top from isTop. After stickyBook,
            // refreshData reloads the results so the label and order change.
            menus.add(new XPopDataEntity(getString(bookBox.isTop() ? R.string.cancel_tapping : R.string.top), new XPopDataEntity.OnClick() {
                @Override
                public void onClick(String s) {
                    WriteBookDao.stickyBook(bookBox);
                    refreshData();
                }
            }));
            menus.add(new XPopDataEntity(getString(R.string.details), new XPopDataEntity.OnClick() {
                @Override
                public void onClick(String s) {
                    InfoUtil.showDetailInfoOfBook(getContext(), bookBox);
                }
            }));
            // Deleting from the popup asks the user to type 是 into a one-line dialog before
            // anything is removed.
            menus.add(new XPopDataEntity(getString(R.string.delete), new XPopDataEntity.OnClick() {
                @Override
                public void onClick(String s) {
                    DialogUtils.showOneLineEditDialog(getContext()
                            , getString(R.string.delete_work), "⚠️注意：作品《" + bookBox.getName() + "》删除后无法恢复，为防止误触，请输入“是”确认删除"
                            , "请输入“是”", null, null, true, "请输入“是”确认删除", new OnEditDialogClickListener() {
                                @Override
                                public void onRightClick(String et1Content) {
                                    // Only an exact 是 deletes; comparing on the literal also turns
                                    // a null input into the toast branch.
                                    if (!"是".equals(et1Content)) {
                                        MyToastUtil.showToastTop("请输入“是”确认删除");
                                    } else {
                                        WriteBookDao.deleteBook(bookBox.getId());
                                        MyToastUtil.showToastTop("删除成功！");
                                        // Reloads the results so the deleted book leaves the grid
                                        // and the counts.
                                        refreshData();
                                    }
                                }

                                @Override
                                public void onLeftClick(String et1Content) {

                                }
                            });
                }
            }));
            PopUtil.showPop(getContext(), view, menus);
        });

        // Actions raised by the grid adapter itself. Edit, move, top, sort, details and delete
        // mirror the popup menu, and export is added.
        mGridAdapter.setOnOptListener(new WriteBookListGridAdapter.OnOptListener() {
            @Override
            public void onEdit(WriteBookBox box) {
                startActWithIntent(new Intent(getContext(), EditWriteBookActivity.class).putExtra("book_id", box.getId()));
            }

            @Override
            public void onMoveTo(WriteBookBox box) {
                startActWithIntent(new Intent(getContext(), ChooseBookTypeActivity.class).putExtra("bookId", box.getId()));

            }

            @Override
            public void onTop(WriteBookBox box) {
                WriteBookDao.stickyBook(box);
                refreshData();
            }

            @Override
            public void onSort(WriteBookBox box) {
                startActWithIntent(new Intent(getContext(), BookSortActivity.class).putExtra("pid", box.getPid()));
            }

            @Override
            public void onExportBook(WriteBookBox box) {
                WriteExportUtil.exportBook(GlobalSearchActivity.this, null, box.getId());
            }

            @Override
            public void onDelete(WriteBookBox box) {
                // This path uses a two-button confirm instead of typing 是; only the right button
                // deletes and refreshes.
                DialogUtils.showMsgDialog(getContext(), "删除作品", "[" + box.getName() + "]全书所有内容将永久删除，不可撤回，确定要删除吗?", new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        WriteBookDao.deleteBook(box.getId());
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
            }

            @Override
            public void onShowDetails(WriteBookBox box) {
                InfoUtil.showDetailInfoOfBook(getContext(), box);
            }

            @Override
            public void onBatchMode(WriteBookBox box) {

            }
        });

        mRvBook.setAdapter(mGridAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the app-wide editing chapter id to 0 on return from any opened screen, then
        // re-runs the search so edits made there appear.
        MyApp.sEditingChapterId = 0L;
        refreshData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the book grid for the new column count; it is constructed with the current
        // mBooks, so it keeps its results.
        initBookAdapter();
        initGangAdapter();
        // The outline adapter is also rebuilt, and a new adapter has no rows, so mGangs is set
        // back explicitly. The other adapters are not rebuilt and keep their data.
        mChooseGangAdapter.setList(mGangs);
    }

    @Override
    public void initEvent() {
        // refreshData runs only after typing pauses for 400 ms, so a burst of keystrokes causes
        // one search. Errors from the stream are swallowed by the empty consumer.
        RxHelper.debounce(mEtSearch, 400L, new Consumer<TextViewTextChangeEvent>() {
            @Override
            public void accept(TextViewTextChangeEvent textViewTextChangeEvent) {
                refreshData();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });

        mLlBack.setOnClickListener(view -> closeAct());
        // Tapping a history chip copies its word into the box and moves the cursor to the end. The
        // text change then reaches the debounce, which runs the search.
        mFlSearchWord.setOnItemClickListener((parent, adapter, index, position) -> {
            // The position indexes mSearchWords, the same list last handed to the chip adapter by
            // fillSearchWord.
            SearchRecordBox wordBox = mSearchWords.get(position);
            mEtSearch.setText(wordBox.getSearchWord());
            mEtSearch.setSelection(mEtSearch.length());
        });
        mTvClearHistory.setOnClickListener(view -> {
            // After all records are removed, the chips are reloaded so the panel empties at once.
            SearchWordDao.removeAll();
            fillSearchWord();
        });
    }

    public MainFlowLayoutAdapter mFlowLayoutAdapter;
    public List<SearchRecordBox> mSearchWords;

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        String search = mEtSearch.getText().toString().trim();
        // History is reloaded before the current word is stored below, so a new word shows as a
        // chip only on a later refresh.
        fillSearchWord();
        async(new Runnable() {
            @Override
            public void run() {

                // An empty query gets fresh empty lists instead of a search. The second Runnable
                // then shows the history panel and zero counts.
                if (search.isEmpty()) {
                    mBooks = new ArrayList();
                    mJuans = new ArrayList();
                    mChapters = new ArrayList();
                    mGangs = new ArrayList();
                    mTimeLines = new ArrayList();
                    mRelations = new ArrayList();
                    mMinds = new ArrayList();
                } else {
                    // Books are always searched with 0L, even in single-book mode, where the book
                    // section is hidden anyway.
                    mBooks = WriteBookDao.search(search, 0L);
                    // Every other category picks its global query when mBookId is 0 and its
                    // per-book query otherwise.
                    mJuans = mBookId == 0L ? WriteJuanDao.search(search) :  WriteJuanDao.search(search, mBookId);
                    mChapters = mBookId == 0L ? WriteChapterDao.searchChapterGlobal(search) :  WriteChapterDao.searchChapter(mBookId, search);
                    mGangs = mBookId == 0L ? WriteChapterDao.searchGangGlobal(search) :  WriteChapterDao.searchGang(mBookId, search);
                    mTimeLines = mBookId == 0L ?  TimeLineDao.searchGlobal(search) : TimeLineDao.getAllByBookId(mBookId, search);
                    mRelations = mBookId == 0L?  RelationDao.searchGlobal(search) :  RelationDao.getAllByBookId(mBookId, search);
                    mMinds = mBookId == 0L ?  MindMapDao.searchGlobal(search) :  MindMapDao.getAllByBookId(mBookId, search);
                }
                // Only non-empty queries are recorded, so clearing the box never adds a history
                // entry.
                if (!search.isEmpty()) {
                    SearchWordDao.addSearchWord(search);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Exactly one of the two areas is shown: history for an empty query, results
                // otherwise.
                mLlSearchRecord.setVisibility(search.isEmpty() ? View.VISIBLE : View.GONE);
                mSvList.setVisibility(search.isEmpty() ? View.GONE : View.VISIBLE);
                if (mGridAdapter != null) {
                    // Each adapter's highlight word is read from the box again rather than from
                    // the captured query, so it matches the text on screen when this runs.
                    mGridAdapter.setSearchWord(mEtSearch.getText().toString().trim());
                    mGridAdapter.setList(mBooks);
                }
                if (mSearchJuanAdapter != null) {
                    mSearchJuanAdapter.setSearchWord(mEtSearch.getText().toString().trim());
                    mSearchJuanAdapter.setList(mJuans);
                }
                if (mChooseChapterAdapter != null) {
                    mChooseChapterAdapter.setSearchWord(mEtSearch.getText().toString().trim());
                    mChooseChapterAdapter.setList(mChapters);
                }
                if (mChooseGangAdapter != null) {
                    mChooseGangAdapter.setSearchWord(mEtSearch.getText().toString().trim());
                    mChooseGangAdapter.setList(mGangs);
                }
                if (mSearchTimelineAdapter != null) {
                    mSearchTimelineAdapter.setSearchWord(mEtSearch.getText().toString().trim());
                    mSearchTimelineAdapter.setList(mTimeLines);
                }
                if (mSearchRelationRvAdapter != null) {
                    mSearchRelationRvAdapter.setSearchWord(mEtSearch.getText().toString().trim());
                    mSearchRelationRvAdapter.setList(mRelations);
                }
                if (mSearchMindMapRvAdapter != null) {
                    mSearchMindMapRvAdapter.setSearchWord(mEtSearch.getText().toString().trim());
                    mSearchMindMapRvAdapter.setList(mMinds);
                }

                // Headers show the category name and its result count. A null list shows 0; for
                // example, 5 matching chapters gives 章节（5）.
                if (mTvBookQty != null) {
                    mTvBookQty.setText("作品（" + (mBooks == null ? 0 :  mBooks.size()) + "）");
                }
                if (mTvJuanQty != null) {
                    mTvJuanQty.setText("分卷（" + (mJuans == null ? 0 :  mJuans.size()) + "）");
                }
                if (mTvChapterQty != null) {
                    mTvChapterQty.setText("章节（" + (mChapters == null ? 0 :  mChapters.size()) + "）");
                }
                if (mTvGangQty != null) {
                    mTvGangQty.setText("大纲（" + (mGangs == null ? 0 :  mGangs.size()) + "）");
                }
                if (mTvTimelineQty != null) {
                    mTvTimelineQty.setText("时间轴（" + (mTimeLines == null ? 0 :  mTimeLines.size()) + "）");
                }
                if (mTvRelationQty != null) {
                    mTvRelationQty.setText("角色关系图（" + (mRelations == null ? 0 :  mRelations.size()) + "）");
                }
                if (mTvMindmapQty != null) {
                    mTvMindmapQty.setText("思维导图（" + (mMinds == null ? 0 :  mMinds.size()) + "）");
                }

            }
        });
    }

    /**
     * Replaces the chip data with every stored search record and keeps that list in mSearchWords,
     * which chip taps index into.
     */
    public final void fillSearchWord() {
        mSearchWords = SearchWordDao.getAll();
        mFlowLayoutAdapter.setDataList(mSearchWords);
    }

    /**
     * Raw result lists: the first Runnable in refreshData writes them, and the second Runnable and
     * onConfigurationChanged read them.
     */
    public List mJuans;
    public List mChapters;
    public List mGangs;

    public List mTimeLines;
    public List mRelations;
    public List mMinds;

    /**
     * Builds one text chip per SearchRecordBox for the history flow layout.
     */
    public class MainFlowLayoutAdapter extends FlowLayoutAdapter {

        public List dataList;
        public int mCheckedPosition = -1;

        public MainFlowLayoutAdapter(List dataList) {
            this.dataList = dataList;
        }

        /**
         * Swaps in the new list and calls notifyChange so the flow layout rebuilds its chips.
         */
        public void setDataList(List dataList) {
            this.dataList = dataList;
            notifyChange();
        }

        @Override
        public View createView(Context context, FlowLayout parent, int position) {
            // Each element must be a SearchRecordBox, as fillSearchWord supplies.
            SearchRecordBox searchRecordBox =  (SearchRecordBox) dataList.get(position);
            // Sizes go through SimpleUtil.getScaledValue: 30 for horizontal padding, 20 for
            // vertical padding and 40 for the pixel text size.
            int ph = SimpleUtil.getScaledValue(30);
            int pv = SimpleUtil.getScaledValue(20);

            CustomFontTextView tv = new CustomFontTextView(context);
            // White text in night mode and black otherwise, drawn over the tag-shaped background.
            tv.setTextColor(SimpleUtil.getColor(ThemeUtil.isNightMode() ? R.color.colorWhite : R.color.colorBlack));
            tv.setPadding(ph, pv, ph, pv);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleUtil.getScaledValue(40));
            tv.setText(searchRecordBox.getSearchWord());
            tv.setBackgroundResource(R.drawable.bg_shape_tag);
            return tv;
        }

        @Override
        public int getItemCount() {
            // A null list, as at creation, gives zero chips instead of failing.
            return dataList == null ? 0 : dataList.size();
        }
    }
}
