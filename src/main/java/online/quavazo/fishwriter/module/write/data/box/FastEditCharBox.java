/*
 * ObjectBox entity holding one quick-input symbol string with a sort key, creation and update
 * times, and an in-memory choose flag. Its accessors set and return fields exactly as given.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * 快捷输入符号
 */
@Entity
public class FastEditCharBox {

    /**
     * An assignable id lets the code store an object under an id it picks itself rather than one
     * the store generates.
     */
    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    private String value;
    private long sortIndex;

    /**
     * Skipped by ObjectBox, so it is false again after each reload.
     */
    @Transient
    private boolean choose;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
