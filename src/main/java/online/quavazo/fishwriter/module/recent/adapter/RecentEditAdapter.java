/*
 * Binds each recent-chapter row with a character count, a relative update time, a title and a
 * preview. The title and preview are highlighted with the current search word. The fragment sets
 * the search word before calling setList, so that convert highlights with the new word. setList
 * rereads the saved count mode on every refresh, so all rows in one list use the same count.
 */
package online.quavazo.fishwriter.module.recent.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.DateUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.SearchUtil;

public class RecentEditAdapter extends RvQuickAdapter<WriteChapterBox> {
    public String searchWord;
    /**
     * True when the saved count show type is 1; rows then show getCharCount, otherwise
     * getTextCount.
     */
    public boolean mCharCount = false;

    public RecentEditAdapter() {
        super(R.layout.rv_item_recent_edit);
    }


    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }


    @Override
    public void convert(BaseViewHolder helper, WriteChapterBox item) {
        helper.setText(R.id.tv_char_count, (mCharCount ? item.getCharCount() : item.getTextCount()) + "字");
        helper.setText(R.id.tv_edit_time, DateUtil.getFriendlyTimeSpanByNow(item.getUpdateTime()) + "更新过");

        String content = item.getPreview(searchWord);

        String bookName = item.getBookName();
        String juanName = item.getJuanName();
        boolean isGang = item.isGang();
        String chapterName = item.getName();

        // Outline chapters show a fixed 大纲 segment in place of the volume name, e.g. 《A》/ 大纲 / B
        // rather than 《A》/ V / B.
        String title = "《" + bookName + "》/ " +
                (isGang ? "大纲 / " : (juanName + " / ")) +
                chapterName;

        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);

        SearchUtil.setSearchContentTextColor(tvTitle, searchWord, title);
        SearchUtil.setSearchContentTextColor(tvContent, searchWord, content);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void setList(List list) {
        // The mode is read once per list rather than per row, so a settings change takes effect on
        // the next refresh.
        mCharCount = WriteSpUtil.getTextCountShowType() == 1;
        super.setList(list);
    }
}
