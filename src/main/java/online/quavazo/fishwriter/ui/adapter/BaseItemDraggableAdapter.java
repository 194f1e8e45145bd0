package online.quavazo.fishwriter.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * Adapter whose rows can be dragged to a new place, through an ItemTouchHelper made with
 * ItemDragAndSwipeCallback. A drag starts on long press of a row, or only from the toggle views
 * when enableDragItem is given their ids. The data is reordered while the row moves.
 */
public abstract class BaseItemDraggableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    private ItemTouchHelper mItemTouchHelper;
    private int[] mToggleViewIds = new int[0];
    private boolean mDragOnLongPress = true;
    private OnItemDragListener mOnItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setList(List<T> list) {
        replaceData(list);
    }

    /**
     * Any row starts a drag on long press.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        enableDragItem(itemTouchHelper, new int[0], true);
    }

    /**
     * A drag starts from the toggle view: on touch, or on long press when dragOnLongPress is set.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        enableDragItem(itemTouchHelper, new int[]{toggleViewId}, dragOnLongPress);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper, int leftToggleViewId, int rightToggleViewId, boolean dragOnLongPress) {
        enableDragItem(itemTouchHelper, new int[]{leftToggleViewId, rightToggleViewId}, dragOnLongPress);
    }

    private void enableDragItem(ItemTouchHelper itemTouchHelper, int[] toggleViewIds, boolean dragOnLongPress) {
        mItemTouchHelper = itemTouchHelper;
        mToggleViewIds = toggleViewIds;
        mDragOnLongPress = dragOnLongPress;
        notifyDataSetChanged();
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        mOnItemDragListener = onItemDragListener;
    }

    /**
     * True when the holder shows a data row and dragging is enabled.
     */
    public boolean isItemDraggable(RecyclerView.ViewHolder holder) {
        return mItemTouchHelper != null && !isFixedViewType(holder.getItemViewType());
    }

    /**
     * True when a long press anywhere on a row starts the drag.
     */
    public boolean isLongPressDragEnabled() {
        return mItemTouchHelper != null && mToggleViewIds.length == 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        if (mItemTouchHelper == null || isFixedViewType(holder.getItemViewType())) {
            return;
        }
        for (int id : mToggleViewIds) {
            View toggle = holder.getView(id);
            if (toggle == null) {
                continue;
            }
            if (mDragOnLongPress) {
                toggle.setOnLongClickListener(v -> {
                    mItemTouchHelper.startDrag(holder);
                    return true;
                });
            } else {
                toggle.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mItemTouchHelper.startDrag(holder);
                    }
                    return false;
                });
            }
        }
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(holder, getDataPosition(holder));
        }
    }

    /**
     * Moves the item of source to the place of target, shifting the items between them.
     */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getDataPosition(source);
        int to = getDataPosition(target);
        List<T> data = getData();
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(holder, getDataPosition(holder));
        }
    }
}
