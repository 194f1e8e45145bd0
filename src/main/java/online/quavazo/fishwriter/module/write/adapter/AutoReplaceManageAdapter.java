/*
 * Shows auto-replace rules as a draggable list, with contentA as plain text and contentB in a
 * CursorTextView placed at the item's cursor index. The adapter has two modes. In normal mode each
 * row's switch enables or disables its rule and saves it right away. In choose mode rows carry a
 * choose flag that getSelectedAll reads and selectAll writes. Each change of mode or selection
 * redraws the whole list.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.other.widget.CursorTextView;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.event.AutoReplaceRuleChangeEvent;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class AutoReplaceManageAdapter extends BaseItemDraggableAdapter<AutoReplaceBox, BaseViewHolder> {

    /**
     * Public, so writing it directly skips the redraw that setChooseMode performs, and rows keep
     * their old layout until they are next bound.
     */
    public boolean chooseMode;

    public AutoReplaceManageAdapter() {
        super(R.layout.rv_item_auto_replace_manage);
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, AutoReplaceBox item) {
        // The listener is removed first because setChecked below would otherwise fire the listener
        // left on a recycled view, which would toggle and save a different rule.
        helper.setOnCheckedChangeListener(R.id.sw_enable, null);
        helper.setText(R.id.tv_content_a, item.getContentA())
                .setGone(R.id.cb_choose, chooseMode)
                .setVisible(R.id.sw_enable, !chooseMode)
                .setGone(R.id.iv_sort, !chooseMode)
                .setChecked(R.id.sw_enable, item.isEnable())
                .setChecked(R.id.cb_choose, item.isChoose());
        CursorTextView tvContentB = helper.getViewNonNull(R.id.tv_content_b);
        tvContentB.setText(item.getContentB());
        tvContentB.setTextSize(SimpleUtil.getScaledValue(40));
        tvContentB.setCursorColor(ThemeUtil.getLightColor());
        tvContentB.setTextColor(getContext().getResources().getColor(R.color.colorText));

        tvContentB.setCursorIndex(item.getCursorIndex());

        // In choose mode the switch gets a listener that does nothing, so flipping it changes
        // neither the item nor storage.
        if (chooseMode) {
            helper.setOnCheckedChangeListener(R.id.sw_enable, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
        } else {
            helper.setOnCheckedChangeListener(R.id.sw_enable, (buttonView, isChecked) -> {
                // The steps run in this order: the flag is set on the item, the item is written
                // through AutoReplaceDao, an AutoReplaceRuleChangeEvent is posted only after that
                // write, and a toast then names the rule with an on or off suffix.
                item.setEnable(isChecked);
                AutoReplaceDao.update(item, true);
                EventBusUtil.post(new AutoReplaceRuleChangeEvent());
                MyToastUtil.showToastBottom("\"" + item.getContentA() + "\"" + (isChecked ? ":启用" : ":关闭"));
            });
        }
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    /**
     * Builds a new list of the items whose choose flag is set, in adapter order, and returns an
     * empty list when nothing is chosen.
     */
    public List<AutoReplaceBox> getSelectedAll() {
        List<AutoReplaceBox> replaceBoxes = new ArrayList<>();
        List<AutoReplaceBox> data = getData();
        for (AutoReplaceBox datum : data) {
            if (datum.isChoose()) {
                replaceBoxes.add(datum);
            }
        }
        return replaceBoxes;
    }

    /**
     * Sets the same flag on every item in the data, including rows not on screen, then redraws all
     * rows so the checkboxes match.
     */
    public void selectAll(boolean choose) {
        List<AutoReplaceBox> data = getData();
        for (AutoReplaceBox datum : data) {
            datum.setChoose(choose);
        }
        notifyDataSetChanged();
    }
}
