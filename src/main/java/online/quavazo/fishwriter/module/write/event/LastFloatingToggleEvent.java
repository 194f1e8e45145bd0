package online.quavazo.fishwriter.module.write.event;

/**
 * describe：尾悬浮
 */
public class LastFloatingToggleEvent {
}
