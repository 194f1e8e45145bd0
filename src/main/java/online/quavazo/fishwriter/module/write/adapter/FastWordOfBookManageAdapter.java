/*
 * Manages the current book's quick word cards in a draggable list with sort and choose modes,
 * using the same row layout as the global manage list. The enable switch saves through
 * FastEditWordsOfBookDao and shows a toast of the change. Choose mode swaps the switch and sort
 * handle for a checkbox, and the checked state stays on each item for getSelectedAll.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsOfBookDao;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 当前书籍快捷词汇
 */
public class FastWordOfBookManageAdapter extends BaseItemDraggableAdapter<FastEditWordsOfBookBox, BaseViewHolder> {
    public boolean chooseMode;

    public FastWordOfBookManageAdapter() {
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
    public void convert(BaseViewHolder helper, FastEditWordsOfBookBox item) {
        // Clearing the listener before setChecked keeps a recycled row from triggering the
        // previous item's listener and saving the wrong item.
        helper.setOnCheckedChangeListener(R.id.sw_enable, null);
        helper.setText(R.id.tv_name, item.getTitle())
                .setGone(R.id.cb_choose, chooseMode)
                .setGone(R.id.sw_enable, !chooseMode)
                .setGone(R.id.iv_sort, !chooseMode)
                .setChecked(R.id.sw_enable, item.isEnable())
                .setChecked(R.id.cb_choose, item.isChoose())
        ;
        // The lambda captures this bind's item, so a toggle always updates and saves the item the
        // row currently shows.
        helper.setOnCheckedChangeListener(R.id.sw_enable, (buttonView, isChecked) -> {
            item.setEnable(isChecked);
            FastEditWordsOfBookDao.update(item, true);
            MyToastUtil.showToastBottom("\"" + item.getTitle() + "\"" + (isChecked ? ":启用" : ":关闭"));
        });
    }

    /**
     * Collects the chosen items into a new list in data order. It is empty if none are chosen.
     */
    public List<FastEditWordsOfBookBox> getSelectedAll() {
        List<FastEditWordsOfBookBox> fastEditWordsBoxes = new ArrayList<>();
        for (FastEditWordsOfBookBox e : getData()) {
            if (e.isChoose()) {
                fastEditWordsBoxes.add(e);
            }
        }
        return fastEditWordsBoxes;
    }

    public void selectAll(boolean choose) {
        for (FastEditWordsOfBookBox e : getData()) {
            e.setChoose(choose);
        }
        notifyDataSetChanged();
    }
}
