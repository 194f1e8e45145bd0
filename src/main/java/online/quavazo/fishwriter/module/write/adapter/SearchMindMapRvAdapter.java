/*
 * Lists mind-map entries in search results using the timeline row layout. Each row has a bold
 * title with the search word highlighted and a remark text. The options icon is kept not visible.
 * Exceptions from setList are discarded.
 */
package online.quavazo.fishwriter.module.write.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.SearchUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

/**
 *
 * desc: 时间轴Adapter，和思维导图共用功能类
 */
public class SearchMindMapRvAdapter extends RvQuickAdapter<MindMapBox> {
    public boolean mIsDialog = false;

    public int mLightColor;
    public String mSearchWord;

    public SearchMindMapRvAdapter(String s) {
        super(R.layout.rv_item_timeline);
        mSearchWord = s;
        mLightColor = ThemeUtil.getLightColor();
    }

    /**
     * Affects only rows bound after the next refresh.
     */
    public void setSearchWord(String mSearchWord) {
        this.mSearchWord = mSearchWord;
    }

    @Override
    public void convert(BaseViewHolder helper, MindMapBox item) {
        // The options icon is set not visible here, although it stays registered for child clicks
        // below. The remark's flag is true when the remark is non-empty.
        helper.setText(R.id.tv_remark, item.getRemark())
                .setVisible(R.id.iv_opt, false)
                .setGone(R.id.tv_remark, !StrUtil.isEmpty(item.getRemark()));

        CustomFontTextView tvName = (CustomFontTextView) helper.getViewNonNull(R.id.tv_name);
        // Set on every bind, so every title is drawn bold.
        tvName.setFakeBold(true);

        SearchUtil.setSearchContentTextColor(tvName, mSearchWord, item.getTitle());
    }


    @Override
    public void setList(@Nullable List<MindMapBox> list) {
        // Any exception from the base setList is dropped without reaching the caller.
        try {
            super.setList(list);
        } catch (Exception ignored) {

        }
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_opt
        };
    }
}
