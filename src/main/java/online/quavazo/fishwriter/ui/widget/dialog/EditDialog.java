/*
 * Themed DialogWrapper subtype returned by the edit dialog helpers, adding no behaviour.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.content.Context;

public class EditDialog extends DialogWrapper {
    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
