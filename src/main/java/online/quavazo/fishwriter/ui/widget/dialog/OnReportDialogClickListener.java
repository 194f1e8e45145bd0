/*
 * Cancel callback, plus a confirm callback carrying factionTitle and factionDescription.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑生成报告弹窗监听
 */
public interface OnReportDialogClickListener {

    void onLeftClick();

    void onRightClick(String factionTitle, String factionDescription);

}
