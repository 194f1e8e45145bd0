package online.quavazo.fishwriter.module.write.event;

/**
 * describe：更改了显示工具栏
 */
public class ToolBarVisibleEvent {
}
