/*
 * Shows a draggable list of timeline entries, each with a remark and a name whose text SearchUtil
 * colors against the current search word. Setting the search word or the trash flag does not
 * redraw; both apply from the next bind.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.SearchUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteTimeLineRvAdapter extends BaseItemDraggableAdapter {

    public boolean mIsDialog = false;
    public String searchWord;
    public boolean mFromTrash = false;
    public int mLightColor;

    public WriteTimeLineRvAdapter() {
        super(R.layout.rv_item_timeline);
        mLightColor = ThemeUtil.getLightColor();
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_opt};
    }

    public void setFromTrash(boolean fromTrash) {
        mFromTrash = fromTrash;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(BaseViewHolder helper, Object data) {
        final TimeLineBox item = (TimeLineBox) data;

        // In trash mode the options icon is made invisible rather than gone, so the row keeps its
        // space.
        helper.setText(R.id.tv_remark, item.getRemark())
                .setVisible(R.id.iv_opt, !mFromTrash)
                .setGone(R.id.tv_remark, !StrUtil.isEmpty(item.getRemark()));

        CustomFontTextView tvName = helper.getViewNonNull(R.id.tv_name);
        tvName.setFakeBold(true);
        // searchWord stays null until setSearchWord is called, and it is passed to SearchUtil as
        // is.
        SearchUtil.setSearchContentTextColor(tvName, searchWord, item.getName());
    }

    @Override
    public void setList(List list) {
        // Exceptions from the base update are caught and discarded, so the caller never sees them.
        try {
            super.setList(list);
        } catch (Exception ignore) {
        }
    }
}
