/*
 * Persistent ObjectBox entity for one note in a book, holding the content, a background colour
 * string, a pid, a sort index and int flags isTop, isType, isMarkdown, isDone and isDelete. The
 * flags are ints rather than booleans, and this class fixes no values for them. bookName is
 * @Transient and is filled in by callers for display.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * 笔记
 */
@Entity
public class NoteBox {

    /**
     * Assignable id: code that creates a note may set the id itself instead of letting ObjectBox
     * assign one.
     */
    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    private String content;
    private String bgColor;
    private long bookId;
    /**
     * pid is stored as a plain long with no check here; any link it makes to another row is kept
     * by the calling code.
     */
    private long pid;
    private int isTop;
    private int isType;
    private int isMarkdown;
    private long sortIndex;
    private int isDone;
    /**
     * Setting isDelete only changes this field; this class deletes nothing.
     */
    private int isDelete;

    /**
     * 书籍名称
     */
    @Transient
    private String bookName;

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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsType() {
        return isType;
    }

    public void setIsType(int isType) {
        this.isType = isType;
    }

    public int getIsMarkdown() {
        return isMarkdown;
    }

    public void setIsMarkdown(int isMarkdown) {
        this.isMarkdown = isMarkdown;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * bookName is not saved, so a loaded note holds null here until a caller sets it.
     */
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
