/*
 * Shows the stored punctuation entries from FastEditCharDao in a draggable list and lets the user
 * add, edit, delete and reorder them. Every change is written through the DAO and then followed by
 * refreshData, which reloads the whole list into the adapter. The optMode flag switches between
 * two modes. In normal mode a tap edits a row and the floating button adds one. In selection mode
 * a tap toggles a row and the bottom bar deletes the chosen rows. initData must run before
 * initEvent, because initEvent attaches listeners to the adapter that initData creates.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.FastCharManageAdapter;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.event.ToolDataChangeEvent;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class FastCharManageActivity extends ZBaseActivity {

    public TextView mTvTitle;
    public LinearLayout mLlBack;
    public RecyclerView mRv;
    public FloatingActionButton mFabAdd;
    /**
     * True while selection mode is on. It is read by the more button and the back key, and
     * setOptMode is the only place that changes it.
     */
    public boolean optMode;
    public FastCharManageAdapter mAdapter;
    public LinearLayout mLlMore;
    public AppCompatImageView mIvMore;
    public TextView mTvDelete;
    public TextView mTvChooseCount;
    public CheckBox mCbSelectAll;

    @Override
    public void initView(Bundle savedInstanceState) {
        // These views are used by initData and initEvent, so they must be bound before either of
        // them runs.
        mTvTitle = findViewById(R.id.tv_title);
        mLlBack = findViewById(R.id.ll_back);
        mRv = findViewById(R.id.rv);
        mFabAdd = findViewById(R.id.btn_add);
        mLlMore = findViewById(R.id.btn_more);
        mIvMore = findViewById(R.id.iv_more);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvChooseCount = findViewById(R.id.tv_choose_count);
        mCbSelectAll = findViewById(R.id.cb_select_all);
    }

    @Override
    public void initData() {
        mTvTitle.setText("标点符号管理");


        mAdapter = new FastCharManageAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRv));
        // Adds a blank footer of scaled height 250 below the rows, so the last entries can be
        // scrolled up away from the bottom edge.
        mAdapter.addFooterView(EmptyViewUtil.createBottomMarginView(getContext(), SimpleUtil.getScaledValue(250)));
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRv);
        // A drag starts only from the iv_sort view in each row. The false flag keeps a long press
        // from starting a drag, which leaves long press free for the delete prompt.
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
                // By the time a drag ends, the adapter's list already holds the new order. The
                // rows are rebound, and then each position is saved as its sort index. Any
                // exception is only printed, so a failed save leaves the new order on screen but
                // unsaved until the next reload.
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
        // In selection mode a tap flips the row's choose flag and redraws only that row, then
        // recounts the selection. In normal mode it opens the edit dialog instead.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            FastEditCharBox data = mAdapter.getData().get(position);
            if (mAdapter.isChooseMode()) {
                data.setChoose(!data.isChoose());
                mAdapter.notifyItemChanged(position);
                mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
            } else {
                editChar(data);
            }
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A negative position is ignored, but the long press is still reported as handled.
            if (position < 0) {
                return true;
            }
            FastEditCharBox data = mAdapter.getData().get(position);
            confirmDelete(data);
            return true;
        });
        // Checking or unchecking select-all marks every row the same way and refreshes the count
        // label.
        mCbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mAdapter.selectAll(isChecked);
            mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
        });
        mFabAdd.setOnClickListener(v -> addData());
        // The first load of the list happens here, after every listener is in place.
        refreshData();
    }

    /**
     * Asks for confirmation, quoting the entry's value. Only the right button deletes the entry
     * through the DAO, shows a toast and reloads the list; the left button does nothing here.
     */
    public final void confirmDelete(FastEditCharBox charBox) {
        DialogUtils.showMsgDialog(this,
                "删除标点符号",
                "确定删除\"" + charBox.getValue() + "\"吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        FastEditCharDao.delete(charBox, true);
                        MyToastUtil.showToastBottom("删除成功！");
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    public final void editChar(FastEditCharBox wordBox) {
        DialogUtils.showOneLineEditDialog(this,
                "编辑标点符号",
                "请输入",
                wordBox.getValue(),
                true,
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        // The trimmed text is used only for this emptiness check. The value stored
                        // below keeps the input exactly as typed.
                        if (StrUtil.isEmpty(content.trim())) {
                            MyToastUtil.showToastBottom("标点符号不能为空～");
                            return;
                        }
                        wordBox.setValue(content);
                        FastEditCharDao.update(wordBox, true);
                        MyToastUtil.showToastBottom("编辑成功～");
                        refreshData();
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }

    /**
     * With nothing chosen, only a toast is shown. The chosen list is captured before the dialog
     * opens, so confirming deletes exactly the rows chosen when the delete button was tapped.
     */
    private void deleteAll() {
        List<FastEditCharBox> selectedAll = mAdapter.getSelectedAll();
        if (CollectionUtil.isEmpty(selectedAll)) {
            MyToastUtil.showToastBottom("请选择要删除的标点符号");
            return;
        }
        DialogUtils.showMsgDialog(this,
                "删除标点符号",
                "确定删除选中的标点符号吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        FastEditCharDao.delete(selectedAll);
                        MyToastUtil.showToastBottom("删除成功！");
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * Rewrites sortIndex from each row's list position and stamps the current time on every row,
     * then saves the whole list in one DAO call. For example, dragging the third row to the top
     * gives it index 0 and moves the former rows 0 and 1 to indices 1 and 2.
     */
    private void saveSort() {
        List<FastEditCharBox> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FastEditCharBox wordsBox = data.get(i);
            wordsBox.setSortIndex(i);
            wordsBox.setUpdateTime(System.currentTimeMillis());

        }
        FastEditCharDao.update(data);
    }

    /**
     * In selection mode this button shows a close icon, and tapping it just leaves selection mode.
     * Otherwise it opens a popup menu, where the multiple-operation item turns selection mode on.
     */
    private void showMoreMenu(View view) {
        if (optMode) {
            setOptMode();
        } else {
            PopupMenu popup = new PopupMenu(getContext(), view);
            popup.inflate(R.menu.menu_min_gan_word_manage);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    item.setChecked(true);
                    int itemId = item.getItemId();
                    if (itemId == R.id.action_multiple_opt) {
                        setOptMode();
                    }
                    return false;
                }
            });
            popup.show();
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // Applies the theme font to each item of the inflated menu after the popup is
                // shown.
                ThemeUtil.setMenuFont(menu.getItem(i));
            }
        }
    }

    /**
     * Toggles selection mode and keeps the screen in step with it. While selecting, the add button
     * hides, the more icon becomes a close icon and the bottom delete bar appears; leaving the
     * mode reverts all three.
     */
    private void setOptMode() {
        optMode = !optMode;
        mAdapter.setChooseMode(optMode);
        mFabAdd.setVisibility(optMode ? View.GONE : View.VISIBLE);
        mIvMore.setImageResource(optMode ? R.drawable.ic_baseline_close_24 : R.drawable.ic_more_vert_black_24dp);
        findViewById(R.id.ll_bottom_bar).setVisibility(optMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_min_gan_word;
    }

    /**
     * Replaces the adapter's whole list with a fresh read from the DAO and recomputes the
     * selected-count label, so the label matches the list now shown.
     */
    @Override
    public void refreshData(String... param) {
        super.refreshData(param);
        List<FastEditCharBox> all = FastEditCharDao.getAll();
        mAdapter.setList(all);
        mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
    }

    /**
     * Back first leaves selection mode without closing the screen. Only from normal mode does it
     * post a ToolDataChangeEvent carrying true and then close.
     */
    @Override
    public void onBackPressed() {
        if (optMode) {
            setOptMode();
            return;
        }
        EventBusUtil.post(new ToolDataChangeEvent(true));
        super.onBackPressed();
    }

    /**
     * Opens an empty one-line input dialog. Blank or whitespace-only input is refused with a
     * toast; any other text goes to FastEditCharDao.addChar, and then the list reloads.
     */
    private void addData() {
        DialogUtils.showOneLineEditDialog(this,
                "新增标点符号",
                "请输入",
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        if (content.trim().isEmpty()) {
                            MyToastUtil.showToastBottom("标点符号不能为空");
                            return;
                        }
                        FastEditCharDao.addChar(content);
                        MyToastUtil.showToastBottom("添加成功！");
                        refreshData();
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }
}
