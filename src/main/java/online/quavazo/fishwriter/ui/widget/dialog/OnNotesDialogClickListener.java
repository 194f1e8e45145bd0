/*
 * Cancel callback, plus a confirm callback carrying a title and content.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑笔记弹窗监听
 */
public interface OnNotesDialogClickListener {

    void onLeftClick();

    void onRightClick(String title, String content);

}
