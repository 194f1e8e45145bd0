package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑生僻字弹窗监听
 */
public interface OnWordDialogClickListener {
    /**
     * 点击替换弹窗取消事件
     */
    void onLeftClick();

    /**
     * 点击替换弹窗确定事件
     *
     * @param word        内容
     * @param converWord  转换后的文字
     * @param converColor 颜色
     */
    void onRightClick(String word, String converWord, int converColor);
}
