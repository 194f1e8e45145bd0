// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls, written from its callers.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
