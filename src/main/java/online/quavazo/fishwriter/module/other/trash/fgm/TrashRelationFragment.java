/*
 * Lists the relations returned by RelationDao.getTrash for the search text of the host
 * TrashActivity, and opens RelationGraphActivity for a tapped relation. The hooks must run in
 * order: initView sets mRvTrash, initData attaches a RelationRvAdapter marked setFromTrash(true),
 * and initEvent and refreshData then use that adapter. Data is re-fetched whenever the fragment
 * becomes visible, and on RefreshTrashEvent while the fragment is registered between onStart and
 * onStop.
 */
package online.quavazo.fishwriter.module.other.trash.fgm;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RefreshTrashEvent;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.write.adapter.RelationRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.util.EmptyViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashRelationFragment extends ZBaseFragment {

    public RecyclerView mRvTrash;
    public RelationRvAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_trash_relation;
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
        // When getActivity returns null the fragment is not attached, so nothing is queried and
        // the adapter keeps its current list. A host of another type would make the cast fail.
        TrashActivity activity = (TrashActivity) getActivity();
        if (activity != null) {
            String searchText = activity.getSearchText();
            List<RelationBox> trashChapter =
                    RelationDao.getTrash(searchText);
            mAdapter.setList(trashChapter);
        }
    }

    @Override
    public void initData() {
        mAdapter = new RelationRvAdapter();
        // Marks the adapter as showing trashed relations, before the empty view and RecyclerView
        // are set.
        mAdapter.setFromTrash(true);
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(this.getContext(), mRvTrash));
        mRvTrash.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Stops a click on a position the data no longer holds, for example position 4 in a
            // 4-item list.
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return;
            }
            RelationBox relation = (RelationBox) mAdapter.getData().get(position);
            // The graph screen gets the relation's name, id and owning book id, plus fromTrash
            // true to mark the trash entry point.
            startActWithIntent(new Intent(getContext(), RelationGraphActivity.class)
                    .putExtra("relation_name", relation.getName())
                    .putExtra("relation_id", relation.getId())
                    .putExtra("book_id", relation.getBookId())
                    .putExtra("fromTrash", true)
            );
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only while started, so a RefreshTrashEvent posted after
        // onStop does not reach it.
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
