/*
 * Lists the mind maps returned by MindMapDao.getTrash for the host TrashActivity's search text,
 * and opens MindMapDetailsActivity for the tapped map. It shares the fgm_trash_card layout with
 * the timeline list. initView supplies the RecyclerView, initData builds a MindMapRvAdapter
 * flagged with setFromTrash(true), and initEvent and refreshData need that adapter to exist. The
 * list is reloaded on every onVisible, and on each RefreshTrashEvent while the fragment is between
 * onStart and onStop.
 */
package online.quavazo.fishwriter.module.other.trash.fgm;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RefreshTrashEvent;
import online.quavazo.fishwriter.module.write.act.MindMapDetailsActivity;
import online.quavazo.fishwriter.module.write.adapter.MindMapRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.util.EmptyViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashMindMapFragment extends ZBaseFragment {

    public RecyclerView mRvTrash;
    public MindMapRvAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_trash_card;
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
        // Skips the reload while detached, when getActivity is null. The search text is read on
        // each call, so it always matches the host's current filter.
        TrashActivity activity = (TrashActivity) getActivity();
        if (activity != null) {
            String searchText = activity.getSearchText();
            List<MindMapBox> trashChapter =
                    MindMapDao.getTrash(searchText);
            mAdapter.setList(trashChapter);
        }
    }

    @Override
    public void initData() {
        mAdapter = new MindMapRvAdapter();
        // The adapter is told it is rendering trash items, before it is attached to the
        // RecyclerView.
        mAdapter.setFromTrash(true);
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(this.getContext(), mRvTrash));
        mRvTrash.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rejects out-of-range positions, for example position 2 when only 2 maps remain.
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return;
            }
            MindMapBox mindMap = (MindMapBox) mAdapter.getData().get(position);
            // Besides the map id, the detail screen gets the root node id and title from the row,
            // plus fromTrash true so it knows the map came from the trash.
            startActWithIntent(new Intent(getContext(), MindMapDetailsActivity.class)
                    .putExtra("mapId", mindMap.getId())
                    .putExtra("rootNodeId",  mindMap.getRootNodeId())
                    .putExtra("title", mindMap.getTitle())
                    .putExtra("fromTrash", true));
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
     * Delivered on the main thread, so the adapter update in refreshData runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrashEvent(RefreshTrashEvent event) {
        refreshData();
    }
}
