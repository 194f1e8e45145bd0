/*
 * Lists WriteMinGanWordBox entries by their word in a non-draggable manage list. Each row shows
 * either an enable switch or, in choose mode, a checkbox. Toggling the switch updates the item and
 * saves it with WriteMinGanWordDao.update. The chosen state is stored per item for getSelectedAll
 * and selectAll.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class MindGanWordAdapter extends RvQuickAdapter<WriteMinGanWordBox> {

    public boolean chooseMode;

    public MindGanWordAdapter() {
        super(R.layout.rv_item_min_gan_word_manage);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    /**
     * Rebinds all rows so every switch and checkbox swap visibility together.
     */
    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, WriteMinGanWordBox item) {
        // Detached before setChecked, so binding a recycled row cannot fire the previous item's
        // listener and save that item.
        helper.setOnCheckedChangeListener(R.id.sw_enable, null);
        helper.setText(R.id.tv_name, item.getMindGanWord())
                .setGone(R.id.cb_choose, chooseMode)
                .setGone(R.id.sw_enable, !chooseMode)
                .setChecked(R.id.sw_enable, item.isEnable())
                .setChecked(R.id.cb_choose, item.isChoose())
        ;
        // The change is saved as soon as the switch moves, then a toast shows the quoted word and
        // its new state.
        helper.setOnCheckedChangeListener(R.id.sw_enable, (buttonView, isChecked) -> {
            item.setEnable(isChecked);
            WriteMinGanWordDao.update(item);
            MyToastUtil.showToastBottom("\"" + item.getMindGanWord() + "\"" + (isChecked ? ":启用" : ":关闭"));
        });
    }

    public List<WriteMinGanWordBox> getSelectedAll() {
        List<WriteMinGanWordBox> fastEditWordsBoxes = new ArrayList<>();
        for (WriteMinGanWordBox e : getData()) {
            if (e.isChoose()) {
                fastEditWordsBoxes.add(e);
            }
        }
        return fastEditWordsBoxes;
    }

    /**
     * Sets the flag on all items, then rebinds so the checkboxes show it.
     */
    public void selectAll(boolean choose) {
        for (WriteMinGanWordBox e : getData()) {
            e.setChoose(choose);
        }
        notifyDataSetChanged();
    }
}
