// Stand-in for the list adapter library com.chad.library.adapter.base (OnItemLongClickListener):
// written from this app's callers.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemLongClickListener {
    /**
     * Returns true when the long click was consumed.
     */
    boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
