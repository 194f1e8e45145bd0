/*
 * Binds each ranking row, filling in the order number, nickname, level and a circle-cropped
 * avatar. The nickname appears in exactly one of two views: the plain tv_name, or the shimmering
 * tv_name_vp when isVp is 1. Rows are recycled, so every view is written on each bind.
 */
package online.quavazo.fishwriter.module.other.fish;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.FishRankingResult;
import online.quavazo.fishwriter.ui.widget.ShimmerTextView;

public class FishRankingRvAdapter extends RvQuickAdapter<FishRankingResult.DataEntity> {

    public FishRankingRvAdapter() {
        super(R.layout.rv_item_fish_ranking);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder helper, FishRankingResult.DataEntity item) {
        // Appending an empty string turns sortIndex and fishLevel into text for setText.
        helper.setText(R.id.tv_order, item.getSortIndex() + "")
                .setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_level, item.getFishLevel() + "");

        // The shimmer view gets its size, scaled from 42 by SimpleUtil.getScaledValue, and its
        // nickname on every bind, even when it will be hidden. This way a recycled row never shows
        // an earlier user's name.
        ShimmerTextView shimmerTextView = helper.getViewNonNull(R.id.tv_name_vp);
        shimmerTextView.setTextSize(SimpleUtil.getScaledValue(42));
        shimmerTextView.setText(item.getNickname());
        // The two setGone calls use opposite conditions. An isVp of 1 hides tv_name and shows
        // tv_name_vp, and any other value, including 0, does the reverse.
        helper.setGone(R.id.tv_name, item.getIsVp() != 1);
        helper.setGone(R.id.tv_name_vp, item.getIsVp() == 1);

        AppCompatImageView avatar = helper.getViewNonNull(R.id.iv_avatar);
        // Both branches set an image, so a recycled row never keeps the previous user's avatar. An
        // empty URL clears any pending load, and a failed load falls back to the same default.
        if (StrUtil.isEmpty(item.getAvatar())) {
            Glide.with(getContext()).clear(avatar);
            avatar.setImageResource(R.drawable.ic_avatar_default);
        } else {
            Glide.with(getContext())
                    .load(item.getAvatar())
                    .placeholder(R.drawable.ic_avatar_default)
                    .error(R.drawable.ic_avatar_default)
                    .circleCrop()
                    .into(avatar);
        }
    }
}
