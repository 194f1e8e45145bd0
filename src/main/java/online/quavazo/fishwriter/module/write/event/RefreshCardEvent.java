package online.quavazo.fishwriter.module.write.event;

/**
 * describe：刷新卡片事件
 */
public class RefreshCardEvent {
}
