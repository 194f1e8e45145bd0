package online.quavazo.fishwriter.module.write.event;

/**
 * describe：关闭悬浮菜单
 */
public class CloseFloatingMenuEvent {
}
