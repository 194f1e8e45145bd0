/*
 * Lists feature modules with an icon, a name, an on/off switch and a drag handle. Switch taps
 * change the model's open flag in place, but turning off the only open module is refused. The
 * handle's touches are handed to an outside drag listener. The same listener hears about switch
 * changes.
 */
package online.quavazo.fishwriter.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.ModuleModel;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class ModuleSortAdapter extends RvBaseAdapter<ModuleModel> {

    /**
     * May be null. Both callbacks check it before use, so without a listener switching still works
     * and dragging never starts.
     */
    public OnDragListener mOnDragListener;

    public interface OnDragListener {
        void onStartDrag(View v, ViewHolder viewHolder);

        void onSwitchChanged();
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.mOnDragListener = dragListener;
    }

    public ModuleSortAdapter(Context context, List<ModuleModel> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_module_sort;
    }

    @Override
    public void fillData(final ViewHolder holder, final ModuleModel item, final int position) {
        // The module with id "4" has its switch row hidden, so it can't be toggled from this list.
        holder.setImageResource(R.id.iv_icon, item.getIconRes())
                .setText(R.id.tv_name, item.getName())
                .setChecked(R.id.sw_open, item.isOpen())
                .setGone(R.id.rl_switch, "4".equals(item.getId()))
                .setOnClickListener(R.id.rl_switch, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning off the last open module is blocked with a toast saying at least
                        // one function module must be open. Example: with one open module among
                        // three, getOpenCount gives 1 and tapping that module returns here.
                        if (getOpenCount() <= 1 && item.isOpen()) {
                            MyToastUtil.showToastBottom("至少打开一个功能模块");
                            return;
                        }
                        // The model is flipped first, so the row redraw and the listener both see
                        // the new state.
                        item.setOpen(!item.isOpen());
                        notifyItemChanged(position);
                        if (mOnDragListener != null) {
                            mOnDragListener.onSwitchChanged();
                        }
                    }
                })
                .setOnTouchListener(R.id.iv_sort, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch event on the handle starts the drag and is consumed. With no
                        // listener it returns false and the touch passes on.
                        if (mOnDragListener != null) {
                            mOnDragListener.onStartDrag(v, holder);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Counts items whose open flag is set, and gives 0 when the list is null.
     */
    public final int getOpenCount() {
        int count = 0;
        if (data != null) {
            for (ModuleModel datum : data) {
                if (datum.isOpen()) {
                    count++;
                }
            }
        }
        return count;
    }
}
