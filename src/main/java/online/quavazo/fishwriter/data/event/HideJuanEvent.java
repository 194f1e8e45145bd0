package online.quavazo.fishwriter.data.event;

/**
 * 隐藏分卷
 */
public class HideJuanEvent {
}
