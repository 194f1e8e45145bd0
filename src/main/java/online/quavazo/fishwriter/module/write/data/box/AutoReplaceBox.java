/*
 * Persistent ObjectBox record holding a pair of texts, contentA and contentB, together with a
 * remark, a cursor index, a sort key, an on/off flag, an int isDelete marker, and creation and
 * update times. All fields go through plain accessors with no checks or defaults, and the choose
 * flag lives only in memory.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * 自动替换规则
 */
@Entity
public class AutoReplaceBox {

    /**
     * With assignable set, the caller may put an object under an id of its own choosing instead of
     * leaving the store to pick one.
     */
    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    private String contentA;
    private String contentB;
    private String remark;
    private int cursorIndex;
    private long sortIndex;
    private boolean enable;
    private int isDelete;

    /**
     * Transient means ObjectBox does not save this flag, so it reads false on every object loaded
     * from the store.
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

    public String getContentA() {
        return contentA;
    }

    public void setContentA(String contentA) {
        this.contentA = contentA;
    }

    public String getContentB() {
        return contentB;
    }

    public void setContentB(String contentB) {
        this.contentB = contentB;
    }

    public String getRemark() {
        return remark;
    }

    public int getCursorIndex() {
        return cursorIndex;
    }

    public void setCursorIndex(int cursorIndex) {
        this.cursorIndex = cursorIndex;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
