/*
 * Lists global quick word cards in a draggable manage list with a sort mode and a choose mode.
 * Outside choose mode, each row's enable switch writes straight to FastEditWordsDao and shows a
 * toast with the new state. In choose mode, a checkbox replaces the switch and sort handle.
 * Selection is stored on each FastEditWordsBox and collected by getSelectedAll.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 快捷词汇卡片 管理页
 */
public class FastWordManageAdapter extends BaseItemDraggableAdapter<FastEditWordsBox, BaseViewHolder> {

    public boolean chooseMode;

    public FastWordManageAdapter() {
        super(R.layout.rv_item_fast_word_manage);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, FastEditWordsBox item) {
        // Removing the old listener first keeps setChecked below from firing the listener of the
        // item this recycled row showed before, which would write that item's enable flag.
        helper.setOnCheckedChangeListener(R.id.sw_enable, null);
        helper.setText(R.id.tv_name, item.getTitle())
                .setGone(R.id.cb_choose, chooseMode)
                .setGone(R.id.sw_enable, !chooseMode)
                .setGone(R.id.iv_sort, !chooseMode)
                .setChecked(R.id.sw_enable, item.isEnable())
                .setChecked(R.id.cb_choose, item.isChoose())
        ;
        // Each toggle updates the bound item, saves it at once, and shows the title in quotes with
        // an enabled or disabled label.
        helper.setOnCheckedChangeListener(R.id.sw_enable, (buttonView, isChecked) -> {
            item.setEnable(isChecked);
            FastEditWordsDao.update(item, true);
            MyToastUtil.showToastBottom("\"" + item.getTitle() + "\"" + (isChecked ? ":启用" : ":关闭"));
        });
    }

    public List<FastEditWordsBox> getSelectedAll() {
        List<FastEditWordsBox> fastEditWordsBoxes = new ArrayList<>();
        for (FastEditWordsBox e : getData()) {
            if (e.isChoose()) {
                fastEditWordsBoxes.add(e);
            }
        }
        return fastEditWordsBoxes;
    }

    /**
     * Marks every item in the data, not only the visible rows, then rebinds.
     */
    public void selectAll(boolean choose) {
        for (FastEditWordsBox e : getData()) {
            e.setChoose(choose);
        }
        notifyDataSetChanged();
    }

}
