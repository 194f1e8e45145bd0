/*
 * Left and right button callbacks; showTwoBtnDialog calls one of them after dismissing the dialog.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 带有两个按钮的弹窗
 */
public interface OnTwoBtnClickListener {

    void onLeftClick();

    void onRightClick();

}
