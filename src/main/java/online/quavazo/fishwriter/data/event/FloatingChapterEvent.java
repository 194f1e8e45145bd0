/*
 * Carries one public chapter id, set by the only constructor.
 */
package online.quavazo.fishwriter.data.event;

/**
 * 悬浮打开章节事件
 */
public class FloatingChapterEvent {

    //章节id
    public long chapterId;

    public FloatingChapterEvent(long chapterId) {
        this.chapterId = chapterId;
    }
}
