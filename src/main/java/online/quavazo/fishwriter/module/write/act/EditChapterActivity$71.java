/*
 * Dialog show listener that focuses a given text field and then raises the soft keyboard for it.
 * The keyboard step is posted to the field so it runs after a short delay, which is why it
 * rechecks state before acting.
 */
package online.quavazo.fishwriter.module.write.act;

import android.content.DialogInterface;

import me.zhouzhuo810.magpiex.utils.KeyboardUtil;

import online.quavazo.fishwriter.ui.widget.CustomFontEditText;

public class EditChapterActivity$71 implements DialogInterface.OnShowListener {
    public final /*synthetic*/ EditChapterActivity this$0;
    public final /*synthetic*/ CustomFontEditText val$etTarget;

    public EditChapterActivity$71(EditChapterActivity this$0, CustomFontEditText val$etTarget) {
        this.this$0 = this$0;
        this.val$etTarget = val$etTarget;
    }

    @Override
    public
    void onShow(DialogInterface dialog) {
        val$etTarget.requestFocus();
        CustomFontEditText target = val$etTarget;
        // Show the keyboard shortly after the dialog appears, if it is still open
        val$etTarget.postDelayed(() -> {
            // These checks cover the 150 ms gap: the activity must still be in a valid state, the
            // keyboard must not already be visible, and mBlackHouseDialog must still be non-null
            // and showing.
            if (this.this$0.isValidStatus()) {
                if (!KeyboardUtil.isSoftInputVisible(this.this$0)) {
                    if (this.this$0.mBlackHouseDialog != null && this.this$0.mBlackHouseDialog.isShowing()) {
                        KeyboardUtil.showSoftInput(target);
                    }
                }
            }
        }, 150L);
    }
}
