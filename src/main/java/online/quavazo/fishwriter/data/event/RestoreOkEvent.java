package online.quavazo.fishwriter.data.event;

/**
 * 恢复数据完成之后发送
 */
public class RestoreOkEvent {
}
