/*
 * Lists the entries returned by WriteChapterDao.getTrashGang, filtered by the host TrashActivity's
 * search text, and opens TrashChapterActivity with the tapped entry's id. initView must set
 * mRvTrash before initData attaches the adapter, and that adapter must exist before initEvent and
 * refreshData use it. Refreshes happen on each onVisible and on every RefreshTrashEvent received
 * between onStart and onStop.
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

public class TrashGangFragment extends ZBaseFragment {

    public RecyclerView mRvTrash;
    public TrashAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_trash_gang;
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
        // A null activity means the fragment is detached, so the query is skipped and the adapter
        // keeps its previous list. The cast assumes the host is TrashActivity.
        super.refreshData(params);
        TrashActivity activity = (TrashActivity) getActivity();
        if (activity != null) {
            String searchText = activity.getSearchText();
            List<WriteChapterBox> trashGang =
                    WriteChapterDao.getTrashGang(searchText);
            mAdapter.setList(trashGang);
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
            // Guards against a position outside the adapter's data, for example index 5 in a
            // 5-item list.
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return;
            }
            WriteChapterBox chapter = (WriteChapterBox) mAdapter.getData().get(position);
            // Entries of this list are WriteChapterBox rows too, so they open in the same chapter
            // screen, keyed by "chapter_id".
            startActWithIntent(new Intent(getContext(), TrashChapterActivity.class)
                    .putExtra("chapter_id", chapter.getId()));
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }


    /**
     * MAIN thread mode makes EventBus call this on the UI thread, which lets refreshData touch the
     * adapter even when the event is posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrashEvent(RefreshTrashEvent event) {
        refreshData();
    }
}
