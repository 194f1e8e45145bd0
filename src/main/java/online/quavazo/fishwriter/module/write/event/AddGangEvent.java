/*
 * Holds a single isFromChapter flag, set by the constructor.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：添加纲要事件
 */
public class AddGangEvent {
    public boolean isFromChapter;

    public AddGangEvent(boolean isFromChapter) {
        this.isFromChapter = isFromChapter;
    }
}
