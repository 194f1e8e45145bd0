// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.widget.intef;

/**
 * An item that SimpleSpinner shows by its name.
 */
public interface ISpinnerData {
    CharSequence getSpItemName();
}
