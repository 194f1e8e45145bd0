// Stand-in for the breadcrumb library (com.belnoria.breadcrumb): only the members this app calls, written from its callers.
package com.belnoria.breadcrumb;

/**
 * Told which folder became the current one after a tap on the trail or back().
 */
public interface FolderChangeListener {
    void onChange(Folder folder);
}
