/*
 * Binds trashed chapter records to the recent-edit row layout, showing name, preview, a count with
 * a 字 suffix, and how long ago each item was moved to the trash.
 */
package online.quavazo.fishwriter.module.other.trash.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public class TrashAdapter extends RvQuickAdapter<WriteChapterBox> {

    /**
     * Picks which count convert shows: getCharCount when true, getTextCount otherwise. It is
     * recomputed only in setList.
     */
    public boolean mCharCount = false;

    public TrashAdapter() {
        super(R.layout.rv_item_recent_edit);
    }


    @Override
    public void convert(BaseViewHolder holder, WriteChapterBox dataBean) {
        holder.setText(R.id.tv_title,  dataBean.getName())
                .setText(R.id.tv_content,  dataBean.getPreview())
                .setText(R.id.tv_char_count,  (mCharCount ? dataBean.getCharCount() : dataBean.getTextCount()) + "字")
                .setText(R.id.tv_edit_time,  DateUtil.getFriendlyTimeSpanByNow(dataBean.getDeleteTime()) + " 加入废纸篓")
        ;
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void setList(List<WriteChapterBox> list) {
        // Reading the setting before super.setList means the rows bound by that call use the
        // current count mode. Changing the setting alone leaves already bound rows unchanged.
        mCharCount = WriteSpUtil.getTextCountShowType() == 1;
        super.setList(list);
    }

}
