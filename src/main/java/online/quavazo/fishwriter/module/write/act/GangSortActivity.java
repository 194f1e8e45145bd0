/*
 * Shows the outline entries of one book as a folder tree and lets the user reorder the entries of
 * the current folder by dragging. A breadcrumb header tracks the path. Tapping a folder entry
 * pushes it onto the breadcrumb and moves mPid into it, and tapping a breadcrumb span moves mPid
 * back; both reload through refreshData. Entries that are not folders open a read-only preview of
 * their content. After a drag, saveSort writes the positions of the current folder's entries back
 * through WriteChapterDao.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.breadcrumb.Folder;
import com.belnoria.breadcrumb.FolderChangeListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.SortChapterAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;

public class GangSortActivity extends ZBaseActivity {

    public LinearLayout mLlBack;
    public TextView mTvTitle;
    public TextView mTvHint;
    public RelativeLayout mRlTitle;
    public SwipeRecyclerView mRvJuan;
    public SortChapterAdapter mAdapter;
    public long mJuanId;
    public long mBookId;
    /**
     * Id of the folder being shown. It starts at 0, the root, matching the id "0" of the first
     * breadcrumb span.
     */
    public long mPid;
    public Breadcrumb mBreadcrumb;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvHint = findViewById(R.id.tv_hint);
        mRlTitle = findViewById(R.id.rl_title);
        mRvJuan = findViewById(R.id.rv_juan);
        mTvTitle.setText("大纲排序");
        mTvHint.setText("按住右侧图标拖拽即可排序，点击大纲可预览内容");
    }

    @Override
    public int getLayoutId() {
        // Intent extras are read here, with -1 when an extra is missing.
        mJuanId = getIntent().getLongExtra("juan_id", -1L);
        mBookId = getIntent().getLongExtra("book_id", -1L);
        return R.layout.activity_write_juan_sort;
    }

    @Override
    public void initData() {
        mAdapter = new SortChapterAdapter();
        View breadcrumbHeader = LayoutInflater.from(getContext()).inflate(R.layout.header_breadcrumb_view, mRvJuan, false);
        SimpleUtil.scaleView(breadcrumbHeader);
        mBreadcrumb = breadcrumbHeader.findViewById(R.id.breadcrumb);
        mBreadcrumb.setTypeface(MyApp.getFont());
        // The root span has id "0", which NumberUtil.toLong turns back into mPid 0 when the user
        // taps it.
        mBreadcrumb.addFolderSpan(new Folder("0", "大纲分类"));
        mBreadcrumb.setFolderChangeListener(new FolderChangeListener() {
            @Override
            public void onChange(Folder folder) {
                // Jumping to any breadcrumb span sets mPid from that span's id string and reloads
                // that level.
                mPid = NumberUtil.toLong(folder.getId());
                refreshData();
            }
        });
        // The breadcrumb is an adapter header, so it scrolls with the entries.
        mAdapter.addHeaderView(breadcrumbHeader);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvJuan);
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
     * Compares each entry's stored sortIndex with its list position and changes only those that
     * differ. Each gets the new index, a sortChangeTime shared by the whole batch, version plus
     * one, and a fresh update time. For example, swapping the first two of A(0), B(1), C(2)
     * changes A and B but leaves C's version alone. The full list is still passed to putAll.
     */
    private void saveSort() {
        List<WriteChapterBox> data = mAdapter.getData();
        long timeMillis = System.currentTimeMillis();
        for (int i = 0; i < data.size(); i++) {
            WriteChapterBox chapterBox = data.get(i);
            if (chapterBox.getSortIndex() != i) {
                chapterBox.setSortIndex((long) i);
                chapterBox.setSortChangeTime(timeMillis);
                chapterBox.setVersion(chapterBox.getVersion() + 1);
                chapterBox.setUpdateTime(System.currentTimeMillis());
            }
        }
        WriteChapterDao.putAll(data);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());


        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) return;
            WriteChapterBox chapterBox = mAdapter.getData().get(position);
            // isType true marks a folder: the code descends into it by making its id the parent,
            // pushing a breadcrumb span with its name, and reloading. Any other entry is
            // previewed.
            if (chapterBox.isType()) {
                mPid = chapterBox.getId();
                mBreadcrumb.addFolderSpan(new Folder(String.valueOf(mPid), chapterBox.getName()));
                refreshData();
            } else {
                previewContent(chapterBox);
            }
        });
    }

    private void previewContent(WriteChapterBox chapterBox) {
        // Shows the name and content in a one-button dialog labelled with the close string, with
        // no listener.
        DialogUtils.showConfirmMsgDialog(this, chapterBox.getName(), chapterBox.getContent(), getString(R.string.close), null);
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        // Loads the outline entries of mBookId whose parent is mPid, passing false as the third
        // flag.
        List<WriteChapterBox> chapters =  WriteChapterDao.getAllGang(mBookId, mPid, false);
        mAdapter.setList(chapters);
    }
}
