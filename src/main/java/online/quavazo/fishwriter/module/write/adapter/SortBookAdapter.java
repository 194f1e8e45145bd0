/*
 * Binds WriteBookBox rows for the draggable book sort list, showing each entry's name and an icon
 * for its kind.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

public class SortBookAdapter extends BaseItemDraggableAdapter<WriteBookBox, BaseViewHolder> {
    public SortBookAdapter() {
        super(R.layout.rv_item_write_book_sort);
    }

    @Override
    public void convert(BaseViewHolder holder, WriteBookBox box) {
        holder.setText(R.id.tv_name, box.getName());
        // Entries whose isType is true get the folder icon and all others the book icon.
        holder.setImageResource(R.id.iv_type, box.isType() ? R.drawable.ic_folder : R.drawable.ic_book_type);

    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
