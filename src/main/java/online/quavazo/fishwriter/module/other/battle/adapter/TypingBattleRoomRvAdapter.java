/*
 * Binds room cards for the battle lobby. Each card shows the name, occupancy counts, motivation,
 * target, status text and colour, and a password-lock flag.
 */
package online.quavazo.fishwriter.module.other.battle.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.Room;
import online.quavazo.fishwriter.module.other.widget.ConnectionDotView;

public class TypingBattleRoomRvAdapter extends RvQuickAdapter<Room> {

    public TypingBattleRoomRvAdapter() {
        super(R.layout.rv_item_typing_room);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Room item) {
        helper.setText(R.id.tv_room_name, item.getRoomName());
        // Online, current and max counts of 3, 5 and 8 render as "在线 3 / 5 / 8 人".
        helper.setText(R.id.tv_user_qty, "在线 " + item.getOnlineUsers() + " / " + item.getCurrentUsers() + " / " + item.getMaxUsers() + " 人");
        helper.setText(R.id.tv_motivation, item.getMotivation());
        helper.setText(R.id.tv_target, "拼字目标：" + item.getTargetName());
        helper.setText(R.id.tv_status, item.getStatusName());
        // getStatusColor is passed to setTextColor as a colour value, not as a resource id.
        helper.setTextColor(R.id.tv_status, item.getStatusColor());
        helper.setGone(R.id.iv_lock, item.isHasPassword());
        ConnectionDotView dotView = (ConnectionDotView) helper.getViewNonNull(R.id.dot_view);
        // Every room card shows a connected dot, whatever the room's data.
        dotView.setConnected(true);
    }
}
