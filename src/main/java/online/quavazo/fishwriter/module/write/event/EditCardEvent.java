/*
 * Names, by cardId, the card whose edit is requested.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：编辑卡片事件
 */
public class EditCardEvent {
    public long cardId;

    public EditCardEvent(long cardId) {
        this.cardId = cardId;
    }
}
