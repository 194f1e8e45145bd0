/*
 * Binds final battle standings, one row per user. Each row shows the nickname in a plain or a
 * ShimmerTextView, the score with 字 appended, a rank and a circular avatar. The rank comes from
 * the row position, so it reflects list order rather than comparing scores.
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
import online.quavazo.fishwriter.ui.widget.ShimmerTextView;

/**
 * 拼字对战结果排行榜
 */
public class TypingBattleLeaderboardResultRvAdapter extends RvQuickAdapter<LeaderboardUser> {

    public TypingBattleLeaderboardResultRvAdapter() {
        super(R.layout.rv_item_typing_leader_board_result);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, LeaderboardUser item) {
        helper.setText(R.id.tv_nick_name, item.getNickname());

        // The shimmer size is 42 passed through SimpleUtil.getScaledValue, and it is applied again
        // on every bind.
        ShimmerTextView tvVp = (ShimmerTextView) helper.getViewNonNull(R.id.tv_nick_name_vp);
        tvVp.setTextSize(SimpleUtil.getScaledValue(42));
        tvVp.setText(item.getNickname());
        helper.setGone(R.id.tv_nick_name, item.getIsVp() != 1);
        helper.setGone(R.id.tv_nick_name_vp, item.getIsVp() == 1);

        helper.setText(R.id.tv_battle_value, item.getScore() + "字");
        // Position 0 shows "1" and position 4 shows "5"; the rank is computed only at bind time.
        helper.setText(R.id.tv_order, (helper.getLayoutPosition() + 1) + "");

        AppCompatImageView ivAvatar = (AppCompatImageView) helper.getViewNonNull(R.id.iv_avatar);
        String avatarUrl = item.getAvatar();
        // An empty URL sets the default drawable directly. Otherwise Glide crops the image to a
        // circle and shows the default drawable as placeholder and on error.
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
