/*
 * Persistent ObjectBox entity that records one deletion: the id of the removed row (relativeId),
 * the name of the table it came from, and the time it was deleted.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 本地删除记录（用于同步）
 */
@Entity
public class LocalDeleteRecordBox {

    @Id(assignable = true)
    private long id;
    /**
     * Read relativeId together with tableName: the pair names the deleted row, not the id alone.
     */
    private long relativeId;
    private long deleteTime;
    private String tableName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(long relativeId) {
        this.relativeId = relativeId;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
