package online.quavazo.fishwriter.module.write.event;

/**
 * describe：刷新工具栏事件
 */
public class ToolBarRefreshEvent {
}
