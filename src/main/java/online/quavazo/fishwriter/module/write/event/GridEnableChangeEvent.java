package online.quavazo.fishwriter.module.write.event;

/**
 * describe：字格改变
 */
public class GridEnableChangeEvent {
}
