/*
 * Shows the current book's quick-insert word cards by title. setIconColor sets an optional text
 * color shared by all rows and rebinds every row.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;

/**
 * 当前书籍快捷词汇
 */
public class FastEditWordsOfBookRvAdapter extends RvQuickAdapter<FastEditWordsOfBookBox> {

    public int iconColor;

    public FastEditWordsOfBookRvAdapter() {
        super(R.layout.rv_item_fast_insert_words);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, FastEditWordsOfBookBox item) {
        helper.setText(R.id.tv_name, item.getTitle());
        // Zero means no color was set, so rows keep the layout's default color. A transparent
        // color of value 0 therefore cannot be chosen.
        if (iconColor != 0) {
            helper.setTextColor(R.id.tv_name, iconColor);
        }
    }

}
