/*
 * Binds ToolbarBox rows for the draggable toolbar management list, showing each tool's name, its
 * icon and its enable switch, set from isEnable.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

public class ToolBarManageAdapter extends BaseItemDraggableAdapter<ToolbarBox, BaseViewHolder> {
    public ToolBarManageAdapter() {
        super(R.layout.rv_item_tool_bar_manage);
    }

    @Override
    public void convert(BaseViewHolder holder, ToolbarBox box) {
        holder.setText(R.id.tv_name, box.getName())
                .setChecked(R.id.sc_enable, box.isEnable())
                .setImageResource(R.id.iv_icon, box.getIcon());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
