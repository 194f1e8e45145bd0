/*
 * Click handler that captures an edit field, the empty-input policy and its message, whether to
 * close on confirm, the dialog and the callback. When tapped, it passes all of them, plus the
 * clicked view, to EditDialogGroup.handleEditClick.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.view.View;

import com.belnoria.views.ExtendEditText;

public final class EditConfirmClickListener implements View.OnClickListener {
    private final EditDialog dialog;
    private final boolean allowEmpty;
    private final ExtendEditText text;
    private final String message;
    private final boolean closeOnConfirm;
    private final OnEditDialogClickListener listener;

    public EditConfirmClickListener(ExtendEditText text, boolean allowEmpty, String message,
                             boolean closeOnConfirm, EditDialog dialog, OnEditDialogClickListener listener) {
        this.text = text;
        this.allowEmpty = allowEmpty;
        this.message = message;
        this.closeOnConfirm = closeOnConfirm;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // All checking and callback work happens in the group helper; this class only holds the
        // values it needs.
        EditDialogGroup.handleEditClick(text, allowEmpty, message, closeOnConfirm, dialog, listener, v);
    }
}
