/*
 * Manages auto-replace rules. It lists rules that are not deleted, and lets the user add one with
 * the floating button, edit one by tapping, delete one by long-pressing, reorder by dragging the
 * iv_sort handle, or switch to a multi-select mode and delete the checked ones. Every change goes
 * through AutoReplaceDao, posts AutoReplaceRuleChangeEvent and calls refreshData, which reloads
 * the list from the DAO instead of patching the adapter. initEvent uses mAdapter and ends with the
 * first refreshData, so initData must have built the adapter before it runs.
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

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.AutoReplaceManageAdapter;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.event.AutoReplaceRuleChangeEvent;
import online.quavazo.fishwriter.module.write.event.ToolDataChangeEvent;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnAutoReplaceDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class AutoReplaceManageActivity extends ZBaseActivity {

    /**
     * True while multi-select mode is on. setOptMode flips it together with the adapter's choose
     * mode, so the two stay in step.
     */
    public boolean optMode;
    public RecyclerView mRv;
    public AutoReplaceManageAdapter mAdapter;
    public TextView mTvTitle;
    public LinearLayout mLlBack;
    public FloatingActionButton mFabAdd;
    public LinearLayout mLlMore;
    public AppCompatImageView mIvMore;
    public TextView mTvDelete;
    public TextView mTvChooseCount;
    public CheckBox mCbSelectAll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_replace_manage;
    }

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
        mTvTitle.setText("自动替换规则管理");
        mAdapter = new AutoReplaceManageAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRv));
        // A blank footer of scaled height 250 pads the end of the list below the last rule.
        mAdapter.addFooterView(EmptyViewUtil.createBottomMarginView(getContext(), SimpleUtil.getScaledValue(250)));
        // The drag callback is attached to the RecyclerView, and the adapter is then given that
        // helper with iv_sort as the drag handle.
        ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRv);
        mAdapter.enableDragItem(itemTouchHelper, R.id.iv_sort, false);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                // After a drop, the adapter data already holds the new order, so it is redrawn and
                // then persisted. Any exception is printed and swallowed, so the activity keeps
                // running.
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
        // In choose mode a tap toggles the row's choose flag and recounts the selection. Otherwise
        // it opens the edit dialog for that rule.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            AutoReplaceBox wordBox = mAdapter.getData().get(position);
            if (mAdapter.isChooseMode()) {
                wordBox.setChoose(!wordBox.isChoose());
                mAdapter.notifyItemChanged(position);
                mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
            } else {
                editData(wordBox);
            }
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // A negative position is consumed without action, so get() is never called with it.
            if (position < 0) {
                return true;
            }
            AutoReplaceBox wordBox = mAdapter.getData().get(position);
            confirmDelete(wordBox);
            return true;
        });
        // Select-all checks or clears every row through the adapter, then refreshes the
        // selected-count label.
        mCbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mAdapter.selectAll(isChecked);
            mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
        });
        mFabAdd.setOnClickListener(v -> {
            addData();
        });
        refreshData();
    }

    /**
     * Only the right button deletes: the rule goes to AutoReplaceDao.delete with true, listeners
     * get the change event, and the list is reloaded. The left button leaves everything unchanged.
     */
    public final void confirmDelete(AutoReplaceBox wordBox) {
        DialogUtils.showMsgDialog(this, "删除规则", "确定删除\"" + wordBox.getContentA() + "\"吗？", new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                AutoReplaceDao.delete(wordBox, true);
                MyToastUtil.showToastBottom("删除成功！");
                EventBusUtil.post(new AutoReplaceRuleChangeEvent());
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * Writes the on-screen order back by making each rule's sortIndex its list position. For
     * example, after the third of three rules is dragged to the top, it gets 0 and the other two
     * get 1 and 2. Each rule is stamped with the current time, and the whole list is updated in
     * one call before the event is posted.
     */
    public final void saveSort() {
        List<AutoReplaceBox> wordBoxes = mAdapter.getData();
        for (int i = 0; i < wordBoxes.size(); i++) {
            wordBoxes.get(i).setSortIndex(i);
            wordBoxes.get(i).setUpdateTime(System.currentTimeMillis());
        }
        AutoReplaceDao.update(wordBoxes);
        EventBusUtil.post(new AutoReplaceRuleChangeEvent());
    }

    /**
     * The dialog starts with the rule's current texts and cursor index. On confirm, the same
     * AutoReplaceBox the adapter holds is changed in place, saved, and the list reloaded from the
     * DAO.
     */
    public final void editData(AutoReplaceBox wordBox) {
        DialogUtils.showAutoReplaceEditDialog(this, "编辑自动替换规则", wordBox.getContentA(), wordBox.getContentB(), wordBox.getCursorIndex(), true, new OnAutoReplaceDialogClickListener() {
            @Override
            public void onRightClick(String ca, String cb, int cursor) {
                wordBox.setContentA(ca);
                wordBox.setContentB(cb);
                wordBox.setCursorIndex(cursor);
                AutoReplaceDao.update(wordBox, true);
                MyToastUtil.showToastBottom("编辑成功～");
                EventBusUtil.post(new AutoReplaceRuleChangeEvent());
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * The selection is read once, before the dialog opens. With nothing selected only a toast
     * appears; otherwise confirming deletes exactly that captured list.
     */
    private void deleteAll() {
        List<AutoReplaceBox> allSelected = mAdapter.getSelectedAll();
        if (CollectionUtil.isEmpty(allSelected)) {
            MyToastUtil.showToastBottom("请选择要删除的规则");
        } else {
            DialogUtils.showMsgDialog(this, "删除规则", "确定删除选中的规则吗？", new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    AutoReplaceDao.delete(allSelected);
                    MyToastUtil.showToastBottom("删除成功！");
                    EventBusUtil.post(new AutoReplaceRuleChangeEvent());
                    refreshData();
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
    }

    /**
     * In multi-select mode the more button shows a close icon and simply leaves the mode.
     * Otherwise it pops up a menu whose one handled item, action_multiple_opt, enters the mode,
     * and the theme font is applied to each item after show().
     */
    private void showMoreMenu(View view) {
        if (optMode) {
            setOptMode();
        } else {
            PopupMenu popupMenu = new PopupMenu(getContext(), view);
            popupMenu.inflate(R.menu.menu_min_gan_word_manage);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    item.setChecked(true);
                    if (item.getItemId() == R.id.action_multiple_opt) {
                        setOptMode();
                    }
                    return false;
                }
            });
            popupMenu.show();
            Menu menu = popupMenu.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                ThemeUtil.setMenuFont(menu.getItem(i));
            }
        }
    }

    /**
     * Calling this twice restores the starting state. In multi-select mode the add button is
     * hidden, the more icon becomes a close icon and ll_bottom_bar is shown.
     */
    public final void setOptMode() {
        optMode = !optMode;
        mAdapter.setChooseMode(optMode);
        mFabAdd.setVisibility(optMode ? View.GONE : View.VISIBLE);
        mIvMore.setImageResource(optMode ? R.drawable.ic_baseline_close_24 : R.drawable.ic_more_vert_black_24dp);
        findViewById(R.id.ll_bottom_bar).setVisibility(optMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        // Reloads every non-deleted rule and replaces the adapter list, then recounts the
        // selection from the new objects, so the label matches the choose flags the reloaded rules
        // carry.
        List<AutoReplaceBox> wordBoxes = AutoReplaceDao.getAllNoDeleted();
        mAdapter.setList(wordBoxes);
        mTvChooseCount.setText("已选中 " + mAdapter.getSelectedAll().size() + " 条");
    }

    @Override
    public void onBackPressed() {
        if (optMode) {
            setOptMode();
        } else {
            ToolDataChangeEvent event = new ToolDataChangeEvent(false);
            EventBusUtil.post(event);
            super.onBackPressed();
        }
    }

    public final void addData() {
        // The add dialog opens with no texts and cursor 0. The new rule is stored with an empty
        // string as the fourth argument, then the list is reloaded.
        DialogUtils.showAutoReplaceEditDialog(this, "新增自动替换规则", null, null, 0, true, new OnAutoReplaceDialogClickListener() {
            @Override
            public void onRightClick(String ca, String cb, int cursor) {
                AutoReplaceDao.add(ca, cb, cursor, "");
                MyToastUtil.showToastBottom("编辑成功～");
                EventBusUtil.post(new AutoReplaceRuleChangeEvent());
                refreshData();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }
}
