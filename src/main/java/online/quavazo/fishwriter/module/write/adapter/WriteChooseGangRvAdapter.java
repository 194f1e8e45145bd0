/*
 * Lists chapters and chapter groups for selection, one row per WriteChapterBox. Groups get a
 * folder icon and a child count; chapters get an article icon and a word count.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

public class WriteChooseGangRvAdapter extends RvQuickAdapter<WriteChapterBox> {

    /**
     * Selects getCharCount() over getTextCount() for chapter rows; it is set from the preference
     * in setList.
     */
    public boolean mCharCount =  false;

    public WriteChooseGangRvAdapter() {
        super(R.layout.rv_item_chapter_gang);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder helper, WriteChapterBox item) {
        helper.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.iv_juan, item.isType() ? R.drawable.ic_baseline_folder_open_24 : R.drawable.ic_outline_article_24)
                .setText(R.id.tv_char_qty, item.isType() ? item.getChildCount() + "个" : (mCharCount ? item.getCharCount() : item.getTextCount()) + "字");
    }

    @Override
    public void setList(List<WriteChapterBox> list) {
        // Must be set before super.setList, since the binding it triggers reads the flag;
        // preference changes apply only on the next setList.
        mCharCount =  WriteSpUtil.getTextCountShowType()==1;
        super.setList(list);
    }
}
