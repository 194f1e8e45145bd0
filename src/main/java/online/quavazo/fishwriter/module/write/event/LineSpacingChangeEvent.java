package online.quavazo.fishwriter.module.write.event;

/**
 * describe：行间距改变
 */
public class LineSpacingChangeEvent {
}
