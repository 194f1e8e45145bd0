/*
 * Stored timeline that belongs to a book and can point to a type, a volume (juan), a chapter and a
 * card by id. Besides a name and remark it holds header and footer text and an int order flag
 * (isDesc). copyTo is the one method with logic: it builds an unsaved duplicate under a new id,
 * and the caller then stores it and copies the events.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 时间轴
 */
@Entity
public class TimeLineBox {

    @Id(assignable = true)
    private long id;
    private String name;
    private String remark;
    private String header;
    private String footer;
    private int isDesc;
    private long typeId;
    private long chapterId;
    private long juanId;
    private long cardId;
    private long bookId;
    private long sortIndex;
    private long createTime;
    private long updateTime;
    private int isDelete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public int getIsDesc() {
        return isDesc;
    }

    public void setIsDesc(int isDesc) {
        this.isDesc = isDesc;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getJuanId() {
        return juanId;
    }

    public void setJuanId(long juanId) {
        this.juanId = juanId;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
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

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 复制为新的时间轴（新ID），事件需另行复制
     */
    public TimeLineBox copyTo(String name, String remark) {
        // The copy keeps every link id and sortIndex, so it belongs to the same book, type,
        // chapter and card and sorts next to the original. isDelete is not copied, so the copy
        // starts at 0.
        TimeLineBox copy = new TimeLineBox();
        // The new id comes from System.nanoTime() because ids here are assignable and chosen by
        // the app. Two copies made in quick succession still get different values.
        copy.setId(System.nanoTime());
        copy.setName(name);
        copy.setRemark(remark);
        copy.setHeader(header);
        copy.setFooter(footer);
        copy.setIsDesc(isDesc);
        copy.setTypeId(typeId);
        copy.setChapterId(chapterId);
        copy.setJuanId(juanId);
        copy.setCardId(cardId);
        copy.setBookId(bookId);
        copy.setSortIndex(sortIndex);
        // Both timestamps are set to now, so the copy counts as new rather than as old as the
        // original.
        copy.setCreateTime(System.currentTimeMillis());
        copy.setUpdateTime(System.currentTimeMillis());
        return copy;
    }
}
