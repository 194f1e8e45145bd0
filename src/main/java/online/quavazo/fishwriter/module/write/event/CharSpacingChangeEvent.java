package online.quavazo.fishwriter.module.write.event;

/**
 * describe：字符间距改变
 */
public class CharSpacingChangeEvent {
}
