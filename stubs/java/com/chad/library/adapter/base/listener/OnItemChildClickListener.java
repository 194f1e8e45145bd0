// Stand-in for the list adapter library com.chad.library.adapter.base (OnItemChildClickListener):
// written from this app's callers.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    /**
     * view is the clicked child, one of the ids that the adapter's getNestViewIds() returns.
     */
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
