/*
 * Cancel callback, a confirm callback with title, content, finish flag and chapter, and a separate
 * delete callback.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑伏笔弹窗监听
 */
public interface OnFuBiDialogClickListener {

    void onLeftClick();

    void onRightClick(String title, String content, boolean finish, String chapter);

    void onDelete();

}
