/*
 * Cancel callback, plus a confirm callback carrying old text, new text and match mode.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 自动替换弹窗监听
 */
public interface OnAutoReplaceDialogClickListener {

    void onLeftClick();

    void onRightClick(String oldText, String newText, int matchMode);

}
