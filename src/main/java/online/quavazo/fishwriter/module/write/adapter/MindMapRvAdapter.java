/*
 * Binds MindMapBox items into a draggable list that reuses the timeline row layout. The title is
 * written through SearchUtil with the current search word, and a remark line is optional. The
 * option icon is declared as a nested view id, and its visibility depends on whether the list
 * shows trashed items.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.SearchUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class MindMapRvAdapter extends BaseItemDraggableAdapter<MindMapBox, BaseViewHolder> {

    public boolean mIsDialog = false;
    public boolean mFromTrash = false;
    public String searchWord;
    public int mLightColor;

    public MindMapRvAdapter() {
        super(R.layout.rv_item_timeline);
        // The light color is read only once here, so a later theme change does not update it.
        mLightColor = ThemeUtil.getLightColor();
    }

    /**
     * Sets the flag without notifying, so callers must refresh the list before bound rows change.
     * setSearchWord works the same way.
     */
    public void setFromTrash(boolean fromTrash) {
        mFromTrash = fromTrash;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    @SuppressWarnings("RestrictedApi")
    public void convert(BaseViewHolder helper, MindMapBox item) {
        // The remark view's visibility follows whether the remark is empty.
        helper.setText(R.id.tv_remark, item.getRemark())
                .setVisible(R.id.iv_opt, !mFromTrash)
                .setGone(R.id.tv_remark, !StrUtil.isEmpty(item.getRemark()))
        ;

        CustomFontTextView tvName = helper.getViewNonNull(R.id.tv_name);
        tvName.setFakeBold(true);
        SearchUtil.setSearchContentTextColor(tvName, searchWord, item.getTitle());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_opt
        };
    }

    @Override
    public void setList(List list) {
        // 忽略刷新列表时抛出的异常
        try {
            super.setList(list);
        } catch (Exception e) {
        }
    }
}
