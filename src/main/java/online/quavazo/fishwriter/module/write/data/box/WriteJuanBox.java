/*
 * Holds a stored record that groups chapters of one book and also serves as an expandable tree
 * node and a spinner entry. Its untagged fields are persisted through WriteJuanBoxCursor and
 * described by WriteJuanBox_. bookName, isChosen and chapters are marked @Transient and exist only
 * in memory, so callers must fill them after each load. getChildNode hands the chapters list to
 * the tree adapter as this node's children.
 */
package online.quavazo.fishwriter.module.write.data.box;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.intef.ISpinnerData;

/**
 * 卷
 */
@Entity
public class WriteJuanBox extends BaseExpandNode implements ISpinnerData {

    /**
     * ObjectBox treats 0 as not yet stored; WriteJuanBoxCursor.put passes this value as the key
     * and writes the assigned id back through setId.
     */
    @Id()
    private long id;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 名称
     */
    private String name;

    /**
     * 所属书id
     */
    private long bookId;

    /**
     * 总字数
     */
    private long charCount;

    /**
     * 文本字数
     */
    private long textCount;

    /**
     * 包含的章节数量
     */
    private long chapterCount;

    /**
     * 排序顺序
     */
    private long sortIndex;

    /**
     * 是否展开
     */
    private boolean expand;

    /**
     * 描述
     */
    private String description;

    /**
     * 描述ID
     */
    private long descriptionId;

    /**
     * This field has no entry in WriteJuanBox_'s property list, so the store neither writes nor
     * restores it.
     */
    @Transient
    private String bookName;

    @Transient
    private boolean isChosen;

    @Transient
    private List<WriteChapterBox> chapters;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(long descriptionId) {
        this.descriptionId = descriptionId;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public long getTextCount() {
        return textCount;
    }

    public void setTextCount(long textCount) {
        this.textCount = textCount;
    }

    /**
     * On null this returns a new empty list that is not saved in the field, so items added to it
     * are lost; attach a list with setChapters first.
     */
    public List<WriteChapterBox> getChapters() {
        return chapters == null ? new ArrayList<>() : chapters;
    }

    public void setChapters(List<WriteChapterBox> chapters) {
        this.chapters = chapters;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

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

    public long getCharCount() {
        return charCount;
    }

    public void setCharCount(long charCount) {
        this.charCount = charCount;
    }

    public long getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(long chapterCount) {
        this.chapterCount = chapterCount;
    }

    /**
     * Unlike getChapters, this returns the raw field, so a node whose chapters were never set
     * reports null children.
     */
    @Override
    public List<WriteChapterBox> getChildNode() {
        return this.chapters;
    }

    @Override
    public CharSequence getSpItemName() {
        return name;
    }
}
