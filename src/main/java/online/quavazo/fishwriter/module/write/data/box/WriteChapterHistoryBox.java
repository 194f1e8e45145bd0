/*
 * Stored snapshot of a chapter's history: the title, the full text and a preview text, as well as
 * the scroll offset and cursor position at that moment and two counts. It is linked by bookId and
 * chapterId and ordered in time by createTime. Two transient fields carry list state: selected and
 * a display name for the version.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * 章节历史版本
 */
@Entity
public class WriteChapterHistoryBox {

    @Id(assignable = true)
    private long id;
    private long createTime;
    private long bookId;
    private long chapterId;
    private String content;
    private String previewContent;
    private String title;
    /**
     * Scroll offset and cursor (selection) index saved with the text, so that opening this version
     * can return to the same spot.
     */
    private int lastScrollY;
    private int lastSelection;
    /**
     * Two separate counts are stored with the snapshot, so a list can show them without counting
     * the content again.
     */
    private long charCount;
    private long textCount;

    @Transient
    private boolean selected;

    /**
     * Not stored either. After loading, the caller must fill it before a list shows it, or it
     * reads null.
     */
    @Transient
    private String versionName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPreviewContent() {
        return previewContent;
    }

    public void setPreviewContent(String previewContent) {
        this.previewContent = previewContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLastScrollY() {
        return lastScrollY;
    }

    public void setLastScrollY(int lastScrollY) {
        this.lastScrollY = lastScrollY;
    }

    public int getLastSelection() {
        return lastSelection;
    }

    public void setLastSelection(int lastSelection) {
        this.lastSelection = lastSelection;
    }

    public long getCharCount() {
        return charCount;
    }

    public void setCharCount(long charCount) {
        this.charCount = charCount;
    }

    public long getTextCount() {
        return textCount;
    }

    public void setTextCount(long textCount) {
        this.textCount = textCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
