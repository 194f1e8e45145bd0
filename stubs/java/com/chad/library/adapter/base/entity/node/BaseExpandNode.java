// Stand-in for the list adapter library com.chad.library.adapter.base (BaseExpandNode): written
// from this app's callers.
package com.chad.library.adapter.base.entity.node;

/**
 * A node whose children are listed only while it is expanded.
 */
public abstract class BaseExpandNode implements BaseNode {

    private boolean expanded = true;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
