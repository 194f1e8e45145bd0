package online.quavazo.fishwriter.data.event;

/**
 * 状态栏显隐状态变化事件
 */
public class StatusBarVisibleChangeEvent {
}
