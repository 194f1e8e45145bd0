/*
 * Binds typing-battle chat messages into one row layout that holds a system line plus a left and a
 * right bubble. convert sorts each message into one of three kinds: system (type "system"), mine
 * (sender id equals mUserId), or someone else's. It sets a visibility flag for each of the three
 * rows and fills text, time and nickname on both sides, so a recycled row never shows the previous
 * message's content. mUserId is read at construction and read again in setList, so each new list
 * is matched against the current account.
 */
package online.quavazo.fishwriter.module.other.battle.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.ChatMessage;
import online.quavazo.fishwriter.ui.widget.ShimmerTextView;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;

/**
 * 拼字对战聊天列表
 */
public class TypingBattleChatRvAdapter extends RvQuickAdapter<ChatMessage> {

    /**
     * Account id compared with each message's sender; while it is null, no message counts as mine.
     */
    public String mUserId = AccountUtil.getUserId();

    public TypingBattleChatRvAdapter() {
        super(R.layout.rv_item_chat);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChatMessage item) {
        boolean isSystem = "system".equals(item.getType());
        // A system message whose sender matches still counts only as system, because both bubble
        // flags below require !isSystem.
        boolean isMy = mUserId != null && mUserId.equals(item.getUserId());

        helper.setGone(R.id.tv_system_msg, isSystem);
        helper.setText(R.id.tv_system_msg, item.getMessage());

        helper.setGone(R.id.ll_left, !isSystem && !isMy);
        helper.setGone(R.id.ll_right, !isSystem && isMy);

        helper.setText(R.id.tv_time_left, DataUtil.formatTimestamp(item.getTimestamp()));
        helper.setText(R.id.tv_time_right, DataUtil.formatTimestamp(item.getTimestamp()));

        helper.setText(R.id.tv_nick_name_left, item.getNickname());
        helper.setText(R.id.tv_nick_name_right, item.getNickname());

        // In each plain/ShimmerTextView nickname pair exactly one flag is true: isVp 1 flags the
        // Vp view, and any other value flags the plain one.
        helper.setGone(R.id.tv_nick_name_left, item.getIsVp() != 1);
        helper.setGone(R.id.tv_nick_name_left_vp, item.getIsVp() == 1);
        helper.setGone(R.id.tv_nick_name_right, item.getIsVp() != 1);
        helper.setGone(R.id.tv_nick_name_right_vp, item.getIsVp() == 1);

        helper.setText(R.id.tv_msg_left, item.getMessage());
        helper.setText(R.id.tv_msg_right, item.getMessage());

        ShimmerTextView tvRightVp = (ShimmerTextView) helper.getViewNonNull(R.id.tv_nick_name_right_vp);
        tvRightVp.setText(item.getNickname());

        ShimmerTextView tvLeftVp = (ShimmerTextView) helper.getViewNonNull(R.id.tv_nick_name_left_vp);
        tvLeftVp.setText(item.getNickname());

        AppCompatImageView ivLeftAvatar = (AppCompatImageView) helper.getViewNonNull(R.id.iv_avatar_left);
        AppCompatImageView ivRightAvatar = (AppCompatImageView) helper.getViewNonNull(R.id.iv_avatar_right);

        String avatarUrl = item.getAvatar();
        // Only the avatar on the side in use is loaded; system rows reset both to the default
        // drawable. An empty URL skips Glide, and while loading or on failure the default drawable
        // shows too.
        if (isSystem) {
            ivLeftAvatar.setImageResource(R.drawable.ic_avatar_default);
            ivRightAvatar.setImageResource(R.drawable.ic_avatar_default);
        } else if (isMy) {
            if (StrUtil.isEmpty(avatarUrl)) {
                ivRightAvatar.setImageResource(R.drawable.ic_avatar_default);
            } else {
                Glide.with(getContext())
                        .load(avatarUrl)
                        .circleCrop()
                        .error(R.drawable.ic_avatar_default)
                        .placeholder(R.drawable.ic_avatar_default)
                        .into(ivRightAvatar);
            }
        } else {
            if (StrUtil.isEmpty(avatarUrl)) {
                ivLeftAvatar.setImageResource(R.drawable.ic_avatar_default);
            } else {
                Glide.with(getContext())
                        .load(avatarUrl)
                        .circleCrop()
                        .error(R.drawable.ic_avatar_default)
                        .placeholder(R.drawable.ic_avatar_default)
                        .into(ivLeftAvatar);
            }
        }
    }

    @Override
    public void setList(@Nullable List<ChatMessage> list) {
        // The id is refreshed before the base call, so rows bound for the new list use the account
        // that is current now.
        mUserId = AccountUtil.getUserId();
        super.setList(list);
    }
}
