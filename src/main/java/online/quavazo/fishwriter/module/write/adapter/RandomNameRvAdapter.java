/*
 * Shows a plain list of strings, writing each string into the row's single name text view, with no
 * nested clickable views registered.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;

/**
 * desc: 随机名字Adapter
 */
public class RandomNameRvAdapter extends RvQuickAdapter<String> {

    public RandomNameRvAdapter() {
        super(R.layout.rv_item_random_name);
    }



    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }




}
