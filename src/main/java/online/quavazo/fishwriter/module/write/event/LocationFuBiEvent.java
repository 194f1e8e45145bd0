/*
 * Pairs a chapterId with a fuBiId; the single constructor sets both together.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：定位伏笔事件
 */
public class LocationFuBiEvent {
    public long chapterId;
    public long fuBiId;

    public LocationFuBiEvent(long chapterId, long fuBiId) {
        this.chapterId = chapterId;
        this.fuBiId = fuBiId;
    }
}
