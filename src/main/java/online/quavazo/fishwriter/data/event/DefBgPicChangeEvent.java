package online.quavazo.fishwriter.data.event;

/**
 * 默认背景图发生变化
 */
public class DefBgPicChangeEvent {
}
