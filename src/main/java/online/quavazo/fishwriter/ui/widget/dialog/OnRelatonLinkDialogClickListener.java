/*
 * Save callback with source and target ids and indexes, plus delete and cancel callbacks.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑关联弹窗监听
 */
public interface OnRelatonLinkDialogClickListener {

    void onSave(String sourceId, int sourceIndex, String targetId, int targetIndex);

    void onDelete();

    void onCancel();

}
