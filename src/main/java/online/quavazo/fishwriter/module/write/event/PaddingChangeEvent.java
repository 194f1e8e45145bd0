package online.quavazo.fishwriter.module.write.event;

/**
 * describe：边距改变事件
 */
public class PaddingChangeEvent {
}
