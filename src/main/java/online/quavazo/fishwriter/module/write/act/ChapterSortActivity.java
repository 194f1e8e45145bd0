/*
 * Lets the user reorder the chapters of one volume by dragging, preview a chapter by tapping it,
 * and renumber the chapter titles from a popup menu. The chapters are loaded into
 * SortChapterAdapter by refreshData using the "juan_id" extra. The adapter's list order is treated
 * as the true order. At the end of each drag, saveSort writes that order back as sort indexes.
 * updateChapterNum does the same while also rewriting the number inside each title, then reloads
 * the list.
 */
package online.quavazo.fishwriter.module.write.act;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.SortChapterAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.ChapterParser;
import online.quavazo.fishwriter.util.StringUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

/**
 * 章节排序
 */
public class ChapterSortActivity extends ZBaseActivity {

    /**
     * Volume whose chapters are listed. It comes from the "juan_id" intent extra, with -1 when the
     * extra is missing.
     */
    public long mJuanId;

    public long mBookId;

    public LinearLayout mLlBack;

    public TextView mTvTitle;

    public TextView mMTvHint;

    public RelativeLayout mRlTitle;

    public SwipeRecyclerView mRvJuan;

    public LinearLayout mBtnMore;

    /**
     * Holds the chapters in display order. saveSort and updateChapterNum both read this list and
     * turn each position into a sort index.
     */
    public SortChapterAdapter mAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mMTvHint = findViewById(R.id.tv_hint);
        mRlTitle = findViewById(R.id.rl_title);
        mRvJuan = findViewById(R.id.rv_juan);
        mBtnMore = findViewById(R.id.btn_more);
        mBtnMore.setVisibility(View.VISIBLE);
        mTvTitle.setText("章节排序");
        mMTvHint.setText("按住右侧图标拖拽即可排序，点击可预览内容");
    }

    @Override
    public int getLayoutId() {
        // The ids come from the launching intent and default to -1 when absent.
        mJuanId = getIntent().getLongExtra("juan_id", -1);
        mBookId = getIntent().getLongExtra("book_id", -1);
        return R.layout.activity_write_juan_sort;
    }

    @Override
    public void initData() {
        mAdapter = new SortChapterAdapter();
        // The callback wraps the adapter so that ItemTouchHelper moves in mRvJuan reorder the
        // adapter's list. enableDragItem limits dragging to the R.id.iv_sort handle, with
        // long-press dragging turned off.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvJuan);
        mAdapter.enableDragItem(itemTouchHelper, R.id.iv_sort, false);

        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                         RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                try {
                    // When a drag finishes, the list is redrawn and the new order is persisted at
                    // once. Any exception is only printed, so the order on screen may then differ
                    // from the stored one.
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
     * Gives each chapter its list position as its sort index, touching only the chapters whose
     * index changed. For example, stored indexes 0,2,1 become 0,1,2: items 1 and 2 get new
     * indexes, a version increment and update times nowTime and nowTime+1.
     */
    private void saveSort() {
        List<WriteChapterBox> data = mAdapter.getData();
        long nowTime = System.currentTimeMillis();
        for (int i = 0; i < data.size(); i++) {
            WriteChapterBox box = data.get(i);
            if (box.getSortIndex() != i) {
                box.setSortIndex(i);
                box.setSortChangeTime(nowTime);
                box.setVersion(box.getVersion() + 1);
                box.setUpdateTime(nowTime);
                // Each changed chapter gets a distinct timestamp that rises in list order.
                nowTime++;
            }
        }
        // The whole list is written, unchanged chapters included.
        WriteChapterDao.putAll(data);
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Negative positions are ignored before the list is indexed.
            if (position < 0) {
                return;
            }
            WriteChapterBox box = mAdapter.getData().get(position);
            previewContent(box);
        });

        mBtnMore.setOnClickListener(v -> {
            showMoreMenu(v);
        });
    }

    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.inflate(R.menu.menu_chapter_sort);

        // 为菜单项设置点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both menu entries renumber the titles: the first uses digits, the second passes
                // true to updateChapterNum for the StringUtil.numberToChinese form. Returning
                // false leaves the click unconsumed.
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.action_update_order_1:
                        updateChapterNum(false);
                        break;
                    case R.id.action_update_order_2:
                        updateChapterNum(true);
                        break;
                }
                return false;
            }
        });

        // 显示菜单
        popupMenu.show();

        // The custom font is applied to each menu item after the menu has been shown.
        Menu popupMenuMenu = popupMenu.getMenu();
        for (int i = 0; i < popupMenuMenu.size(); i++) {
            //获取菜单项
            MenuItem menuItem = popupMenuMenu.getItem(i);
            ThemeUtil.setMenuFont(menuItem);
        }
    }

    /**
     * 预览
     */
    public final void previewContent(WriteChapterBox chapter) {
        DialogUtils.showConfirmMsgDialog(this, chapter.getName(), chapter.getContent(), getString(R.string.close), null);
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        // Replaces the adapter's list with the stored chapters of mJuanId. updateChapterNum calls
        // this again after saving.
        List<WriteChapterBox> all = WriteChapterDao.getAllChapterByJuan(mJuanId, false);
        mAdapter.setList(all);
    }

    /**
     * 更新小标题序号
     */
    public final void updateChapterNum(boolean isChinese) {
        // Numbers the chapters 1..n in list order, and also resets each sort index to position-1.
        // If a title has no number string, that chapter keeps its name and sort index. For
        // example, with digits, if the third chapter's extracted string is "5", its first "5"
        // becomes "3" and its sort index becomes 2.
        List<WriteChapterBox> data = mAdapter.getData();
        long nowTime = System.currentTimeMillis();
        long index = 0;
        for (WriteChapterBox chapter : data) {
            // The index grows before the skip check, so a skipped chapter still uses up its
            // number.
            index ++;
            String numStr = isChinese ? StringUtil.numberToChinese(index) : String.valueOf(index);
            String oldName = chapter.getName();
            String numberStr = ChapterParser.extractChapterNumberString(oldName);
            if (numberStr == null) {
                continue;
            }
            // replaceFirst reads numberStr as a regular expression and replaces only its first
            // match in the title.
            String newName = oldName.replaceFirst(numberStr, numStr);
            // 排序下标从 0 开始，序号从 1 开始
            if (!oldName.equals(newName) || chapter.getSortIndex() != index - 1) {
                chapter.setSortIndex(index - 1);
                chapter.setSortChangeTime(nowTime);
                chapter.setName(newName);
                chapter.setVersion(chapter.getVersion() + 1);
                // Unlike saveSort, this bumps the chapter's own update time by one millisecond
                // instead of using nowTime.
                chapter.setUpdateTime(chapter.getUpdateTime() + 1);
            }
        }

        // The whole list is saved, then reloaded so the renamed titles appear.
        WriteChapterDao.putAll(data);
        refreshData();
    }

}
