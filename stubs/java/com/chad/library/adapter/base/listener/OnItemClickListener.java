// Stand-in for the list adapter library com.chad.library.adapter.base (OnItemClickListener):
// written from this app's callers.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    /**
     * position is the index in the adapter's data, headers not counted.
     */
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
