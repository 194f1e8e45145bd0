/*
 * Binds WebHelperBox rows for a draggable list that also has a choose mode with checkboxes. Choose
 * state lives on each box, so getSelectedAll and selectAll read and write the data objects and
 * then rebind the rows.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;

public class WebHelperManageAdapter extends BaseItemDraggableAdapter<WebHelperBox, BaseViewHolder> {

    /**
     * Decides on each bind whether a row shows the checkbox or the sort handle; the two views
     * always get opposite flags.
     */
    public boolean chooseMode;

    public WebHelperManageAdapter() {
        super(R.layout.rv_item_fast_char_manage);
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        // Rebinds every row so the checkbox and handle switch at once.
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, WebHelperBox box) {
        holder.setText(R.id.tv_name, box.getName())
                .setGone(R.id.cb_choose, chooseMode)
                .setGone(R.id.iv_sort, !chooseMode)
                .setChecked(R.id.cb_choose, box.isChoose());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    /**
     * 获取所有选中数据
     */
    public List getSelectedAll(){
        // Returns a new list holding the chosen boxes in list order; it is empty when nothing is
        // chosen or the data is empty.
        List list = new ArrayList();
        List<WebHelperBox> listData = getData();
        for (WebHelperBox data : listData) {
            if (data.isChoose()){
                list.add(data);
            }
        }
        return list;
    }

    /**
     * 全选
     * @param selected 是否全选
     */
    public void selectAll(boolean selected){
        List<WebHelperBox> listData = getData();
        for (WebHelperBox data : listData) {
            data.setChoose(selected);
        }
        // Rebinds every row so the checkboxes reflect the new choose flags.
        notifyDataSetChanged();
    }
}
