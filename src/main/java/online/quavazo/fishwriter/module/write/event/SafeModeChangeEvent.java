package online.quavazo.fishwriter.module.write.event;

/**
 * describe：安全模式切换
 */
public class SafeModeChangeEvent {
}
