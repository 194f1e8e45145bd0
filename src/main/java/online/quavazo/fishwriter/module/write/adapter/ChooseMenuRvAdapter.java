/*
 * Shows a two-level table of contents in a RecyclerView, with volume rows (WriteJuanBox) and
 * chapter rows (WriteChapterBox). Each row type is drawn by its own node provider, registered in
 * the constructor. getItemType maps each list entry to a view type, and that type picks the
 * provider whose getItemViewType matches. The chosen volume and chapter ids are public fields that
 * both providers read while binding. setChosenId updates them and redraws the rows so the
 * highlight moves.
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

/**
 * 书籍-选择目录
 */
public class ChooseMenuRvAdapter extends RvNodeAdapter {

    //已选择的卷ID
    public long juanId;
    //已选择的章节ID
    public long chapterId;

    /**
     * Redraws every row, because the positions of the old and new selections are not tracked.
     */
    public void setChosenId(long juanId, long chapterId) {
        this.juanId = juanId;
        this.chapterId = chapterId;
        notifyDataSetChanged();
    }

    public ChooseMenuRvAdapter() {
        super();
        // Volume provider; its type 0 must match what getItemType returns for a WriteJuanBox.
        this.addItemProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_juan;
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, Object o) {
                // The cast relies on getItemType sending only WriteJuanBox entries to type 0.
                convert(baseViewHolder, (WriteJuanBox) o);
            }

            public void convert(BaseViewHolder baseViewHolder, WriteJuanBox writeJuanBox) {
                baseViewHolder.setText(R.id.tv_name, writeJuanBox.getName());
                baseViewHolder.setText(R.id.tv_chapter_qty, writeJuanBox.getChapterCount() + "章");
                // The arrow points down when the volume is expanded and right when it is
                // collapsed.
                baseViewHolder.setImageResource(R.id.iv_expand, writeJuanBox.isExpanded() ? R.drawable.ic_baseline_keyboard_arrow_down_24 : R.drawable.ic_baseline_keyboard_arrow_right_24);
                //已选节点变颜色
                baseViewHolder.setTextColorRes(R.id.tv_name, (juanId == writeJuanBox.getId()) ? R.color.colorAccent2 : R.color.colorText);

            }
        });

        // Chapter provider for type 1, which also receives every node that is not a WriteJuanBox.
        this.addItemProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_chapter_chosen;
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, Object o) {
                // Any non-volume node reaches this cast, so the list must hold only volumes and
                // chapters or a ClassCastException follows.
                convert(baseViewHolder, (WriteChapterBox) o);
            }

            public void convert(BaseViewHolder baseViewHolder, WriteChapterBox writeChapter) {
                // The character-count view is left visible, but its text is not set here.
                baseViewHolder.setText(R.id.tv_name, writeChapter.getName())
                        .setGone(R.id.tv_char_qty, false);
                baseViewHolder.setTextColorRes(R.id.tv_name, chapterId == writeChapter.getId() ? R.color.colorAccent2 : R.color.colorText);
            }
        });
    }


    @Override
    public int getItemType(List<? extends BaseNode> list, int i) {
        // A negative index skips list.get and falls through to type 1; for example, i = -1 yields
        // 1.
        if (i >= 0 && list.get(i) instanceof WriteJuanBox) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
