/*
 * Themed DialogWrapper subtype with no behaviour of its own, returned by the custom-list dialog
 * helpers.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.content.Context;

public class CustomDialog extends DialogWrapper {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
