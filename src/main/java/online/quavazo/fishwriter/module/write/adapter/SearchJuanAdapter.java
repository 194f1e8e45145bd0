/*
 * Lists volumes matched by search. Each row shows one title, built from the book and volume names,
 * with the search word highlighted.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.SearchUtil;

/**
 * desc: 分卷Adapter
 */
public class SearchJuanAdapter extends BaseItemDraggableAdapter<WriteJuanBox, BaseViewHolder> {
    public String searchWord;

    public SearchJuanAdapter(String searchWord) {
        super(R.layout.rv_item_search_juan);
        // The word given here is used from the first bind. setSearchWord changes only rows bound
        // afterwards.
        this.searchWord = searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(BaseViewHolder helper, WriteJuanBox item) {
        // For book "A" and volume "V1" the title is "《A》/ V1".
        String extra = "《" + item.getBookName() + "》" + "/ " + item.getName();
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        SearchUtil.setSearchContentTextColor(tvTitle, searchWord, extra);
    }


    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void setList(@Nullable List<WriteJuanBox> list) {

        super.setList(list);
    }
}
