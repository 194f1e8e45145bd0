/*
 * Binds WriteChapterBox rows for the draggable chapter sort list: name, a count, last update time
 * and an icon. The count setting is read each time setList runs, so it stays fixed until the list
 * is set again.
 */
package online.quavazo.fishwriter.module.write.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

public class SortChapterAdapter extends BaseItemDraggableAdapter<WriteChapterBox, BaseViewHolder> {
    /**
     * True when the saved text-count display setting equals 1; then chapter rows show getCharCount
     * instead of getTextCount.
     */
    public boolean mCharCount = false;
    public SortChapterAdapter() {
        super(R.layout.rv_item_write_chapter_sort);
    }

    @Override
    public void convert(BaseViewHolder holder, WriteChapterBox box) {
        holder.setText(R.id.tv_name, box.getName());
        // Entries whose isType is true show their child count with 个, such as "3个"; other entries
        // show a character or text count with 字.
        holder.setText(R.id.tv_qty, box.isType() ? box.getChildCount() + "个" : ((mCharCount ? box.getCharCount() : box.getTextCount()) + "字"));
        holder.setText(R.id.tv_edit_time, DateUtil.formatDate(box.getUpdateTime(), "yyyy/MM/dd HH:mm"));
        holder.setImageResource(R.id.iv_juan, box.isType() ? R.drawable.ic_baseline_folder_open_24 : R.drawable.ic_outline_article_24);
    }

    @Override
    public void setList(@Nullable List<WriteChapterBox> list) {
        // Read before super.setList so that rows bound by this refresh already use the current
        // setting.
        mCharCount = WriteSpUtil.getTextCountShowType() == 1;
        super.setList(list);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
