/*
 * Lets the user manage the quick phrases that belong to one book: list them, add, edit, delete one
 * or several, and reorder them by dragging. The book id from the launching intent scopes every
 * load and every insert. After each change, refreshData reloads the adapter from
 * FastEditWordsOfBookDao. The optMode flag switches between normal mode, where a tap edits a
 * phrase, and multi-select mode, where taps toggle selection and the bottom bar offers bulk
 * delete. Back and the more button both leave that mode first.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.FastWordOfBookManageAdapter;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsOfBookDao;
import online.quavazo.fishwriter.module.write.event.ToolDataChangeEvent;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnWordDialogClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class FastWordOfBookManageActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public TextView mTvTitle;
    public RecyclerView mRv;
    public FloatingActionButton mFabAdd;
    public LinearLayout mLlMore;
    public AppCompatImageView mIvMore;
    public TextView mTvDelete;
    public TextView mTvChooseCount;
    public CheckBox mCbSelectAll;
    public RelativeLayout mRlTitle;
    public LinearLayout mLlBottomBar;
    public FastWordOfBookManageAdapter mAdapter;
    public TextView mTvBookName;
    /**
     * Book whose phrases are shown. It is read from the "book_id" intent extra with a default of 0
     * and passed to every DAO load and add.
     */
    public long mBookId;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvTitle = findViewById(R.id.tv_title);
        mLlBack = findViewById(R.id.ll_back);
        mRv = findViewById(R.id.rv);
        mFabAdd = findViewById(R.id.btn_add);
        mLlMore = findViewById(R.id.btn_more);
        mIvMore = findViewById(R.id.iv_more);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvChooseCount = findViewById(R.id.tv_choose_count);
        mCbSelectAll = findViewById(R.id.cb_select_all);
        mRlTitle = findViewById(R.id.rl_title);
        mTvBookName = findViewById(R.id.tv_book_name);
        mLlBottomBar = findViewById(R.id.ll_bottom_bar);
    }

    @Override
    public void initData() {
        mTvTitle.setText("快捷短语管理");
        mBookId = getIntent().getLongExtra("book_id", 0);
        String bookName = getIntent().getStringExtra("book_name");
        mTvBookName.setVisibility(View.VISIBLE);
        mTvBookName.setText("作品：《" + bookName + "》专用短语");
        mAdapter = new FastWordOfBookManageAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRv));
        // Appends a blank footer of 250 scaled units so the list can scroll past its last row.
        mAdapter.addFooterView(EmptyViewUtil.createBottomMarginView(getContext(), SimpleUtil.getScaledValue(250)));
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRv);
        // Dragging starts only from each row's R.id.iv_sort view. saveSort takes the new order
        // from getData, so it relies on the drag having already reordered the adapter's list.
        mAdapter.enableDragItem(itemTouchHelper, R.id.iv_sort, false);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Exceptions from rebinding or saving are caught and printed, so a failed save
                // does not crash the drag gesture.
                try {
                    mAdapter.notifyDataSetChanged();
                    saveSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mLlMore.setOnClickListener(this::showMoreMenu);
        mTvDelete.setOnClickListener(v -> deleteAll());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            FastEditWordsOfBookBox wordBox = mAdapter.getData().get(position);
            // In multi-select mode a tap flips the row's choose flag and recounts the selection
            // from the adapter. Otherwise the tap opens the edit dialog.
            if (mAdapter.isChooseMode()) {
                wordBox.setChoose(!wordBox.isChoose());
                mAdapter.notifyItemChanged(position);
                List<FastEditWordsOfBookBox> selectedAll = mAdapter.getSelectedAll();
                mTvChooseCount.setText("已选中 " + selectedAll.size() + " 条");
            } else {
                editData(wordBox);
            }
        });

        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Negative positions are ignored. Returning true consumes the long press in either
            // case.
            if (position < 0) return true;
            FastEditWordsOfBookBox wordBox = mAdapter.getData().get(position);
            confirmDelete(wordBox);
            return true;
        });

        mCbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Selects or clears every row at once, then refreshes the count text from the
            // adapter's selected list.
            mAdapter.selectAll(isChecked);
            List<FastEditWordsOfBookBox> selectedAll = mAdapter.getSelectedAll();
            mTvChooseCount.setText("已选中 " + selectedAll.size() + " 条");
        });

        mFabAdd.setOnClickListener(v -> addData());

        refreshData();
    }

    /**
     * Asks for confirmation, then deletes this one phrase through the DAO with the flag true,
     * shows a toast and reloads the list. The left button does nothing.
     */
    public final void confirmDelete(FastEditWordsOfBookBox charBox) {
        DialogUtils.showMsgDialog(FastWordOfBookManageActivity.this
                , "删除短语", "确定删除\"" + charBox.getValue() + "\"吗？", new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        FastEditWordsOfBookDao.delete(charBox, true);
                        MyToastUtil.showToastBottom("删除成功！");
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Rewrites every phrase's sortIndex as its current position, stamps each with the current
     * time, then saves the whole list in one update call. For example, dragging C in A, B, C to
     * the top gives C=0, A=1, B=2. Rows whose position did not change are stamped and written too.
     */
    private void saveSort() {
        List<FastEditWordsOfBookBox> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FastEditWordsOfBookBox box = data.get(i);
            box.setSortIndex(i);
            box.setUpdateTime(System.currentTimeMillis());
        }
        FastEditWordsOfBookDao.update(data);
    }

    /**
     * Opens the word dialog prefilled with the phrase's title, value and saved cursor position. On
     * confirm it updates the box in place, saves it and reloads. An empty title falls back to the
     * content with newlines turned into spaces: content "a\nb" with a blank title is stored with
     * the title "a b".
     */
    public final void editData(FastEditWordsOfBookBox wordBox) {
        DialogUtils.showWordEditDialog(this, "编辑快捷短语", wordBox.getTitle(), wordBox.getValue(), wordBox.getCursorIndex(), true, new OnWordDialogClickListener() {
            @Override
            public void onRightClick(String title, String content, int cursorPos) {
                wordBox.setTitle(title.isEmpty() ? content.replace("\n", " ") : title);
                wordBox.setValue(content);
                wordBox.setCursorIndex(cursorPos);
                FastEditWordsOfBookDao.update(wordBox, true);
                MyToastUtil.showToastBottom("编辑成功～");
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    private void deleteAll() {
        // The selection is captured when the delete bar is tapped, and this captured list is what
        // the confirm button deletes. With nothing chosen, only a hint toast is shown.
        List<FastEditWordsOfBookBox> selectedAll = mAdapter.getSelectedAll();
        if (CollectionUtil.isEmpty(selectedAll)) {
            MyToastUtil.showToastBottom("请选择要删除的短语");
            return;
        }

        DialogUtils.showMsgDialog(this, "删除短语", "确定删除选中的短语吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                FastEditWordsOfBookDao.delete(selectedAll);
                MyToastUtil.showToastBottom("删除成功！");
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }


    /**
     * True while multi-select mode is on. Only setOptMode flips it.
     */
    public boolean optMode = false;

    /**
     * In multi-select mode the more button shows the close icon and acts as the exit from that
     * mode. Otherwise it shows a popup whose multi-select item enters the mode.
     */
    private void showMoreMenu(View anchor) {
        if (optMode) {
            setOptMode();
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        menu.inflate(R.menu.menu_min_gan_word_manage);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.action_multiple_opt:
                        setOptMode();
                        break;
                }
                return false;
            }
        });
        menu.show();
        // 设置menu所有字体
        Menu m = menu.getMenu();
        // Fonts are applied after show() to each item of the inflated menu.
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            ThemeUtil.setMenuFont(item);
        }
    }

    /**
     * Flips optMode and keeps the UI in step with it: adapter choose mode, FAB hidden, close icon
     * on the more button, bottom bar shown. Leaving the mode reverses all four.
     */
    private void setOptMode() {
        optMode = !optMode;
        mAdapter.setChooseMode(optMode);
        mFabAdd.setVisibility(optMode ? View.GONE : View.VISIBLE);
        mIvMore.setImageResource(optMode ? R.drawable.ic_baseline_close_24 : R.drawable.ic_more_vert_black_24dp);
        findViewById(R.id.ll_bottom_bar).setVisibility(optMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData(String... args) {
        // Reload path used after every add, edit and delete. It fetches all phrases of mBookId,
        // replaces the adapter list and recomputes the selected count from the new list.
        super.refreshData(args);
        List<FastEditWordsOfBookBox> wordBoxes = FastEditWordsOfBookDao.getAllOfBook(mBookId);
        mAdapter.setList(wordBoxes);
        List<FastEditWordsOfBookBox> selectedAll = mAdapter.getSelectedAll();
        mTvChooseCount.setText("已选中 " + selectedAll.size() + " 条");
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_local_min_gan_word;
    }


    @Override
    public void onBackPressed() {
        // Back first leaves multi-select mode. Only a back press in normal mode posts
        // ToolDataChangeEvent(false) on the event bus before closing.
        if (optMode) {
            setOptMode();
            return;
        }
        ToolDataChangeEvent dataChangeEvent = new ToolDataChangeEvent(false);
        EventBusUtil.post(dataChangeEvent);
        super.onBackPressed();
    }

    /**
     * Opens an empty word dialog with the cursor at 0. On confirm it adds a phrase for mBookId,
     * using the same blank-title fallback as editData, and reloads.
     */
    private void addData() {
        DialogUtils.showWordEditDialog(this, "新增快捷短语", null, null, 0, true, new OnWordDialogClickListener() {
            @Override
            public void onRightClick(String title, String value, int cursorPos) {
                FastEditWordsOfBookDao.add(title.isEmpty() ? value.replace("\n", " ") : title, value, cursorPos, mBookId);
                MyToastUtil.showToastBottom("操作成功～");
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }
}
