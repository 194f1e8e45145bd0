// Stand-in for the list adapter library com.chad.library.adapter.base (BaseQuickAdapter): only the
// members this app calls, written from its callers, on androidx RecyclerView.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter that binds each item of its data to one item layout through convert. The rows are laid
 * out as header views, then the data (or the empty view while the data is empty), then footer
 * views. Every position that the public members take or report is an index in the data, headers
 * not counted.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int HEADER_VIEW = 0x10000000;
    private static final int FOOTER_VIEW = 0x20000000;
    private static final int EMPTY_VIEW = 0x30000000;

    private final int layoutResId;
    private List<T> data;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;
    private Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * Binds item to a row made from the item layout.
     */
    public abstract void convert(VH holder, T item);

    /**
     * Ids of the views inside a row whose clicks go to the item child click listener.
     */
    public abstract int[] getNestViewIds();

    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public int getDefItemCount() {
        return data.size();
    }

    /**
     * Replaces the data with a copy of list (none for null) and redraws every row.
     */
    protected void replaceData(Collection<? extends T> list) {
        if (list != data) {
            data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        if (data.size() == 1 && emptyView != null) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(headerViews.size() + data.size() - 1);
        }
    }

    public void removeAt(int position) {
        data.remove(position);
        if (data.isEmpty() && emptyView != null) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(headerViews.size() + position);
        }
    }

    /**
     * Returns the header's index among the headers.
     */
    public int addHeaderView(View view) {
        headerViews.add(view);
        int index = headerViews.size() - 1;
        notifyItemInserted(index);
        return index;
    }

    /**
     * Returns the footer's index among the footers.
     */
    public int addFooterView(View view) {
        footerViews.add(view);
        int index = footerViews.size() - 1;
        notifyItemInserted(getItemCount() - 1);
        return index;
    }

    /**
     * The view is shown in place of the data while the data is empty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /**
     * The view of the row at data position, or null when that row is not laid out.
     */
    public View getViewByPosition(int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(headerViews.size() + position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    protected int getHeaderViewCount() {
        return headerViews.size();
    }

    /**
     * Index in the data of the row that holder shows, or NO_POSITION.
     */
    protected int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position == RecyclerView.NO_POSITION ? position : position - headerViews.size();
    }

    /**
     * True for header, footer and empty rows.
     */
    protected boolean isFixedViewType(int viewType) {
        return viewType >= HEADER_VIEW;
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + (showsEmptyView() ? 1 : data.size()) + footerViews.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int headers = headerViews.size();
        if (position < headers) {
            return HEADER_VIEW + position;
        }
        int body = showsEmptyView() ? 1 : data.size();
        if (position >= headers + body) {
            return FOOTER_VIEW + position - headers - body;
        }
        return showsEmptyView() ? EMPTY_VIEW : getDefItemViewType(position - headers);
    }

    /**
     * View type of the item at data position; one item layout has type 0.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (isFixedViewType(viewType)) {
            View view;
            if (viewType == EMPTY_VIEW) {
                view = emptyView;
            } else if (viewType >= FOOTER_VIEW) {
                view = footerViews.get(viewType - FOOTER_VIEW);
            } else {
                view = headerViews.get(viewType - HEADER_VIEW);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return (VH) new BaseViewHolder(view);
        }
        VH holder = onCreateDefViewHolder(parent, viewType);
        bindViewClickListener(holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return (VH) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    private void bindViewClickListener(VH holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = getDataPosition(holder);
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = getDataPosition(holder);
            return onItemLongClickListener != null && position >= 0
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
        int[] ids = getNestViewIds();
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            View child = holder.getView(id);
            if (child == null) {
                continue;
            }
            child.setOnClickListener(v -> {
                int position = getDataPosition(holder);
                if (onItemChildClickListener != null && position >= 0) {
                    onItemChildClickListener.onItemChildClick(this, v, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!isFixedViewType(holder.getItemViewType())) {
            convert(holder, data.get(position - headerViews.size()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header, footer and empty rows take the whole width of a grid.
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : items.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }
}
