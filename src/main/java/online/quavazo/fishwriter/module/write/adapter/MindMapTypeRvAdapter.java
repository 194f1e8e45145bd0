/*
 * Binds card-type items into a draggable list, one name per row. Selection drives two things
 * together: the name is drawn in the theme's light color or the normal text color, and the card
 * root gets either a tint of that light color or a transparent fill. The light color is read once,
 * when the adapter is built.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

/**
 *
 * desc: 思维导图卡片类型Adapter
 */
public class MindMapTypeRvAdapter extends BaseItemDraggableAdapter<MindMapTypeBox, BaseViewHolder> {
    public boolean mIsDialog = false;

    public int mLightColor;

    public MindMapTypeRvAdapter() {
        super(R.layout.rv_item_card_type);
        // Captured once, so rows bound later keep this color even if the theme changes while the
        // adapter lives.
        mLightColor = ThemeUtil.getLightColor();
    }


    @Override
    public void convert(BaseViewHolder helper, MindMapTypeBox item) {
        helper.setText(R.id.tv_type_name, item.getName())
                .setTextColor(R.id.tv_type_name, item.isSelected() ? mLightColor : getContext().getResources().getColor(R.color.colorText));

        View clRoot = helper.getViewNonNull(R.id.cl_card_root);
        // A selected card is filled with the light color at 15% alpha and bordered with
        // colorText10. An unselected card is transparent with the colorText20 border. Every other
        // argument is the same in both branches.
        if (item.isSelected()) {
            ShapeUtil.setShapeBackground(clRoot,
                    ColorUtil.setColorAlpha(mLightColor, 0.15f),
                    16, 2,
                    getContext().getResources().getColor(R.color.colorText10));
        } else {
            ShapeUtil.setShapeBackground(clRoot,
                    Color.TRANSPARENT,
                    16, 2,
                    getContext().getResources().getColor(R.color.colorText20));
        }

    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void setList(@Nullable List<MindMapTypeBox> list) {
        // Any exception from the base setList is discarded here, so a failed update reaches no
        // caller.
        try {
            super.setList(list);
        } catch (Exception ignored) {

        }
    }

}
