// Stand-in for the SmartRefreshLayout library (com.scwang.smart.refresh.layout): only the members this app calls, written from its callers.
package com.scwang.smart.refresh.layout.api;

/**
 * A layout that the user pulls down to refresh its content.
 */
public interface RefreshLayout {
    boolean autoRefresh();

    RefreshLayout finishRefresh();
}
