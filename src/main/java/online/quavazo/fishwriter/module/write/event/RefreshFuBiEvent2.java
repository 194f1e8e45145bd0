package online.quavazo.fishwriter.module.write.event;

/**
 * describe：刷新伏笔事件
 */
public class RefreshFuBiEvent2 {
}
