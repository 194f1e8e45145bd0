/*
 * Binds relation entries into a draggable list. Each name is highlighted against the search word
 * on a rounded background of white or black at 45% alpha, chosen by night mode at bind time. The
 * options icon is registered for child clicks, and its visibility depends on whether the list
 * shows trashed entries.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.SearchUtil;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

/**
 * desc: 设定集列表Adapter
 */
public class RelationRvAdapter extends BaseItemDraggableAdapter<RelationBox, BaseViewHolder> {
    /**
     * Read on each bind, so changes take effect on rows bound after the next refresh.
     */
    public String searchWord;
    public boolean mFromTrash;
    public long mCurrentBookId;

    public RelationRvAdapter() {
        super(R.layout.rv_item_relation_list);
    }


    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setFromTrash(boolean mFromTrash) {
        this.mFromTrash = mFromTrash;
    }

    public void setCurrentBookId(long currentBookId) {
        mCurrentBookId = currentBookId;
    }

    @Override
    public int[] getNestViewIds() {
        // Clicks on the options icon are reported as child clicks.
        return new int[]{
                R.id.iv_opt
        };
    }

    @Override
    public void convert(BaseViewHolder helper, RelationBox item) {
        // The icon is visible only outside the trash view.
        helper.setVisible(R.id.iv_opt, !mFromTrash);
        TextView tvContent = (TextView) helper.getViewNonNull(R.id.tv_content);
        // Night mode is checked per bind, so rows bound after a mode switch use the new color.
        ShapeUtil.setShapeBackground(tvContent,
                ColorUtil.setColorAlpha(ThemeUtil.isNightMode() ? Color.BLACK : Color.WHITE, 0.45f),
                12,
                1,
                getContext().getResources().getColor(R.color.colorText10));

        SearchUtil.setSearchContentTextColor(tvContent, searchWord, item.getName());
    }

    public int mLightColor = ThemeUtil.getLightColor();

    @Override
    public void setList(@Nullable List<RelationBox> list) {
        mLightColor = ThemeUtil.getLightColor();
        super.setList(list);
    }

}
