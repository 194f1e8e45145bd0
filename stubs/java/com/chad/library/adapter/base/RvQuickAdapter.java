// Stand-in for the list adapter library com.chad.library.adapter.base (RvQuickAdapter): only the
// members this app calls, written from its callers.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Adapter with one item layout and BaseViewHolder rows.
 */
public abstract class RvQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public RvQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RvQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void setList(List<T> list) {
        replaceData(list);
    }
}
