/*
 * Binds a list of DataEntity records into rv_item_vp_info rows, writing getDicNote into the title
 * view and getDicNote2 into the info view.
 */
package online.quavazo.fishwriter.ui.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.DicListEntity;

public class DonateVipInfoRvAdapter extends RvQuickAdapter<DicListEntity.DataEntity> {

    public DonateVipInfoRvAdapter() {
        super(R.layout.rv_item_vp_info);
    }

    @Override
    public void setList(List<DicListEntity.DataEntity> list) {
        super.setList(list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DicListEntity.DataEntity dataEntity) {
        // The setters chain on the same holder, so both texts are set in one statement.
        baseViewHolder.setText(R.id.tv_title, dataEntity.getDicNote())
                .setText(R.id.tv_info, dataEntity.getDicNote2());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
