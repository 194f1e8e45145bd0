/*
 * Shows font dictionary entries as rows, each with a name, a preview image and a button. The
 * button reads "apply" when the entry's exist() is true and "download" otherwise.
 */
package online.quavazo.fishwriter.ui.adapter;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import me.zhouzhuo810.magpiex.utils.GlideUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.DicListEntity;

public class ChooseFontRvAdapter extends RvQuickAdapter<DicListEntity.DataEntity> {

    public ChooseFontRvAdapter() {
        super(R.layout.rv_item_choose_font);
    }

    @Override
    public void convert(BaseViewHolder holder, DicListEntity.DataEntity data) {
        // The button label is picked per row from exist(), so rebinding a row after its font state
        // changes swaps the label.
        holder.setText(R.id.tv_name, data.getDicName())
                .setText(R.id.btn_use_or_download, getContext().getString(data.exist() ? R.string.application : R.string.download));

        AppCompatImageView ivFont = holder.getViewNonNull(R.id.iv_font);
        // The preview image is loaded from whatever getDicNote3 returns, into the row's font image
        // view.
        GlideUtil.load(getContext(), data.getDicNote3(), ivFont);
    }

    @Override
    public int[] getNestViewIds() {
        // Only the use/download button is listed, so it is the one child view the base adapter
        // handles as a nested view.
        return new int[]{
                R.id.btn_use_or_download
        };
    }
}
