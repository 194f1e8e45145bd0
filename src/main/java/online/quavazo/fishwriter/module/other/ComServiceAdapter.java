/*
 * Adapter that binds each OtherServiceEntity to a row of the rv_item_other_menu layout, showing
 * its title and its description.
 */
package online.quavazo.fishwriter.module.other;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.other.model.OtherServiceEntity;

public class ComServiceAdapter extends RvQuickAdapter<OtherServiceEntity> {

    public ComServiceAdapter() {
        super(R.layout.rv_item_other_menu);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, OtherServiceEntity otherServiceEntity) {
        // The BaseViewHolder setters return the holder, so both texts are set in one chained
        // statement.
        baseViewHolder.setText(R.id.tv_title, otherServiceEntity.title).setText(R.id.tv_content, otherServiceEntity.desc);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
