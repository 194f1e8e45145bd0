/*
 * A screen for managing a stored list of websites, each with a name and a URL, kept through
 * WebHelperDao. The list supports drag-to-reorder, tap to edit, long-press to delete, a
 * multi-select mode with select-all and bulk delete, and a floating add button. initView binds the
 * views, initData builds the adapter and drag helper, and initEvent wires the listeners and then
 * calls refreshData, so initData must run before initEvent. The optMode flag is toggled by
 * setOptMode from both the more button and the back key, and it drives the adapter's choose mode
 * and which controls are visible. Each confirmed add, edit or delete dialog ends in refreshData,
 * which reloads every row from the DAO.
 */
package online.quavazo.fishwriter.module.write.act;

import android.app.Activity;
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
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.WebHelperManageAdapter;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.data.dao.WebHelperDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnWebDialogClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class WebHelperManageActivity extends ZBaseActivity {

    public TextView mTvTitle;

    public LinearLayout mLlBack;

    public RecyclerView mRv;

    public FloatingActionButton mFabAdd;

    public WebHelperManageAdapter mAdapter;

    public LinearLayout mLlMore;

    public AppCompatImageView mIvMore;

    public TextView mTvDelete;

    /**
     * True while multi-select is active. Change it only through setOptMode so the adapter's choose
     * mode, the icons and the bottom bar stay in step with it.
     */
    public boolean optMode = false;

    public TextView mTvChooseCount;
    public CheckBox mCbSelectAll;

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
    }

    @Override
    public void initData() {
        mAdapter = new WebHelperManageAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRv));
        // Adds a footer of blank space, scaled from 250, after the last row.
        mAdapter.addFooterView(EmptyViewUtil.createBottomMarginView(getContext(), SimpleUtil.getScaledValue(250)));
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(itemDragAndSwipeCallback);
        helper.attachToRecyclerView(mRv);
        // Dragging starts only from the iv_sort handle. Passing false keeps long press from
        // starting a drag, which leaves long press free for the delete listener.
        mAdapter.enableDragItem(helper, R.id.iv_sort, false);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // When the drop ends, the adapter's list is already in its new order, so rebinding
                // and then saving records the order the user sees. Any exception is printed and
                // dropped, so a failed save does not crash the screen.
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
        mLlBack.setOnClickListener(v -> {
            // Reports RESULT_OK on exit so the caller can react after websites were edited.
            setResult(Activity.RESULT_OK);
            closeAct();
        });
        mLlMore.setOnClickListener(this::showMoreMenu);
        mTvDelete.setOnClickListener(v -> deleteAll());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            WebHelperBox charBox = mAdapter.getData().get(position);
            // In choose mode a tap toggles that row's selection and recounts the selected rows.
            // Outside choose mode a tap opens the edit dialog instead.
            if (mAdapter.isChooseMode()) {
                charBox.setChoose(!charBox.isChoose());
                mAdapter.notifyItemChanged(position);
                mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
            } else {
                editChar(charBox);
            }
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A negative position has no row behind it, so the event is consumed without opening a
            // dialog.
            if (position < 0) {
                return true;
            }
            WebHelperBox charBox = mAdapter.getData().get(position);
            confirmDelete(charBox);
            return true;
        });
        mCbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking or unchecking the box applies to every row, then the count label is
            // recomputed from the adapter.
            mAdapter.selectAll(isChecked);
            mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
        });
        mFabAdd.setOnClickListener(v -> addData());

        // The first load happens here, after the listeners are in place.
        refreshData();
    }


    public final void confirmDelete(WebHelperBox charBox) {
        DialogUtils.showMsgDialog(this, "删除网站", "确定删除\"" + charBox.getName() + "\"吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                WebHelperDao.delete(charBox, true);
                MyToastUtil.showToastBottom("删除成功！");
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * The box is changed in place only when the dialog is confirmed; cancelling leaves the stored
     * row and the list untouched.
     */
    public final void editChar(WebHelperBox wordBox) {
        DialogUtils.showWebEditDialog(this, "编辑网站", wordBox.getName(),
                wordBox.getUrl(), true, new OnWebDialogClickListener() {
                    @Override
                    public void onRightClick(String title, String url) {
                        wordBox.setName(title);
                        wordBox.setUrl(url);
                        WebHelperDao.update(wordBox, true);
                        MyToastUtil.showToastBottom("编辑成功～");
                        refreshData();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    private void deleteAll() {
        // The selection is captured before the dialog opens. An empty selection shows a toast and
        // opens no dialog.
        List<WebHelperBox> selectedAll = mAdapter.getSelectedAll();
        if (CollectionUtil.isEmpty(selectedAll)) {
            MyToastUtil.showToastBottom("请选择要删除的网站");
            return;
        }
        DialogUtils.showMsgDialog(this, "删除网站", "确定删除选中的网站吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                WebHelperDao.delete(selectedAll);
                MyToastUtil.showToastBottom("删除成功！");
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Each row's sortIndex is set to its current position. For example, dragging the third of
     * three rows to the top gives it 0, and the former first and second rows get 1 and 2. The
     * whole list is then written in a single update call.
     */
    private void saveSort() {
        List<WebHelperBox> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            WebHelperBox charBox = data.get(i);
            charBox.setSortIndex(i);
            charBox.setUpdateTime(System.currentTimeMillis());
        }
        WebHelperDao.update(data);
    }

    private void showMoreMenu(View v) {
        // In multi-select mode this button shows a close icon, so a click leaves the mode instead
        // of opening the menu.
        if (optMode) {
            setOptMode();
            return;
        }
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.inflate(R.menu.menu_min_gan_word_manage);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the multiple-selection item has an action. Returning false reports the
                // click as not consumed.
                item.setChecked(true);
                if (item.getItemId() == R.id.action_multiple_opt) {
                    setOptMode();
                }
                return false;
            }
        });
        popupMenu.show();
        // Fonts are applied to the menu items after the menu is shown.
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ThemeUtil.setMenuFont(item);
        }
    }

    private void setOptMode() {
        // Entering the mode hides the add button and shows the bottom bar, which holds the delete
        // action, the count and select-all. Leaving the mode reverses all three.
        optMode = !optMode;
        mAdapter.setChooseMode(optMode);
        mFabAdd.setVisibility(optMode ? View.GONE : View.VISIBLE);
        mIvMore.setImageResource(optMode ? R.drawable.ic_baseline_close_24 : R.drawable.ic_more_vert_black_24dp);
        View findViewById = findViewById(R.id.ll_bottom_bar);
        findViewById.setVisibility(optMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        // Replaces the whole adapter list with a fresh read, so rows edited in memory are
        // superseded by what the DAO returns.
        List<WebHelperBox> all = WebHelperDao.getAll();
        mAdapter.setList(all);
        mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select mode; only a second press closes the screen with
        // RESULT_OK.
        if (optMode) {
            setOptMode();
            return;
        }
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    private void addData() {
        // Null name and URL open the same dialog used for editing, but with empty fields.
        DialogUtils.showWebEditDialog(this, "新增网站", null, null, true, new OnWebDialogClickListener() {
            @Override
            public void onRightClick(String title, String url) {
                WebHelperDao.add(title, url);
                MyToastUtil.showToastBottom("添加成功！");
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }


    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in initView and also ll_bottom_bar, which
        // setOptMode looks up.
        return R.layout.activity_web_helper_manage;
    }
}
