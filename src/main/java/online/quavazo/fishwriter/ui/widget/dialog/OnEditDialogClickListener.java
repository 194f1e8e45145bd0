/*
 * Both callbacks receive the dialog's input text, one for each button.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑弹窗监听
 */
public interface OnEditDialogClickListener {

    void onLeftClick(String inputText);

    void onRightClick(String inputText);

}
