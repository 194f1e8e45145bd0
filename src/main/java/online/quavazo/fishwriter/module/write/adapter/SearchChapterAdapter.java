/*
 * Lists chapters found by search. Each row shows a count suffixed with "字", how long ago the
 * chapter was updated, a path title and a preview excerpt, with the search word highlighted in
 * both title and preview. Which count is shown comes from a WriteSpUtil setting read once per
 * setList call.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.SearchUtil;

/**
 * desc: 搜索的章节列表Adapter
 */
public class SearchChapterAdapter extends BaseItemDraggableAdapter<WriteChapterBox, BaseViewHolder> {
    public String searchWord;
    /**
     * True selects getCharCount, false selects getTextCount.
     */
    public boolean mCharCount = false;

    public SearchChapterAdapter(String searchWord) {
        super(R.layout.rv_item_search_chapter);
        this.searchWord = searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(BaseViewHolder helper, WriteChapterBox item) {
        // A count of 1200 shows as "1200字".
        helper.setText(R.id.tv_char_count, (mCharCount ? item.getCharCount() : item.getTextCount()) + "字")
                .setText(R.id.tv_edit_time, DateUtil.getFriendlyTimeSpanByNow(item.getUpdateTime()) + "更新过");
        // The excerpt is produced by the item from the current search word.
        String humanScene = item.getPreview(searchWord);
        // For book "A", volume "V1" and chapter "C3" this gives "《A》/ V1 / C3". When isGang is
        // true the volume part is left out, giving "《A》/ C3".
        String extra = "《" + item.getBookName() + "》" + "/ " + (item.isGang() ? "" : (item.getJuanName() + " / ")) + item.getName();
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);

        SearchUtil.setSearchContentTextColor(tvTitle, searchWord, extra);
        SearchUtil.setSearchContentTextColor(tvContent, searchWord, humanScene);
    }


    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void setList(@Nullable List<WriteChapterBox> list) {
        // The count setting is refreshed only here, so a bare notify after changing it keeps the
        // old choice.
        mCharCount = WriteSpUtil.getTextCountShowType() == 1;
        super.setList(list);
    }
}
