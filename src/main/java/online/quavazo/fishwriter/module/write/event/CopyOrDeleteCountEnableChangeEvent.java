package online.quavazo.fishwriter.module.write.event;

/**
 * describe：删除或复制字数统计是否启用的状态
 */
public class CopyOrDeleteCountEnableChangeEvent {
}
