/*
 * Lists a card's custom attributes as name/value rows, with the delete icon on every row toggled
 * by the single showDeleteBtn flag.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.CardAttrEntity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteCardAttrsRvAdapter extends RvQuickAdapter<CardAttrEntity> {

    public boolean mIsDialog = false;
    public boolean showDeleteBtn;
    public int mLightColor;

    public WriteCardAttrsRvAdapter() {
        super(R.layout.rv_item_card_attr);
        // The light theme color is captured at construction.
        mLightColor = ThemeUtil.getLightColor();
    }

    public void setShowDeleteBtn(boolean showDeleteBtn) {
        // Takes effect only on rows bound after the call; no refresh is triggered.
        this.showDeleteBtn = showDeleteBtn;
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }

    @Override
    public void convert(BaseViewHolder helper, CardAttrEntity item) {
        helper.setText(R.id.tv_attr_name, item.getName())
                .setText(R.id.tv_attr_value, item.getValue())
                .setGone(R.id.iv_delete, showDeleteBtn);
        // The cast requires tv_attr_name in the layout to be a CustomFontTextView, or binding
        // throws ClassCastException. Fake bold is reapplied on each bind so recycled rows stay
        // bold.
        CustomFontTextView tvAttrName = (CustomFontTextView) helper.getViewNonNull(R.id.tv_attr_name);
        tvAttrName.setFakeBold(true);
    }

    @Override
    public void setList(List<CardAttrEntity> list) {
        // Exceptions from the base setList are swallowed, so callers see no failure.
        try {
            super.setList(list);
        } catch (Exception ignore) {
        }
    }
}
