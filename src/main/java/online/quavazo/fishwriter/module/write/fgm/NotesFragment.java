/*
 * Shows a browsable, searchable list of notes ("灵感") that can be filtered by linked book, by
 * background colour and by keyword, and lets the user add, edit, copy, pin, mark done, move and
 * delete them. initData builds the list, the colour-filter row and the book spinner. initEvent
 * wires their listeners. Every change funnels into refreshData, which re-queries NoteDao with the
 * current book, keyword and colour and replaces the adapter contents. Keyword typing is debounced
 * through a shared Disposable timer. Sync-restore events and orientation changes also trigger a
 * re-query or a re-layout.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.SimpleSpinner;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.module.write.adapter.NoteRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.NoteBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.NoteDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.EditDialog;
import online.quavazo.fishwriter.ui.widget.dialog.OnNotesDialogClickListener;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotesFragment extends ZBaseFragment {
    public EditDialog mAddDialog;
    public List mAllBooks;
    public FloatingActionButton mBtnAdd;
    public Disposable mDisposable;
    public EditDialog mEditDialog;
    public CustomFontEditText mEtSearch;
    public boolean mHideSearch;
    public boolean mIsDialog;
    public AppCompatImageView mIvPic;
    public LinearLayout mLlNoData;
    public LinearLayout mLlTopSearch;
    public NoteRvAdapter mNoteRvAdapter;
    public RecyclerView mRvDairy;
    public RecyclerView mRvFilter;
    public SimpleSpinner mSpBooks;
    public CustomFontTextView mTvHint;
    /**
     * Null until a spinner row is chosen or matched; refreshData and addNote treat null the same
     * as the id-0 placeholder book.
     */
    public WriteBookBox selectedBook;
    /**
     * The leading null entry is the "all colours" choice; clicking it sets mSearchColor back to
     * null, which refreshData passes on as no colour filter. The remaining entries match colors
     * one-for-one.
     */
    public final String[] filterColors = {null, "#FF5E96F7", "#FF8578F6", "#FF70C497", "#FFF3AC54", "#FFED666B", "#FFBBBBBB", "#FF8D3F45", "#FF2E6C8E", "#FFFDC350", "#FF9C1F5E", "#FF56B2D6", "#FF30B76A"};
    public final String[] colors = {"#FF5E96F7", "#FF8578F6", "#FF70C497", "#FFF3AC54", "#FFED666B", "#FFBBBBBB", "#FF8D3F45", "#FF2E6C8E", "#FFFDC350", "#FF9C1F5E", "#FF56B2D6", "#FF30B76A"};
    /**
     * Current colour filter, or null for none; it is also the default background for new notes.
     */
    public String mSearchColor = null;

    /**
     * The two arguments are read back in initData; a bookId of 0 selects the "未关联作品" placeholder
     * entry.
     */
    public static NotesFragment newInstance(long selectBookId, boolean isDialog) {
        Bundle args = new Bundle();
        args.putLong("bookId", selectBookId);
        args.putBoolean("isDialog", isDialog);
        NotesFragment fragment = new NotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.mSpBooks = (SimpleSpinner) findViewById(R.id.sp_books);
        this.mLlTopSearch = (LinearLayout) findViewById(R.id.ll_top_search);
        this.mEtSearch = (CustomFontEditText) findViewById(R.id.et_search);
        this.mRvFilter = (RecyclerView) findViewById(R.id.rv_filter);
        this.mRvDairy = (RecyclerView) findViewById(R.id.rv_dairy);
        this.mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        this.mIvPic = (AppCompatImageView) findViewById(R.id.iv_pic);
        this.mTvHint = (CustomFontTextView) findViewById(R.id.tv_hint);
        this.mBtnAdd = (FloatingActionButton) findViewById(R.id.btn_add);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_notes;
    }

    @Override
    public void initData() {
        // Stays 0 when there are no arguments, so the placeholder book (id 0) is matched below.
        long selectedBookId = 0;
        this.mHideSearch = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectedBookId = arguments.getLong("bookId");
            this.mIsDialog = arguments.getBoolean("isDialog");
            // newInstance never puts "hideSearch", and Bundle.getBoolean returns false for an
            // absent key, so only callers that set the key themselves can hide the search bar.
            this.mHideSearch = arguments.getBoolean("hideSearch");
        }
        // 8 and 0 are View.GONE and View.VISIBLE.
        this.mLlTopSearch.setVisibility(this.mHideSearch ? 8 : 0);
        this.mNoteRvAdapter = new NoteRvAdapter();
        // The footer counts as one adapter item, which refreshData relies on when deciding whether
        // to show the empty-state view.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, this.mRvDairy, false);
        SimpleUtil.scaleView(footerView);
        this.mNoteRvAdapter.addFooterView(footerView);
        this.mRvDairy.setAdapter(this.mNoteRvAdapter);
        final RvQuickAdapter filterAdapter = new RvQuickAdapter(R.layout.rv_item_notes_color_filter, CollectionUtil.asList(this.filterColors)) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                convert(holder, (String) item);
            }

            @Override
            public int[] getNestViewIds() {
                return new int[0];
            }

            public void convert(BaseViewHolder holder, String item) {
                // The check mark shows on the entry equal to the active filter; Objects.equals
                // makes the null "all" entry checked while no colour is selected.
                holder.setVisible(R.id.iv_color, Objects.equals(NotesFragment.this.mSearchColor, item));
                // The "all" label appears only on the null entry, and only while some colour
                // filter is active.
                holder.setVisible(R.id.tv_all, NotesFragment.this.mSearchColor != null && item == null);
                // A null entry gets colour 0 (fully transparent), so only its 2-px outline in
                // colorText20 shows; coloured entries are filled with their parsed ARGB value and
                // a 12 radius.
                ShapeUtil.setShapeBackground(holder.getViewNonNull(R.id.rl_color), item != null ? Color.parseColor(item) : 0, 12.0f, 2, getContext().getResources().getColor(R.color.colorText20));
            }
        };
        filterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NotesFragment.this.mSearchColor = (String) filterAdapter.getData().get(position);
                // The whole row is redrawn because both the old and the new entry change their
                // check marks.
                filterAdapter.notifyDataSetChanged();
                NotesFragment.this.refreshData();
            }
        });
        this.mRvFilter.setAdapter(filterAdapter);
        this.mAllBooks = WriteBookDao.getAllNonType(true);
        WriteBookBox noneBook = new WriteBookBox();
        noneBook.setId(0L);
        noneBook.setName("未关联作品");
        // Inserted at index 0, so the list from getAllNonType must be mutable; this entry and
        // onMoveToBook both depend on id 0 meaning no linked book.
        this.mAllBooks.add(0, noneBook);
        this.mSpBooks.setLayoutId(R.layout.sp_item).setDropdownLayoutId(R.layout.sp_item).setTextViewId(R.id.tv_sp_content).setItems(this.mAllBooks);
        int selectIndex = 0;
        // Scans for the first book whose id equals the requested id. If none matches, index 0 (the
        // placeholder) is shown while selectedBook stays null, which still queries id 0.
        int i = 0;
        while (true) {
            if (i < this.mAllBooks.size()) {
                WriteBookBox book = (WriteBookBox) this.mAllBooks.get(i);
                if (book.getId() == selectedBookId) {
                    this.selectedBook = book;
                    selectIndex = i;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        this.mSpBooks.setSelection(selectIndex);
        // Applies the initial column count and spacing for the current orientation.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    @Override
    public void initEvent() {
        this.mSpBooks.setOnSimpleSpinnerItemSelectedListener(new SimpleSpinner.OnSimpleSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id, Object item) {
                onItemSelected(parent, view, position, id, (WriteBookBox) item);
            }

            public void onItemSelected(AdapterView parent, View view, int position, long id, WriteBookBox book) {
                NotesFragment.this.selectedBook = book;
                NotesFragment.this.refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });
        this.mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts the debounce timer, so a search runs only after typing
                // pauses.
                NotesFragment.this.findTimer();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.mNoteRvAdapter.setOnNoteMenuClickListener(new NoteRvAdapter.OnNoteMenuClickListener() {
            @Override
            public void onCopy(NoteBox box) {
                if (box == null) {
                    return;
                }
                // Copies the note text as plain text with an empty clip label.
                CopyUtil.copyPlainText("", box.getContent());
                MyToastUtil.showToastTop(SimpleUtil.getString(R.string.copied_to_clipboard));
            }

            @Override
            public void onDetails(NoteBox box) {
                // Counts pure text and text with punctuation separately via WriteTextCountUtil,
                // then formats both timestamps as minute-precision dates, one value per line.
                String sb = "字数(纯文字)：" + WriteTextCountUtil.textCount(box.getContent()) + "\n" + "字数(带标点)：" + WriteTextCountUtil.charCount(box.getContent()) + "\n" + "修改时间：" + DateUtil.formatDate(box.getUpdateTime(), "yyyy/MM/dd HH:mm") + "\n" + "创建时间：" + DateUtil.formatDate(box.getCreateTime(), "yyyy/MM/dd HH:mm");
                DialogUtils.showConfirmMsgDialog(NotesFragment.this.getContext(), "灵感详细信息", sb, "我知道了", null);
            }

            @Override
            public void onMoveToBook(final NoteBox box) {
                // Finds the spinner index of the note's current book so the grid dialog opens with
                // it preselected; a bookId not in mAllBooks falls back to index 0, the
                // placeholder.
                int index = 0;
                while (true) {
                    if (index < NotesFragment.this.mAllBooks.size()) {
                        WriteBookBox book = (WriteBookBox) NotesFragment.this.mAllBooks.get(index);
                        if (book.getId() != box.getBookId()) {
                            index++;
                        } else {
                            break;
                        }
                    } else {
                        index = 0;
                        break;
                    }
                }
                DialogUtils.showGridMenuDialog(NotesFragment.this.getContext(), "关联作品", NotesFragment.this.mAllBooks, index, true, new DialogUtils.OnMenuItemClickListener() {
                    @Override
                    public void onMenuClick(Object obj) {
                        onMenuClick((WriteBookBox) obj);
                    }

                    public void onMenuClick(WriteBookBox book2) {
                        // Choosing the placeholder stores bookId 0, which unlinks the note.
                        box.setBookId(book2.getId());
                        // Every edit path stamps updateTime before NoteDao.update, so the details
                        // dialog shows the latest change.
                        box.setUpdateTime(System.currentTimeMillis());
                        NoteDao.update(box, true);
                        NotesFragment.this.refreshData();
                    }
                });
            }

            @Override
            public void onTop(NoteBox box) {
                if (box == null) {
                    return;
                }
                // Toggles between 1 and 0; any stored value other than 1 is treated as unpinned
                // and becomes 1.
                box.setIsTop(box.getIsTop() == 1 ? 0 : 1);
                box.setUpdateTime(System.currentTimeMillis());
                NoteDao.update(box, true);
                NotesFragment.this.refreshData();
            }

            @Override
            public void onDoneOrNot(NoteBox box) {
                if (box == null) {
                    return;
                }
                // Same toggle rule as pinning: only 1 counts as done.
                box.setIsDone(box.getIsDone() == 1 ? 0 : 1);
                box.setUpdateTime(System.currentTimeMillis());
                NoteDao.update(box, true);
                NotesFragment.this.refreshData();
            }

            @Override
            public void onPreview(NoteBox box) {
                DialogUtils.showConfirmMsgDialog(NotesFragment.this.getContext(), "灵感预览", box.getContent(), "关闭", null);
            }

            @Override
            public void onDelete(NoteBox box) {
                if (box == null) {
                    return;
                }
                NoteDao.deleteNote(box);
                NotesFragment.this.refreshData();
            }
        });
        this.mNoteRvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against negative positions, which RecyclerView reports for views no
                // longer bound to the adapter.
                if (position < 0) {
                    return;
                }
                NoteBox noteBox = (NoteBox) NotesFragment.this.mNoteRvAdapter.getData().get(position);
                NotesFragment.this.editNote(noteBox);
            }
        });
        this.mBtnAdd.setOnClickListener(v -> addNote());
    }

    private void findTimer() {
        // Disposes the pending timer, if any, before starting a new one, so only the last change
        // within 500 ms triggers a refresh.
        cancelDisposable(this.mDisposable);
        this.mDisposable = RxHelper.timer(500L, TimeUnit.MILLISECONDS, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                NotesFragment.this.refreshData(new String[0]);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Opens the edit dialog prefilled with the note's text and colour, and keeps the dialog so
     * onOrientationChanged can resize it. Confirming overwrites content and colour in place, then
     * persists and re-queries.
     */
    public final void editNote(final NoteBox box) {
        this.mEditDialog = DialogUtils.showNotesEditDialog(getContext(), "编辑灵感", this.colors, box.getContent(), box.getBgColor(), false, new OnNotesDialogClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick(String content, String bgColor) {
                box.setContent(content);
                box.setBgColor(bgColor);
                box.setUpdateTime(System.currentTimeMillis());
                NoteDao.update(box, true);
                NotesFragment.this.refreshData();
            }
        });
    }

    public void addNote() {
        // Defaults the new note's colour to the active filter colour, so a note created while
        // filtering stays visible after the refresh; with no filter it starts with the first
        // palette colour.
        this.mAddDialog = DialogUtils.showNotesEditDialog(getContext(), "新建灵感", this.colors, null, this.mSearchColor == null ? this.colors[0] : this.mSearchColor, false, new OnNotesDialogClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick(String content, String bgColor) {
                WriteBookBox writeBookBox = NotesFragment.this.selectedBook;
                long j = 0;
                if (writeBookBox != null) {
                    j = writeBookBox.getId();
                }
                // Links the new note to the selected book, or to id 0 when none is selected.
                NoteDao.addNote(content, bgColor, j);
                NotesFragment.this.refreshData();
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Re-queries each time the fragment becomes visible, picking up edits made elsewhere.
        refreshData(new String[0]);
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        // Visibility defaults to GONE (8); it becomes VISIBLE (0) only when the search bar is
        // hidden and no keyword is typed.
        int i = 8;
        long selectedId = this.selectedBook == null ? 0L : this.selectedBook.getId();
        String kw = this.mEtSearch.getText().toString().trim();
        // The colour-filter row is shown only while the keyword is empty.
        this.mRvFilter.setVisibility(kw.isEmpty() ? 0 : 8);
        SimpleSpinner simpleSpinner = this.mSpBooks;
        if (this.mHideSearch && kw.isEmpty()) {
            i = 0;
        }
        simpleSpinner.setVisibility(i);
        // Hands the keyword to the adapter so it can use the current search term when drawing
        // rows.
        this.mNoteRvAdapter.setSearchWord(kw);
        // The boolean tells the query whether a keyword search is in progress, alongside the book
        // id and the colour filter (null for all colours).
        List notes = NoteDao.getAllNotesByPid(0L, selectedId, !kw.isEmpty(), kw, this.mSearchColor);
        // Book names are attached only for keyword results. Notes with bookId 0 are skipped, and
        // an id with no matching book leaves the name unset.
        if (!kw.isEmpty()) {
            Iterator it = notes.iterator();
            while (it.hasNext()) {
                NoteBox noteBox = (NoteBox) it.next();
                if (noteBox.getBookId() != 0) {
                    WriteBookBox book = WriteBookDao.getBookById(noteBox.getBookId());
                    if (book != null) {
                        noteBox.setBookName(book.getName());
                    }
                }
            }
        }
        this.mNoteRvAdapter.setList(notes);
        // An item count of 1 means only the footer is present, so the empty-state layout is shown;
        // any count other than 1 hides it.
        this.mLlNoData.setVisibility(this.mNoteRvAdapter.getItemCount() != 1 ? 8 : 0);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        // Only a successful restore changes the stored notes, so any other event is ignored.
        if (event == null || !event.isRestoreOk) {
            return;
        }
        refreshData(new String[0]);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // Returns early when called before initView has bound the list.
        if (this.mRvDairy == null) {
            return;
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        boolean horizontal = orientation == 2;
        // Column count by device and orientation: pad landscape 3, pad portrait 2, phone landscape
        // 2, phone portrait 1.
        int column = 1;
        if (isPad()) {
            column = horizontal ? 3 : 2;
        } else if (horizontal) {
            column = 2;
        }
        this.mRvDairy.setLayoutManager(new GridLayoutManager(getContext(), column));
        final int spanCount = column;
        final int spacing = SimpleUtil.getScaledValueByWidth(30);
        int after = this.mRvDairy.getItemDecorationCount();
        // Always removes index 0 as many times as there were decorations, clearing every earlier
        // spacing decoration so repeated orientation changes don't stack offsets.
        for (int i = 0; i < after; i++) {
            this.mRvDairy.removeItemDecorationAt(0);
        }
        this.mRvDairy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column2 = position % spanCount;
                if (false) {
                    outRect.left = spacing - ((spacing * column2) / spanCount);
                    outRect.right = (spacing * (column2 + 1)) / spanCount;
                    if (position < spanCount) {
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing;
                    return;
                }
                // Splits the gap so every column loses the same total width. For example, with
                // spanCount 3 and spacing 30: column 0 gets left 0 and right 20, column 1 gets 10
                // and 10, column 2 gets 20 and 0, giving 30 px between neighbouring items and none
                // at the outer edges.
                outRect.left = (spacing * column2) / spanCount;
                outRect.right = spacing - ((spacing * (column2 + 1)) / spanCount);
                // The first row gets no top inset; every later row is pushed down by one spacing.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        });
        // Keeps any open add or edit dialog sized for the new orientation.
        updateDialogSize(this.mAddDialog);
        updateDialogSize(this.mEditDialog);
    }

    public void findTimer(String keyword) {
        // Setting the text already fires onTextChanged and starts a timer; the explicit call below
        // cancels that timer and restarts it, so one refresh follows after 500 ms.
        this.mEtSearch.setText(keyword);
        findTimer();
    }

    public void cancelSearch() {
        // Clearing the text starts a debounce timer, and the direct refresh updates the list at
        // once, so a second refresh follows 500 ms later.
        this.mEtSearch.setText("");
        refreshData(new String[0]);
    }
}
