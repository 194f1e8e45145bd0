/*
 * Holds a single isFromChapter flag, set by the constructor, for adding a Gang type.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：添加纲要类型事件
 */
public class AddGangTypeEvent {
    public boolean isFromChapter;

    public AddGangTypeEvent(boolean isFromChapter) {
        this.isFromChapter = isFromChapter;
    }
}
