/*
 * Shows toolbar tools as icon rows, with an optional tint applied to every icon. Each row's root
 * also carries the tool name as its content description.
 */
package online.quavazo.fishwriter.module.write.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;

public class ToolBarRvAdapter extends RvQuickAdapter<ToolbarBox> {

    /**
     * Zero means no tint is applied and icons keep their drawable colours.
     */
    public int iconColor;

    public ToolBarRvAdapter() {
        super(R.layout.rv_item_tool_bar);
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        // Rebinds all rows so the new colour reaches views already on screen.
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, ToolbarBox box) {
        holder.setImageResource(R.id.iv_tool, box.getIcon());
        if (iconColor != 0){
            holder.setIconColor(R.id.iv_tool, iconColor);
        }
        // Lets accessibility services announce a tool that shows only an icon.
        holder.getViewNonNull(R.id.cl_tool_root).setContentDescription(box.getName());
    }

    @Override
    public void setList(@Nullable List<ToolbarBox> list) {
        super.setList(list);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
