/*
 * Like OnTwoBtnClickListener, except that onRightClick returns a boolean to its caller.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 带有两个按钮的弹窗
 */
public interface OnTwoBtnCustomClickListener {

    void onLeftClick();

    boolean onRightClick();

}
