package online.quavazo.fishwriter.module.write.event;

/**
 * describe：展开事件
 */
public class ExpandEvent {
}
