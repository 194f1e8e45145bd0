/*
 * Shows card types as selectable chips in a draggable list, styling each by its isSelected() flag.
 * The selected chip gets the light theme color for its text and a 15%-alpha tint of that color as
 * fill. Other chips get a transparent fill with a fainter stroke.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteCardTypeRvAdapter extends BaseItemDraggableAdapter<CardTypeBox, BaseViewHolder> {

    public boolean mIsDialog = false;
    public int mLightColor;

    public WriteCardTypeRvAdapter() {
        super(R.layout.rv_item_card_type);
        mLightColor = ThemeUtil.getLightColor();
    }

    @Override
    public int[] getNestViewIds() {
        // No nested view ids are registered.
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder helper, CardTypeBox item) {
        helper.setText(R.id.tv_type_name, item.getName())
                .setTextColor(R.id.tv_type_name, item.isSelected() ? mLightColor : getContext().getResources().getColor(R.color.colorText));

        View rootView = helper.getViewNonNull(R.id.cl_card_root);
        // Radius 16 and stroke 2 are the same in both states; only the fill and stroke colors
        // change, e.g. alpha 0.15 of mLightColor for the selected fill.
        if (item.isSelected()) {
            ShapeUtil.setShapeBackground(rootView, ColorUtil.setColorAlpha(mLightColor, 0.15f), 16, 2, getContext().getResources().getColor(R.color.colorText10));
        } else {
            ShapeUtil.setShapeBackground(rootView, Color.TRANSPARENT, 16, 2, getContext().getResources().getColor(R.color.colorText20));
        }

    }

    @Override
    public void setList(List<CardTypeBox> list) {
        try {
            // Exceptions from the base setList are dropped silently.
            super.setList(list);
        } catch (Exception ignore) {
        }
    }
}
