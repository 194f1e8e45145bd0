/*
 * Stored record of one search word with its creation time and a sort position; the id is
 * assignable, so the app sets it itself before the record is stored.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 搜索记录
 */
@Entity
public class SearchRecordBox {

    @Id(assignable = true)
    private long id;
    private long createTime;
    private String searchWord;
    /**
     * A sort key kept apart from createTime, so the order can differ from the order of creation.
     */
    private long sortIndex;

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

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

}
