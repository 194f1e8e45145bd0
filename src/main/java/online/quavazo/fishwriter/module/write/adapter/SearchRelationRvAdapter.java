/*
 * Shows relation entries matched by search, reusing the relation row layout. Each name is
 * highlighted against the search word on a rounded background of white or black at 45% alpha,
 * chosen by night mode at bind time. The link icon's flag follows whether the entry has a book id.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.util.SearchUtil;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

/**
 * desc: 关联界面 设定--搜索结果Adapter
 */
public class SearchRelationRvAdapter extends RvQuickAdapter<RelationBox> {
    public String searchWord;

    public SearchRelationRvAdapter(String searchWord) {

        super(R.layout.rv_item_relation_list);
        // Kept for highlighting and read again at each bind.
        this.searchWord = searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }


    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_opt
        };
    }

    @Override
    public void convert(BaseViewHolder helper, RelationBox item) {
        // A book id of 0 gives false. Any other id gives true.
        helper.setGone(R.id.iv_link, item.getBookId() != 0);
        // The options icon is set not visible on every row, even though it is registered for child
        // clicks.
        helper.setVisible(R.id.iv_opt, false);
        TextView tvContent = (TextView) helper.getViewNonNull(R.id.tv_content);
        // Night mode is checked per bind, so rows bound after a mode switch use the new fill.
        ShapeUtil.setShapeBackground(tvContent,
                ColorUtil.setColorAlpha(ThemeUtil.isNightMode() ? Color.BLACK : Color.WHITE, 0.45f),
                12,
                1,
                getContext().getResources().getColor(R.color.colorText10));

        SearchUtil.setSearchContentTextColor(tvContent, searchWord, item.getName());
    }


}
