/*
 * Shows a two-level tree of volumes and their chapters for reading. Each volume row shows its
 * chapter count and an expand arrow, and each chapter row shows its character count. getItemType
 * sends WriteJuanBox nodes to the provider registered with type 0 and every other node to type 1,
 * whose convert casts to WriteChapterBox. Rows whose ids equal juanId or chapterId are drawn in
 * the theme's light color; the rest use white in dark mode and black otherwise. setChosenId and
 * setDarkMode store their state and redraw the whole tree.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.util.ThemeUtil;

public class ChooseMenuForReadRvAdapter extends RvNodeAdapter {

    /**
     * Compared with volume ids at bind time; it is set together with chapterId through
     * setChosenId.
     */
    public long juanId;
    public long chapterId;
    /**
     * Read on every bind, so changing it through setDarkMode recolors all rows on the redraw that
     * follows.
     */
    public boolean mIsDarkMode = false;
    /**
     * Captured once in the constructor, so a later change to the theme's light color does not
     * reach this adapter instance.
     */
    public int mLightColor;

    public ChooseMenuForReadRvAdapter() {
        super();
        mLightColor = ThemeUtil.getLightColor();
        // Volume provider. Its type 0 must match what getItemType returns for WriteJuanBox nodes,
        // otherwise the cast in convert would fail.
        this.addItemProvider(new BaseNodeProvider() {
            //绑定数据
            @Override
            public void convert(BaseViewHolder helper, Object data) {
                // Casts to WriteJuanBox, relying on getItemType to send only volumes here; the
                // overload below does the actual binding.
                convert(helper, (WriteJuanBox) data);
            }
            //绑定数据
            public void convert(BaseViewHolder helper, final WriteJuanBox item) {
                // The base color is read from resources on each bind, and the highlight overrides
                // it for the chosen volume. For example, in dark mode with juanId 5, volume 5 uses
                // mLightColor and the other volumes use colorWhite.
                int lightResId = mIsDarkMode ? R.color.colorWhite : R.color.colorBlack;
                int textColor = getContext().getResources().getColor(lightResId);
                if (juanId == item.getId()) {
                    textColor = mLightColor;
                }
                helper.setText(R.id.tv_name, item.getName());

                helper.setText(R.id.tv_chapter_qty, item.getChapterCount() + "章");
                //关键代码 1:展开state 2:关闭state
                int iconResId;
                if (item.isExpanded()) {
                    iconResId = R.drawable.ic_baseline_keyboard_arrow_down_24;
                } else {
                    iconResId = R.drawable.ic_baseline_keyboard_arrow_right_24;
                }
                // The arrow, the volume icon and both texts share textColor, so the chosen volume
                // is highlighted as a whole.
                helper.setImageResource(R.id.iv_expand, iconResId);
                helper.setIconColor(R.id.iv_expand, textColor);
                helper.setIconColor(R.id.iv_juan, textColor);
                helper.setTextColor(R.id.tv_name, textColor);
                helper.setTextColor(R.id.tv_chapter_qty, textColor);
            }

            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_juan_for_read;
            }
        });

        // Chapter provider with type 1; getItemType sends every node that is not a volume here.
        this.addItemProvider(new BaseNodeProvider() {
            //绑定数据
            @Override
            public void convert(BaseViewHolder helper, Object data) {
                convert(helper, (WriteChapterBox) data);
            }
            //绑定数据
            public void convert(BaseViewHolder helper, final WriteChapterBox item) {
                int lightResId = mIsDarkMode ? R.color.colorWhite : R.color.colorBlack;
                int textColor = getContext().getResources().getColor(lightResId);
                // This check does not look at the volume, so a chapter is highlighted when its id
                // matches even if its volume's id is not juanId.
                if (chapterId == item.getId()) {
                    textColor = mLightColor;
                }
                helper.setText(R.id.tv_name, item.getName());

                helper.setText(R.id.tv_char_qty, item.getCharCount() + "字");
                helper.setIconColor(R.id.iv_juan, textColor);
                helper.setTextColor(R.id.tv_name, textColor);
                helper.setTextColor(R.id.tv_char_qty, textColor);
            }

            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_chapter_for_read;
            }
        });
    }

    /**
     * Both ids are set before a single redraw, so the old and new highlights change in the same
     * pass.
     */
    public void setChosenId(long juanId, long chapterId) {
        this.juanId = juanId;
        this.chapterId = chapterId;
        notifyDataSetChanged();
    }

    public void setDarkMode(boolean darkMode) {
        mIsDarkMode = darkMode;
        notifyDataSetChanged();
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    //通过这个方法来区分节点的类型
    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        // A negative position returns the chapter type without reading the list, so no index error
        // is thrown.
        if (position < 0) return 1;
        BaseNode node = data.get(position);
        if (node instanceof WriteJuanBox) {
            return 0;
        }
        return 1;
    }
}
