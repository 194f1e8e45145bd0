/*
 * Lists toolbar entries from ToolBarDao in a RecyclerView, where tapping a row toggles its enabled
 * flag and dragging its sort handle reorders the rows. A toggle writes that single entry back
 * straight away. A finished drag renumbers every row by its position and writes the whole list.
 * Pressing back posts ToolBarRefreshEvent before the activity closes.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.ToolBarManageAdapter;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.event.ToolBarRefreshEvent;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.util.EmptyViewUtil;

public class ToolBarManageActivity extends ZBaseActivity {

    public TextView mTvTitle;
    public LinearLayout mLlBack;
    public RecyclerView mRv;
    public LinearLayout mLlMore;
    public AppCompatImageView mIvMore;
    /**
     * Built in initData; initEvent attaches a click listener to it, so initData must run before
     * initEvent.
     */
    public ToolBarManageAdapter mAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvTitle = findViewById(R.id.tv_title);
        mLlBack = findViewById(R.id.ll_back);
        mRv = findViewById(R.id.rv);
        mLlMore = findViewById(R.id.btn_more);
        mIvMore = findViewById(R.id.iv_more);
    }

    @Override
    public void initData() {
        mAdapter = new ToolBarManageAdapter();
        // The empty view appears when the DAO returns no entries; the footers add a cursor row and
        // a bottom margin scaled from 250.
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRv));
        mAdapter.addFooterView(EmptyViewUtil.createCursorViewFooter(getContext(), mRv));
        mAdapter.addFooterView(EmptyViewUtil.createBottomMarginView(getContext(), SimpleUtil.getScaledValue(250)));
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRv);
        // Rows are dragged only by their iv_sort view, through the ItemTouchHelper attached above.
        mAdapter.enableDragItem(itemTouchHelper, R.id.iv_sort, false);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    // Redraws all rows, then persists the new order; a failure in either is caught
                    // and only printed.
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
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Guards the getData lookup below against a negative position.
            if (position < 0) {
                return;
            }

            ToolbarBox item = mAdapter.getData().get(position);
            // The flag is flipped on the adapter's own item, so the redrawn row shows the new
            // state before it is saved.
            item.setEnable(!item.isEnable());
            mAdapter.notifyItemChanged(position);
            ToolBarDao.update(item, true);
        });

        // The first load of the list happens here, after the listeners are in place.
        refreshData();
    }

    private void saveSort() {
        List<ToolbarBox> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            ToolbarBox toolbarBox = data.get(i);
            // Sort index equals list position: dragging the third of four rows to the top gives it
            // 0 and moves the former first row to 1. Every row gets a new update time, even the
            // rows that did not move.
            toolbarBox.setSortIndex(i);
            toolbarBox.setUpdateTime(System.currentTimeMillis());
        }

        ToolBarDao.update(data);
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);

        List<ToolbarBox> dataList = ToolBarDao.getAll();
        // Replaces the adapter's rows with the DAO's current list.
        mAdapter.setList(dataList);
    }

    @Override
    public void onBackPressed() {
        // Posted before the parent's back handling finishes the activity.
        EventBusUtil.post(new ToolBarRefreshEvent());
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tool_bar_manage;
    }
}
