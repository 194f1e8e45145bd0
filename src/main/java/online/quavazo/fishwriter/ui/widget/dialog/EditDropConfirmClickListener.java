/*
 * Click handler that captures an edit field, the empty-input policy and its message, the drop-down
 * dialog, its callback and the spinner. When tapped, it hands them, plus the clicked view, to
 * EditDialogGroup.handleDropEditClick.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.view.View;

import com.belnoria.views.ExtendEditText;

import me.zhouzhuo810.magpiex.ui.widget.SimpleSpinner;

public final class EditDropConfirmClickListener implements View.OnClickListener {
    private final EditDropDialog dialog;
    private final boolean allowEmpty;
    private final ExtendEditText text;
    private final String message;
    private final OnEditDropDialogClickListener listener;
    private final SimpleSpinner spinner;

    public EditDropConfirmClickListener(ExtendEditText text, boolean allowEmpty, String message,
                                 EditDropDialog dialog, OnEditDropDialogClickListener listener, SimpleSpinner spinner) {
        this.text = text;
        this.allowEmpty = allowEmpty;
        this.message = message;
        this.dialog = dialog;
        this.listener = listener;
        this.spinner = spinner;
    }


    @Override
    public final void onClick(View v) {
        // Unlike the plain edit handler, this one has no close-on-confirm flag and also forwards
        // the spinner.
        EditDialogGroup.handleDropEditClick(text, allowEmpty, message, dialog, listener, spinner, v);
    }
}
