package online.quavazo.fishwriter.ui.widget.dialog;

/**
 * 编辑时间线弹窗相关监听
 */
public interface OnTimelineDialogClickListener {
    /**
     * 取消
     */
    void onLeftClick();

    /**
     * 点击确定
     *
     * @param customTime 时间
     * @param event      事件
     * @param note       备注
     * @param tag        原文标签
     * @param colorIndex 颜色索引
     */
    void onRightClick(String customTime, String event, String note,
                      String tag, int colorIndex);
}
