/*
 * Holds a single isFromChapter flag, set by the constructor, for adding a time line.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：添加时间线事件
 */
public class AddTimeLineEvent {
    public boolean isFromChapter;

    public AddTimeLineEvent(boolean isFromChapter) {
        this.isFromChapter = isFromChapter;
    }
}
