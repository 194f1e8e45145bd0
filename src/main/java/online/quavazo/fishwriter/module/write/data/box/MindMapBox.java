/*
 * Persistent ObjectBox entity for one mind map, linked to a book, a category (typeId) and a root
 * node (rootNodeId), with int isDelete and locked flags. copyTo builds an unsaved duplicate with a
 * fresh id and new timestamps; the caller still has to save it and copy the nodes. bookName is
 * @Transient and is not stored.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * 思维导图
 */
@Entity
public class MindMapBox {

    @Id(assignable = true)
    private long id;
    private long typeId;
    private String title;
    private String remark;
    private long rootNodeId;
    private long bookId;
    private long createTime;
    private long updateTime;
    private int isDelete;
    private long sortIndex;
    private int locked;

    /**
     * Set only for display after loading; copyTo does not carry it over, and it is null on a
     * freshly loaded map.
     */
    @Transient
    private String bookName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRootNodeId() {
        return rootNodeId;
    }

    public void setRootNodeId(long rootNodeId) {
        this.rootNodeId = rootNodeId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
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

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * 复制为新的思维导图（新ID），节点需另行复制
     */
    public MindMapBox copyTo(String title, String remark) {
        MindMapBox copy = new MindMapBox();
        // The new id comes from System.nanoTime(), not from ObjectBox, which the assignable id
        // allows.
        copy.setId(System.nanoTime());
        copy.setTypeId(typeId);
        copy.setTitle(title);
        copy.setRemark(remark);
        // rootNodeId is copied unchanged, so until the nodes are duplicated and this field is
        // updated, the copy points at the source map's root node.
        copy.setRootNodeId(rootNodeId);
        copy.setBookId(bookId);
        copy.setSortIndex(sortIndex);
        copy.setLocked(locked);
        // isDelete is not copied, so the copy starts at 0. The two currentTimeMillis calls are
        // made separately and can differ by a millisecond.
        copy.setCreateTime(System.currentTimeMillis());
        copy.setUpdateTime(System.currentTimeMillis());
        return copy;
    }
}
