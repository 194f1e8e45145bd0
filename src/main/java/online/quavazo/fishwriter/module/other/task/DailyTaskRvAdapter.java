/*
 * Binds each DailyTaskEntity to an rv_item_daily_task row, showing its title, requirement, reward
 * text, claim label and completion status.
 */
package online.quavazo.fishwriter.module.other.task;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.other.model.DailyTaskEntity;

public class DailyTaskRvAdapter extends RvQuickAdapter<DailyTaskEntity> {

    public DailyTaskRvAdapter() {
        super(R.layout.rv_item_daily_task);
    }

    @Override
    public int[] getNestViewIds() {
        // R.id.tv_get is the only id returned. DailyTaskActivity's item-child click listener is
        // what claims a reward.
        return new int[]{R.id.tv_get};
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DailyTaskEntity item) {
        // isGet chooses the claim label, "已领取奖励" or "领取奖励". isDone sets both the status text,
        // "已完成" or "未完成", and tv_get's gone state.
        holder.setText(R.id.tv_task_title, item.getName())
                .setText(R.id.tv_task_desc, item.getDesc())
                .setText(R.id.tv_task_result, item.getResult())
                .setText(R.id.tv_get, item.isGet() ? "已领取奖励" : "领取奖励")
                .setGone(R.id.tv_get, item.isDone())
                .setText(R.id.tv_task_status, item.isDone() ? "已完成" : "未完成");
    }
}
