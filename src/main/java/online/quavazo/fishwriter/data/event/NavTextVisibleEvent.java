package online.quavazo.fishwriter.data.event;

/**
 * 导航文本可见性变化事件
 */
public class NavTextVisibleEvent {
}
