/*
 * Lets the user reorder the books that WriteBookDao.getAll returns for a parent id by dragging
 * each row's iv_sort handle. initData reads the id from the "pid" extra, then builds the adapter,
 * wires drag support and loads the list. Every drop rewrites the order of the whole list through
 * saveSort.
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
import online.quavazo.fishwriter.module.write.adapter.SortBookAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;

public class BookSortActivity extends ZBaseActivity {

    public SwipeRecyclerView mRvJuan;
    public SortBookAdapter mAdapter;
    public LinearLayout mLlBack;
    public TextView mTvTitle;
    public RelativeLayout mRlTitle;
    /**
     * Parent id used to query books. It is 0 when the intent has no "pid" extra.
     */
    public long pid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_juan_sort;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvJuan = findViewById(R.id.rv_juan);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRlTitle = findViewById(R.id.rl_title);
    }

    @Override
    public void initData() {
        pid = getIntent().getLongExtra("pid", 0L);
        mTvTitle.setText("作品排序");
        mAdapter = new SortBookAdapter();
        ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvJuan);
        mAdapter.enableDragItem(itemTouchHelper, R.id.iv_sort, false);
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

            }

            // Redraws the adapter, whose data already holds the dropped order, then saves that
            // order. Exceptions are printed and swallowed, so a failed save leaves the activity
            // running.
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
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
     * Gives each book its list position as sortIndex; for example, four books become 0, 1, 2 and 3
     * from top to bottom. Each book is also stamped with the current time, and all of them are
     * written with one putAll call.
     */
    private void saveSort() {
        List<WriteBookBox> books = mAdapter.getData();
        for (int i = 0; i < books.size(); i++) {
            books.get(i).setSortIndex(i);
            books.get(i).setUpdateTime(System.currentTimeMillis());
        }
        WriteBookDao.putAll(books);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        List<WriteBookBox> books = WriteBookDao.getAll(false, pid);
        mAdapter.setList(books);
    }
}
