/*
 * Shows selectable timeline types as cards, marking the selected ones with the light theme color.
 * Each bind picks the text color and card background from the item's selected flag alone. Because
 * the list update swallows exceptions, a failed update does not reach the caller.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteTimeLineTypeRvAdapter extends BaseItemDraggableAdapter {

    public boolean mIsDialog = false;
    public int mLightColor;

    public WriteTimeLineTypeRvAdapter() {
        super(R.layout.rv_item_card_type);
        mLightColor = ThemeUtil.getLightColor();
    }

    @Override
    public int[] getNestViewIds() {
        // No child view ids are supplied to the base adapter.
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder helper, Object data) {
        final TimeLineTypeBox item = (TimeLineTypeBox) data;

        // A selected card gets light-color text, a fill of the light color at 15% alpha and a
        // colorText10 border. An unselected card gets normal text color, a transparent fill and a
        // colorText20 border. Both cases pass the same 16 and 2 to ShapeUtil.
        helper.setText(R.id.tv_type_name, item.getName())
                .setTextColor(R.id.tv_type_name, item.isSelected() ? mLightColor : getContext().getResources().getColor(R.color.colorText));
        View clCardRoot = helper.getViewNonNull(R.id.cl_card_root);
        if (item.isSelected()) {
            ShapeUtil.setShapeBackground(clCardRoot,
                    ColorUtil.setColorAlpha(mLightColor, 0.15f), 16, 2, getContext().getResources().getColor(R.color.colorText10));
        } else {
            ShapeUtil.setShapeBackground(clCardRoot,
                    Color.TRANSPARENT, 16, 2, getContext().getResources().getColor(R.color.colorText20));
        }
    }

    @Override
    public void setList(List list) {
        // Exceptions from the base update are caught and discarded.
        try {
            super.setList(list);
        } catch (Exception ignore) {
        }
    }
}
