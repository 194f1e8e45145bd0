// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): only the members this app calls, written from its callers.
package com.bigkoo.pickerview.model;

/**
 * An item of a picker list, shown by its text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
