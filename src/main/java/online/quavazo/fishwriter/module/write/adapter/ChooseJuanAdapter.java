/*
 * Lists volumes by name only, one row each, with no selection state and no nested view ids.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;

public class ChooseJuanAdapter extends RvQuickAdapter<WriteJuanBox> {


    public ChooseJuanAdapter() {
        super(R.layout.rv_item_write_choose_juan);
    }

    @Override
    public void convert(BaseViewHolder helper, WriteJuanBox item) {
        // Only the name is bound, so rows show no count or highlight.
        helper.setText(R.id.tv_name, item.getName());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
