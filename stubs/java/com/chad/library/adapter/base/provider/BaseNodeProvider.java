// Stand-in for the list adapter library com.chad.library.adapter.base (BaseNodeProvider): only the
// members this app calls, written from its callers.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Binds the rows of one view type of a node adapter. A provider overrides either convert: the
 * one that takes an Object hands the node on to the one that takes a BaseNode.
 */
public abstract class BaseNodeProvider {

    private BaseQuickAdapter<?, ?> adapter;

    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public void convert(BaseViewHolder helper, Object item) {
        convert(helper, (BaseNode) item);
    }

    public void convert(BaseViewHolder helper, BaseNode item) {
    }

    public Context getContext() {
        return adapter.getContext();
    }

    /**
     * Called by the adapter that the provider is added to.
     */
    public void setAdapter(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }
}
