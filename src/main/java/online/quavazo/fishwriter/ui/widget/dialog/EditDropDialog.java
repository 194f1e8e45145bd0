/*
 * Themed DialogWrapper subtype returned by the drop-down edit helpers, adding no behaviour.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.content.Context;

public class EditDropDialog extends DialogWrapper {
    public EditDropDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
