package online.quavazo.fishwriter.module.write.event;

/**
 * describe：更改了内容居中模式
 */
public class ContentCenterChangeEvent {
}
