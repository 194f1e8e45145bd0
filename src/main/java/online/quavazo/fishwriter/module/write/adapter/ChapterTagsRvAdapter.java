/*
 * Renders chapter tabs as a draggable list. The tab whose id equals MyApp.sEditingChapterId is
 * marked as chosen and drawn fully opaque, while the others are drawn at 0.7 alpha. One text
 * color, taken from WriteSpUtil for the current night-mode state, tints each tab's text and icons.
 * It is read at construction and again on every setList, so a theme change shows only after the
 * next setList.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.ThemeUtil;

public class ChapterTagsRvAdapter extends BaseItemDraggableAdapter<ChapterTagsRvAdapter.ChapterTags, BaseViewHolder> {

    /**
     * Cached for the whole list rather than looked up per bind, so convert reads no preference for
     * each row.
     */
    public int textColor;

    public ChapterTagsRvAdapter() {
        super(R.layout.rv_item_chapter_tags);
        textColor = WriteSpUtil.getTextColor(ThemeUtil.isNightMode());
    }

    @Override
    public void setList(List list) {
        // Refreshed before the list is handed on, so rows bound for the new list use the color for
        // the current night-mode state.
        this.textColor = WriteSpUtil.getTextColor(ThemeUtil.isNightMode());
        super.setList(list);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_close};
    }

    @Override
    public void convert(BaseViewHolder helper, ChapterTagsRvAdapter.ChapterTags item) {
        // A tag counts as chosen when the chapter being edited has its id. For example, with
        // sEditingChapterId 42 only the tag with id 42 is selected and drawn at alpha 1.0.
        boolean isChosen = MyApp.sEditingChapterId == item.id;
        helper.setText(R.id.tv_tags, item.name)
                .setTextColor(R.id.tv_tags, textColor)
                .setIconColor(R.id.iv_tag_icon, textColor)
                .setIconColor(R.id.iv_close, textColor)
                .setSelected(R.id.cl_tag_root, isChosen)
                .setImageResource(R.id.iv_tag_icon, item.isGang?R.drawable.ic_svg_gang:R.drawable.ic_chapter_menu)
                .setAlpha(R.id.tv_tags, isChosen ? 1.0f : 0.7f)
                .setAlpha(R.id.iv_tag_icon, isChosen ? 1.0f : 0.7f);
    }


    /**
     * Holds one tab's data; isGang picks ic_svg_gang over ic_chapter_menu as the tab icon.
     */
    public static class ChapterTags {
        public String name;
        public long id;
        public boolean isGang;

        public ChapterTags(String name, long id, boolean isGang) {
            this.name = name;
            this.id = id;
            this.isGang = isGang;
        }
    }
}
