/*
 * Cancel callback, plus a confirm callback carrying a card's text fields, colour, locked flag and
 * isIdea value.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑卡片弹窗监听
 */
public interface OnCardDialogClickListener {

    void onLeftClick();

    void onRightClick(String title, String subtitle, String content, String annotations, String color,
                      boolean locked, int isIdea);

}
