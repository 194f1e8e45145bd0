/*
 * Lists timeline entries found by a search, one rv_item_timeline row per TimeLineBox, passing the
 * name and remark with the stored search word to SearchUtil so matches are marked. The options
 * icon is hidden on every row, and no child views are registered as nested ids.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.SearchUtil;

/**
 * @desc 时间线搜索结果列表，高亮匹配的搜索词
 */
public class SearchTimelineAdapter extends
        RvQuickAdapter<TimeLineBox> {
    /**
     * Read on every bind, so a new value takes effect only when rows are bound again, since
     * setSearchWord does not notify.
     */
    public String searchWord;

    public SearchTimelineAdapter(String searchWord) {
        super(R.layout.rv_item_timeline);
        this.searchWord = searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(BaseViewHolder holder, TimeLineBox item) {
        holder.setVisible(R.id.iv_opt, false)
                .setGone(R.id.tv_remark, !StrUtil.isEmpty(item.getRemark()));
        CustomFontTextView tvName = holder.getViewNonNull(R.id.tv_name);
        CustomFontTextView tvRemark = holder.getViewNonNull(R.id.tv_remark);
        tvName.setFakeBold(true);
        // The name is set here and then handed to SearchUtil, while the remark's text is given
        // only through SearchUtil.
        tvName.setText(item.getName());
        SearchUtil.setSearchContentTextColor(tvName, searchWord, item.getName());
        SearchUtil.setSearchContentTextColor(tvRemark, searchWord, item.getRemark());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }


    @Override
    public void setList(List<TimeLineBox> data) {
        super.setList(data);
    }
}
