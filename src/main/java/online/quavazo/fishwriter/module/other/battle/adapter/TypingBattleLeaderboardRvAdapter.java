/*
 * Binds the live battle leaderboard. Rows are like the result list plus a connection dot and an
 * optional highlight on the current user's row. setHighlightSelf stores the flag and calls
 * notifyDataSetChanged, so every visible row rebinds and repaints its background.
 */
package online.quavazo.fishwriter.module.other.battle.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.LeaderboardUser;
import online.quavazo.fishwriter.module.other.widget.ConnectionDotView;
import online.quavazo.fishwriter.ui.widget.ShimmerTextView;

/**
 * 拼字对战排行榜
 */
public class TypingBattleLeaderboardRvAdapter extends RvQuickAdapter<LeaderboardUser> {

    /**
     * A public field: writing it directly skips the rebind that setHighlightSelf triggers, so
     * shown rows keep their old background.
     */
    public boolean highlightSelf;

    public TypingBattleLeaderboardRvAdapter() {
        super(R.layout.rv_item_typing_leader_board);
    }

    public void setHighlightSelf(boolean highlightSelf) {
        this.highlightSelf = highlightSelf;
        notifyDataSetChanged();
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, LeaderboardUser item) {
        // The background is set on every bind, transparent when not highlighted, so a recycled row
        // cannot keep another user's highlight.
        helper.setBackgroundResource(R.id.cl_leader_root,
                highlightSelf && item.isSelf() ? R.color.colorText10 : R.color.colorTransparent);
        helper.setText(R.id.tv_nick_name, item.getNickname());

        ShimmerTextView tvVp = (ShimmerTextView) helper.getViewNonNull(R.id.tv_nick_name_vp);
        tvVp.setTextSize(SimpleUtil.getScaledValue(42));
        tvVp.setText(item.getNickname());

        ConnectionDotView dotView = (ConnectionDotView) helper.getViewNonNull(R.id.dot_view);
        // The dot is connected only for the exact status "online"; a null or any other status
        // shows disconnected.
        dotView.setConnected("online".equals(item.getConnectionStatus()));

        helper.setGone(R.id.tv_nick_name, item.getIsVp() != 1);
        helper.setGone(R.id.tv_nick_name_vp, item.getIsVp() == 1);

        helper.setText(R.id.tv_battle_value, item.getScore() + "字");
        // The 1-based rank is taken from the layout position, so position 2 shows "3".
        helper.setText(R.id.tv_order, (helper.getLayoutPosition() + 1) + "");

        AppCompatImageView ivAvatar = (AppCompatImageView) helper.getViewNonNull(R.id.iv_avatar);
        String avatarUrl = item.getAvatar();
        // An empty avatar URL goes straight to the default drawable; a non-empty one loads through
        // Glide with the same default as placeholder and error image.
        if (StrUtil.isEmpty(avatarUrl)) {
            ivAvatar.setImageResource(R.drawable.ic_avatar_default);
        } else {
            Glide.with(getContext())
                    .load(avatarUrl)
                    .circleCrop()
                    .error(R.drawable.ic_avatar_default)
                    .placeholder(R.drawable.ic_avatar_default)
                    .into(ivAvatar);
        }
    }
}
