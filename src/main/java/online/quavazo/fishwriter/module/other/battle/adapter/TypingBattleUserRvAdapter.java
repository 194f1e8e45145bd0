/*
 * Binds the members of a battle room. Each row shows the nickname in a plain or a ShimmerTextView
 * at scaled size 40, a connection dot that is connected only for status "online", a role or
 * readiness label and a circular avatar. An empty avatar URL uses the default drawable; otherwise
 * Glide loads it with that drawable as placeholder and error image.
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
import online.quavazo.fishwriter.data.model.RoomUser;
import online.quavazo.fishwriter.module.other.widget.ConnectionDotView;
import online.quavazo.fishwriter.ui.widget.ShimmerTextView;

public class TypingBattleUserRvAdapter extends RvQuickAdapter<RoomUser> {

    public TypingBattleUserRvAdapter() {
        super(R.layout.rv_item_typing_user);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RoomUser item) {
        helper.setText(R.id.tv_nick_name, item.getNickname());

        ShimmerTextView tvVp = (ShimmerTextView) helper.getViewNonNull(R.id.tv_nick_name_vp);
        tvVp.setTextSize(SimpleUtil.getScaledValue(40));
        tvVp.setText(item.getNickname());

        ConnectionDotView dotView = (ConnectionDotView) helper.getViewNonNull(R.id.dot_view);
        dotView.setConnected("online".equals(item.getConnectionStatus()));

        helper.setGone(R.id.tv_nick_name, item.getIsVp() != 1);
        helper.setGone(R.id.tv_nick_name_vp, item.getIsVp() == 1);

        String value;
        // Owner status outranks readiness. isOwner 1 shows 房主 whatever ready is; otherwise ready 1
        // shows 已准备, and any other value shows 未准备.
        if (item.getIsOwner() == 1) {
            value = "房主";
        } else if (item.getReady() == 1) {
            value = "已准备";
        } else {
            value = "未准备";
        }

        helper.setText(R.id.tv_battle_value, value);
        // The colour depends only on ready, so two owners both labelled 房主 get colorAccent7 if
        // ready is 1 and colorAccent2 otherwise.
        helper.setTextColorRes(R.id.tv_battle_value, item.getReady() == 1 ? R.color.colorAccent7 : R.color.colorAccent2);

        AppCompatImageView ivAvatar = (AppCompatImageView) helper.getViewNonNull(R.id.iv_avatar);
        String avatarUrl = item.getAvatar();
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
