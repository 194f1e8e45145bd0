package online.quavazo.fishwriter.module.write.event;

/**
 * describe：填充矩形开关事件
 */
public class FillRectEnableEvent {

}
