package online.quavazo.fishwriter.module.write.event;

/**
 * describe：改变了是否显示章节标题
 */
public class TitleVisibilityChangeEvent {
}
