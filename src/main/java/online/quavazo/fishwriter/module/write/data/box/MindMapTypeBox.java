/*
 * Persistent ObjectBox entity for one mind-map category in a book, holding a name, sort index and
 * timestamps. It implements INameProvider by returning the same name field as getName, so one
 * object can feed both the storage code and any list that takes an INameProvider. selected is held
 * in memory only.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import online.quavazo.fishwriter.module.write.listener.INameProvider;

/**
 * 思维导图分类
 */
@Entity
public class MindMapTypeBox implements INameProvider {

    @Id(assignable = true)
    private long id;
    private String name;
    private long bookId;
    private long sortIndex;
    private long createTime;
    private long updateTime;

    @Transient
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getItemName() {
        // Returns the stored name field directly, so it is null when no name has been set.
        return name;
    }
}
