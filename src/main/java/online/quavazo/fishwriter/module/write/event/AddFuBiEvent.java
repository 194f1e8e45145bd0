/*
 * Carries FuBi content plus an owning chapter id.
 */
package online.quavazo.fishwriter.module.write.event;

/**
 * describe：添加伏笔事件
 */
public class AddFuBiEvent {
    public String content;
    public long chapterId;// 所属章节，没有则为0

    /**
     * chapterId keeps the long default 0, the no-chapter value.
     */
    public AddFuBiEvent(String content) {
        this.content = content;
    }

    public AddFuBiEvent(String content, long chapterId) {
        this.content = content;
        this.chapterId = chapterId;
    }
}
