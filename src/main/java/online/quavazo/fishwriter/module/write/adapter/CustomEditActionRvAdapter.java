/*
 * Shows edit-action buttons as a draggable list of icons, each tinted with one shared color and
 * given its menu title as its content description. setTextColor stores the color and redraws every
 * row; until it is called, mTextColor is 0.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.MenuData;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

public class CustomEditActionRvAdapter extends BaseItemDraggableAdapter<MenuData, BaseViewHolder> {


    public int mTextColor;

    public CustomEditActionRvAdapter() {
        super(R.layout.rv_item_edit_action);
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
        this.notifyDataSetChanged();
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.rl_action};
    }

    @Override
    public void convert(BaseViewHolder helper, MenuData item) {
        // The icon and its tint are both set on every bind, so a recycled row never keeps another
        // item's icon or an old color.
        helper.setImageResource(R.id.iv_pic, item.imgRes).setIconColor(R.id.iv_pic, mTextColor);
        // The row shows only an icon, so the content description lets screen readers announce the
        // action's title.
        helper.getViewNonNull(R.id.rl_action).setContentDescription(item.title);
    }
}
