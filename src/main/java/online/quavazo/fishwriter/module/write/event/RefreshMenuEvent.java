package online.quavazo.fishwriter.module.write.event;

/**
 * describe：刷新目录事件
 */
public class RefreshMenuEvent {
}
