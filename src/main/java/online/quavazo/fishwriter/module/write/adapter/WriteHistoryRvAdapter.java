/*
 * Binds WriteChapterHistoryBox items to rv_item_write_history rows. Each row shows the version
 * name, a count from WriteTextCountUtil, and the creation time twice: relative to now and as a
 * yyyy-MM-dd HH:mm date.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;

public class WriteHistoryRvAdapter extends RvQuickAdapter<WriteChapterHistoryBox> {

    public WriteHistoryRvAdapter() {
        super(R.layout.rv_item_write_history);
    }

    @Override
    public void convert(BaseViewHolder viewHolder, WriteChapterHistoryBox box) {
        // Selection comes from the box's own isSelected and is applied to the row container and
        // all four text views together. A change in selection therefore shows only after that row
        // is rebound.
        viewHolder.setText(R.id.tv_name, box.getVersionName())
                .setText(R.id.tv_char_qty, WriteTextCountUtil.getCount(box))
                .setText(R.id.tv_date_friendly, DateUtil.getFriendlyTimeSpanByNow(box.getCreateTime()))
                .setText(R.id.tv_date, DateUtil.formatDate(box.getCreateTime(), "yyyy-MM-dd HH:mm"))
                .setSelected(R.id.cl_write_history, box.isSelected())
                .setSelected(R.id.tv_name, box.isSelected())
                .setSelected(R.id.tv_char_qty, box.isSelected())
                .setSelected(R.id.tv_date_friendly, box.isSelected())
                .setSelected(R.id.tv_date, box.isSelected());
    }

    @Override
    public int[] getNestViewIds() {
        // No child views are listed; a new empty array is returned on each call.
        return new int[0];
    }
}
