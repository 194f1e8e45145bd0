/*
 * Cancel callback, plus a confirm callback carrying a fee and a free flag.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑单价弹窗监听
 */
public interface OnEditFeeDialogClickListener {

    void onLeftClick();

    void onRightClick(float fee, boolean free);

}
