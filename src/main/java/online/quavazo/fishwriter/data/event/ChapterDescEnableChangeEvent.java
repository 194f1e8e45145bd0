package online.quavazo.fishwriter.data.event;

/**
 * 章节描述启用情况改变事件
 */
public class ChapterDescEnableChangeEvent {
}
