// Stand-in for the list adapter library com.chad.library.adapter.base (RvNodeAdapter): only the
// members this app calls, written from its callers.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Shows a tree of nodes as a flat list: each node is followed by its children, those of an
 * expandable node only while it is expanded. Each view type is bound by its provider.
 */
public abstract class RvNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {

    private final SparseArray<BaseNodeProvider> providers = new SparseArray<>();
    private final SparseIntArray layouts = BaseMultiPartItemQuickAdapterLayouts.INSTANCE.invoke();

    public RvNodeAdapter() {
        super(0);
    }

    /**
     * View type of the node at position of data; a provider with that type binds it.
     */
    public abstract int getItemType(List<? extends BaseNode> data, int position);

    public void addItemProvider(BaseNodeProvider provider) {
        provider.setAdapter(this);
        providers.put(provider.getItemViewType(), provider);
        layouts.put(provider.getItemViewType(), provider.getLayoutId());
    }

    /**
     * Shows the roots of list with the children of each expanded node.
     */
    public void setList(List<? extends BaseNode> list) {
        List<BaseNode> flat = new ArrayList<>();
        if (list != null) {
            addVisible(list, flat);
        }
        replaceData(flat);
    }

    /**
     * Expands a collapsed node or collapses an expanded one at data position. Returns how many
     * rows were added or removed below it.
     */
    public int expandOrCollapse(int position) {
        BaseNode node = getData().get(position);
        if (!(node instanceof BaseExpandNode)) {
            return 0;
        }
        BaseExpandNode expandNode = (BaseExpandNode) node;
        int row = getHeaderViewCount() + position;
        int count;
        if (expandNode.isExpanded()) {
            count = removeShownChildren(position);
            expandNode.setExpanded(false);
            notifyItemChanged(row);
            notifyItemRangeRemoved(row + 1, count);
        } else {
            expandNode.setExpanded(true);
            count = insertChildren(position);
            notifyItemChanged(row);
            notifyItemRangeInserted(row + 1, count);
        }
        return count;
    }

    public void expandAll() {
        List<BaseNode> data = getData();
        for (int i = 0; i < data.size(); i++) {
            BaseNode node = data.get(i);
            if (node instanceof BaseExpandNode && !((BaseExpandNode) node).isExpanded()) {
                ((BaseExpandNode) node).setExpanded(true);
                insertChildren(i);
            }
        }
        notifyDataSetChanged();
    }

    public void collapseAll() {
        List<BaseNode> data = getData();
        for (int i = 0; i < data.size(); i++) {
            BaseNode node = data.get(i);
            if (node instanceof BaseExpandNode && ((BaseExpandNode) node).isExpanded()) {
                removeShownChildren(i);
                ((BaseExpandNode) node).setExpanded(false);
            }
        }
        notifyDataSetChanged();
    }

    private static void addVisible(Collection<? extends BaseNode> nodes, List<BaseNode> out) {
        for (BaseNode node : nodes) {
            out.add(node);
            List<? extends BaseNode> children = node.getChildNode();
            if (children != null && (!(node instanceof BaseExpandNode) || ((BaseExpandNode) node).isExpanded())) {
                addVisible(children, out);
            }
        }
    }

    private int insertChildren(int position) {
        List<BaseNode> shown = new ArrayList<>();
        List<? extends BaseNode> children = getData().get(position).getChildNode();
        if (children != null) {
            addVisible(children, shown);
        }
        getData().addAll(position + 1, shown);
        return shown.size();
    }

    /**
     * Removes the rows below position that show descendants of its node.
     */
    private int removeShownChildren(int position) {
        Set<BaseNode> subtree = Collections.newSetFromMap(new IdentityHashMap<>());
        addSubtree(getData().get(position).getChildNode(), subtree);
        List<BaseNode> data = getData();
        int count = 0;
        while (position + 1 < data.size() && subtree.contains(data.get(position + 1))) {
            data.remove(position + 1);
            count++;
        }
        return count;
    }

    private static void addSubtree(List<? extends BaseNode> nodes, Set<BaseNode> out) {
        if (nodes == null) {
            return;
        }
        for (BaseNode node : nodes) {
            out.add(node);
            addSubtree(node.getChildNode(), out);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode item) {
        providers.get(holder.getItemViewType()).convert(holder, (Object) item);
    }
}
