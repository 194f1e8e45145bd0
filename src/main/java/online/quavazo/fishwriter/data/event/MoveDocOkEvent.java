package online.quavazo.fishwriter.data.event;

/**
 * 移动文档成功事件
 */
public class MoveDocOkEvent {
}
