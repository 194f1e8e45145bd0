/*
 * Renders card labels as tag chips; every row uses the same showDeleteBtn flag to set the delete
 * icon's visibility.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteCardTagRvAdapter extends RvQuickAdapter<String> {

    public boolean mIsDialog = false;
    public boolean showDeleteBtn;
    public int mLightColor;

    public WriteCardTagRvAdapter() {
        super(R.layout.rv_item_card_tag);
        // Captures the theme's light color once, at construction.
        mLightColor = ThemeUtil.getLightColor();
    }

    public void setShowDeleteBtn(boolean showDeleteBtn) {
        // No rebind is triggered; call it before populating the list.
        this.showDeleteBtn = showDeleteBtn;
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tag_name, item)
                .setGone(R.id.iv_delete, showDeleteBtn);
    }

    @Override
    public void setList(List<String> list) {
        // Failures in the base setList are ignored, so a caller such as WriteCardRvAdapter's bind
        // keeps going.
        try {
            super.setList(list);
        } catch (Exception ignore) {
        }
    }
}
