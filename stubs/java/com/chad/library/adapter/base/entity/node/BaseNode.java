// Stand-in for the list adapter library com.chad.library.adapter.base (BaseNode): written from
// this app's callers.
package com.chad.library.adapter.base.entity.node;

import java.util.List;

/**
 * A node of a tree that a node adapter shows as a flat list, each node followed by its children.
 */
public interface BaseNode {

    /**
     * Null or empty for a leaf.
     */
    default List<? extends BaseNode> getChildNode() {
        return null;
    }
}
