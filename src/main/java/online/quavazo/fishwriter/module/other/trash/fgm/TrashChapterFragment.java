/*
 * Lists the chapters returned by WriteChapterDao.getTrashChapter, filtered by the search text held
 * by the hosting TrashActivity, and opens TrashChapterActivity for the tapped row. The setup hooks
 * depend on each other in order: initView finds the RecyclerView, initData builds the adapter on
 * it, and initEvent and refreshData both use that adapter. The list is queried again each time the
 * fragment becomes visible, and whenever a RefreshTrashEvent arrives while the fragment is
 * started.
 */
package online.quavazo.fishwriter.module.other.trash.fgm;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RefreshTrashEvent;
import online.quavazo.fishwriter.module.other.trash.adapter.TrashAdapter;
import online.quavazo.fishwriter.module.write.act.TrashChapterActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.util.EmptyViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashChapterFragment extends ZBaseFragment {

    public RecyclerView mRvTrash;
    public TrashAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_trash_chapter;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvTrash = findViewById(R.id.rv_trash);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        TrashActivity activity = (TrashActivity) getActivity();
        if (activity != null) {
            String searchText = activity.getSearchText();
            List<WriteChapterBox> trashChapter =
                    WriteChapterDao.getTrashChapter(searchText);
            mAdapter.setList(trashChapter);
        }
    }

    @Override
    public void initData() {
        mAdapter = new TrashAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(this.getContext(), mRvTrash));
        mRvTrash.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Drops stale positions: with 3 items shown, a position of 3 or -1 returns without
            // opening anything.
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return;
            }
            WriteChapterBox chapter = (WriteChapterBox) mAdapter.getData().get(position);
            startActWithIntent(new Intent(getContext(), TrashChapterActivity.class)
                    .putExtra("chapter_id", chapter.getId()));
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // The subscription lives only from onStart to onStop, so events posted while the fragment
        // is stopped are not delivered to it.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrashEvent(RefreshTrashEvent event) {
        refreshData();
    }
}
