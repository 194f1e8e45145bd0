/*
 * Holds a single isFromChapter flag, set by the constructor, for adding a card.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：添加卡片事件
 */
public class AddCardEvent {
    public boolean isFromChapter;// 是否从章节添加

    public AddCardEvent(boolean isFromChapter) {
        this.isFromChapter = isFromChapter;
    }
}
