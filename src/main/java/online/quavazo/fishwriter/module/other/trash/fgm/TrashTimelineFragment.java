/*
 * Lists the timelines returned by TimeLineDao.getTrash for the host TrashActivity's search text,
 * using the same fgm_trash_card layout as the mind-map list, and opens TimelineDetailsActivity for
 * the tapped timeline. initView must run before initData, which creates a WriteTimeLineRvAdapter
 * with setFromTrash(true), and that adapter is needed by initEvent and refreshData. Reloads happen
 * on every onVisible, and on each RefreshTrashEvent received between onStart and onStop.
 */
package online.quavazo.fishwriter.module.other.trash.fgm;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RefreshTrashEvent;
import online.quavazo.fishwriter.module.write.act.TimelineDetailsActivity;
import online.quavazo.fishwriter.module.write.adapter.WriteTimeLineRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.util.EmptyViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashTimelineFragment extends ZBaseFragment {

    public RecyclerView mRvTrash;
    public WriteTimeLineRvAdapter mAdapter;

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
        // The null check covers a detached fragment, where no query runs and the previous list
        // stays. The search text is taken from the host on every call.
        TrashActivity activity = (TrashActivity) getActivity();
        if (activity != null) {
            String searchText = activity.getSearchText();
            List<TimeLineBox> trashChapter =
                    TimeLineDao.getTrash(searchText);
            mAdapter.setList(trashChapter);
        }
    }

    @Override
    public void initData() {
        mAdapter = new WriteTimeLineRvAdapter();
        // Flags the adapter as listing trashed timelines, before it is attached.
        mAdapter.setFromTrash(true);
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(this.getContext(), mRvTrash));
        mRvTrash.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores a position outside the data, for example -1, or 3 when 3 timelines are
            // shown.
            if (position < 0 || position >= mAdapter.getItemCount()) {
                return;
            }
            TimeLineBox timeLine = (TimeLineBox) mAdapter.getData().get(position);
            // The timeline opens with its own isDesc value, edit mode forced off and fromTrash
            // true, so the detail screen starts read-only for a trashed item.
            startActWithIntent(new Intent(getContext(), TimelineDetailsActivity.class)
                    .putExtra("timelineId", timeLine.getId())
                    .putExtra("isDesc", timeLine.getIsDesc())
                    .putExtra("isEditMode", false)
                    .putExtra("fromTrash", true)
            );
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
        // Unregistering in onStop pairs with the register in onStart, so the bus holds this
        // fragment only while it is started.
        EventBusUtil.unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTrashEvent(RefreshTrashEvent event) {
        refreshData();
    }
}
