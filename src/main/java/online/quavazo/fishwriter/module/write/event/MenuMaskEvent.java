/*
 * Holds one show flag, set by the constructor, for the menu mask.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：菜单遮罩事件
 */
public class MenuMaskEvent {
    public boolean show;// 是否显示遮罩

    public MenuMaskEvent(boolean show) {
        this.show = show;
    }
}
