package online.quavazo.fishwriter.data.event;

/**
 * 刷新回收站
 */
public class RefreshTrashEvent {
}
