package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑网址弹窗
 */
public interface OnWebDialogClickListener {

    /**
     * 取消监听
     */
    void onLeftClick();

    /**
     * 监听
     *
     * @param title  标题
     * @param custom 网址
     */
    void onRightClick(String title, String custom);
}
