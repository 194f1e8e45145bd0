/*
 * Carries one public chapter id, set by the only constructor.
 */
package online.quavazo.fishwriter.data.event;

/**
 * 删除章Event
 */
public class DeleteChapterEvent {

    //被删除的id
    public long chapterId;

    public DeleteChapterEvent(long chapterId) {
        this.chapterId = chapterId;
    }
}
