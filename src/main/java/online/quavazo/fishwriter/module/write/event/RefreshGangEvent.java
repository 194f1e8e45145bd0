package online.quavazo.fishwriter.module.write.event;

/**
 * describe：纲要刷新事件
 */
public class RefreshGangEvent {
}
