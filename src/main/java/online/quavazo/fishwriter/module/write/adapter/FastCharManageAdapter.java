/*
 * Lists quick-insert characters in a draggable manage list that switches between a sort mode and a
 * choose mode. The chooseMode flag controls row visibility. The checked state is stored on each
 * FastEditCharBox, so selection survives rebinding and getSelectedAll reads it back.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.FastEditCharBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

/**
 * 快捷字符管理
 */
public class FastCharManageAdapter extends BaseItemDraggableAdapter<FastEditCharBox, BaseViewHolder> {

    public boolean chooseMode;

    public FastCharManageAdapter() {
        super(R.layout.rv_item_fast_char_manage);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    /**
     * Rebinds all rows so every checkbox and sort handle switch visibility at once.
     */
    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, FastEditCharBox item) {
        helper.setText(R.id.tv_name, item.getValue())
                .setGone(R.id.cb_choose, chooseMode)
                .setGone(R.id.iv_sort, !chooseMode)
                .setChecked(R.id.cb_choose, item.isChoose());
    }

    /**
     * Returns a new list of the chosen items in current data order. It is empty when nothing is
     * chosen.
     */
    public List<FastEditCharBox> getSelectedAll() {
        List<FastEditCharBox> fastEditCharBoxes = new ArrayList<>();
        for (FastEditCharBox e : getData()) {
            if (e.isChoose()) {
                fastEditCharBoxes.add(e);
            }
        }
        return fastEditCharBoxes;
    }

    public void selectAll(boolean choose) {
        for (FastEditCharBox e : getData()) {
            e.setChoose(choose);
        }
        notifyDataSetChanged();
    }

}
