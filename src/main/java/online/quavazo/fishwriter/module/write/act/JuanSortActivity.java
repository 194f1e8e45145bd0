/*
 * Lists the volumes of one book and lets the user reorder them by dragging a handle. When a row is
 * dropped, saveSort writes each volume's position back through WriteJuanDao. The book id comes
 * from the launching intent and drives the single load in refreshData.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.SortJuanAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;

public class JuanSortActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public TextView mTvTitle;
    public RelativeLayout mRlTitle;
    public SwipeRecyclerView mRvJuan;
    public SortJuanAdapter mAdapter;
    public long mBookId;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlTitle = findViewById(R.id.rl_title);
        mRvJuan = findViewById(R.id.rv_juan);
    }

    @Override
    public int getLayoutId() {
        // Read here, with -1 when the extra is missing.
        mBookId = getIntent().getLongExtra("book_id", -1L);
        return R.layout.activity_write_juan_sort;
    }

    @Override
    public void initData() {
        mAdapter = new SortJuanAdapter();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvJuan);
        // Dragging starts only from the R.id.iv_sort view in each row. saveSort reads the new
        // order from getData afterwards.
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
                // Exceptions from rebinding or saving are printed and swallowed.
                try {
                    mAdapter.notifyDataSetChanged();
                    saveSort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRvJuan.setAdapter(mAdapter);
        refreshData();
    }

    /**
     * Only volumes whose stored sortIndex differs from their position get the new index and a
     * fresh update time. For example, moving the last of A(0), B(1), C(2) to the top rewrites all
     * three, while swapping B and C leaves A untouched. The whole list is still handed to putAll.
     */
    private void saveSort() {
        List<WriteJuanBox> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            WriteJuanBox juanBox = data.get(i);
            if (juanBox.getSortIndex() != i) {
                juanBox.setSortIndex((long) i);
                juanBox.setUpdateTime(System.currentTimeMillis());
            }
        }
        WriteJuanDao.putAll(data);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        // Loads the volumes of mBookId through getOnlyJuan and replaces the adapter list.
        List<WriteJuanBox> hideJuans =  WriteJuanDao.getOnlyJuan(mBookId);
        mAdapter.setList(hideJuans);
    }
}
