/*
 * Binds each WriteChapterBox to a row of a draggable list, showing its name, a count, its last
 * update time and a folder or article icon. setList reads the stored count preference before
 * passing the list on. convert then uses that mode, so every row shows counts in the mode read at
 * the last setList call.
 */
package online.quavazo.fishwriter.module.write.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

public class ChooseGangAdapter extends BaseItemDraggableAdapter<WriteChapterBox, BaseViewHolder> {

    public ChooseGangAdapter() {
        super(R.layout.rv_item_write_choose_gang);
    }

    /**
     * When true, non-folder rows show getCharCount, otherwise getTextCount. It is set only in
     * setList.
     */
    public boolean mCharCount = false;

    @Override
    public void convert(@NonNull BaseViewHolder helper, @Nullable WriteChapterBox box) {
        // Entries with isType true are folders and show their child count with "个". Others show a
        // word count with "字". For example, a chapter with getTextCount 1200 in the default mode
        // reads "1200字".
        helper.setText(R.id.tv_name, box.getName())
                .setText(R.id.tv_qty, box.isType() ? (box.getChildCount() + "个") : ((mCharCount ? box.getCharCount() : box.getTextCount()) + "字"))
                .setText(R.id.tv_edit_time, DateUtil.formatDate(box.getUpdateTime(), "yyyy/MM/dd HH:mm"))
                .setImageResource(R.id.iv_juan, box.isType() ? R.drawable.ic_baseline_folder_open_24 : R.drawable.ic_outline_article_24);
    }

    @Override
    public void setList(@Nullable List<WriteChapterBox> list) {
        // Only the stored value 1 selects character counts, and any other value falls back to text
        // counts.
        mCharCount = WriteSpUtil.getTextCountShowType() == 1;
        super.setList(list);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
