/*
 * Save callback with name, content, both colours as strings and isBook, plus delete and cancel
 * callbacks.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑节点弹窗监听
 */
public interface OnRelationRectDialogClickListener {

    void onSave(String name, String content, String color, String textColor, boolean isBook);

    void onDelete();

    void onCancel();

}
