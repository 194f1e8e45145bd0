/*
 * Binds WriteJuanBox rows for the draggable sort list, setting only the name on each row and
 * registering no nested view ids.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

public class SortJuanAdapter extends BaseItemDraggableAdapter<WriteJuanBox, BaseViewHolder> {
    public SortJuanAdapter() {
        super(R.layout.rv_item_write_juan_sort);
    }

    @Override
    public void convert(BaseViewHolder holder, WriteJuanBox box) {
        holder.setText(R.id.tv_name, box.getName());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
