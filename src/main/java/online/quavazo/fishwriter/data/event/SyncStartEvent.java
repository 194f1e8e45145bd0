package online.quavazo.fishwriter.data.event;

/**
 * 同步开始
 */
public class SyncStartEvent {
}
