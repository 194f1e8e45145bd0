package online.quavazo.fishwriter.module.write.event;

/**
 * describe：文字大小改变事件
 */
public class FontSizeChangeEvent {
}
