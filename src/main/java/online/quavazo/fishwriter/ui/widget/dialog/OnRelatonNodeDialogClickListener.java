/*
 * Save callback with label, desc and isBook, plus delete, cancel and onMiddle callbacks.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑节点弹窗监听
 */
public interface OnRelatonNodeDialogClickListener {

    void onSave(String label, String desc, boolean isBook);

    void onDelete();

    void onCancel();

    void onMiddle();

}
