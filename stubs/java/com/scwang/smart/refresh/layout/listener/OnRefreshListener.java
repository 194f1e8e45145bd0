// Stand-in for the SmartRefreshLayout library (com.scwang.smart.refresh.layout): only the members this app calls, written from its callers.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
