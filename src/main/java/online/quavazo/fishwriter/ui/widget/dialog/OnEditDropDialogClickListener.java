/*
 * Both callbacks receive a position and the input text, one for each button.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑弹窗点击事件监听
 */
public interface OnEditDropDialogClickListener {

    void onLeftClick(int position, String inputText);

    void onRightClick(int position, String inputText);

}
