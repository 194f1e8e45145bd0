/*
 * Carries one public chapter id, set by the only constructor.
 */
package online.quavazo.fishwriter.data.event;

/**
 * 切换章节Event
 */
public class ChangeChapterEvent {

    //新一章的id
    public long chapterId;

    public ChangeChapterEvent(long chapterId) {
        this.chapterId = chapterId;
    }
}
