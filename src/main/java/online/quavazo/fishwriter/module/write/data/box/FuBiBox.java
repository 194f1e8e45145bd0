/*
 * Persistent ObjectBox entity for one marker that belongs to a chapter (chapterId) and a book
 * (bookId), holding a title, content, relativeContent, relativeRegular, an int isDone, a sort
 * index and a stored colour string. getAndroidColor turns that string into an Android colour int
 * through ColorUtil.parseColor, with Color.RED passed as the fallback argument. Four @Transient
 * chapter fields are not stored; they are filled in from the chapter after a query, so the marker
 * can be labelled and ordered by its chapter without another lookup.
 */
package online.quavazo.fishwriter.module.write.data.box;

import android.graphics.Color;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import online.quavazo.fishwriter.module.write.utils.ColorUtil;

/**
 * 伏笔标记
 */
@Entity
public class FuBiBox {

    /**
     * The id is assignable, so code that creates a marker may set it directly instead of having
     * ObjectBox pick one.
     */
    @Id(assignable = true)
    private long id;
    private long chapterId;
    private long bookId;
    private String title;
    private String content;
    private String relativeContent;
    private String relativeRegular;
    private long updateTime;
    private long createTime;
    private long sortIndex;
    /**
     * isDone is kept as an int rather than a boolean, and this class fixes no set of values for
     * it; callers decide what each value means.
     */
    private int isDone;
    /**
     * Kept as text and parsed only inside getAndroidColor, not when it is set.
     */
    private String textColor;

    /**
     * 所在章节的信息，查询后从章节填入，仅用于显示和排序
     */
    @Transient
    private String chapterName;
    @Transient
    private long chapterCreateTime;
    @Transient
    private long chapterUpdateTime;
    @Transient
    private long chapterSortIndex;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRelativeContent() {
        return relativeContent;
    }

    public void setRelativeContent(String relativeContent) {
        this.relativeContent = relativeContent;
    }

    public String getRelativeRegular() {
        return relativeRegular;
    }

    public void setRelativeRegular(String relativeRegular) {
        this.relativeRegular = relativeRegular;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * 标记文字颜色，未设置时用红色
     */
    public int getAndroidColor() {
        // Nothing is cached: each call parses textColor again, with Color.RED as the default
        // argument.
        return ColorUtil.parseColor(textColor, Color.RED);
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterCreateTime(long chapterCreateTime) {
        this.chapterCreateTime = chapterCreateTime;
    }

    public void setChapterUpdateTime(long chapterUpdateTime) {
        this.chapterUpdateTime = chapterUpdateTime;
    }

    public long getChapterSortIndex() {
        return chapterSortIndex;
    }

    public void setChapterSortIndex(long chapterSortIndex) {
        this.chapterSortIndex = chapterSortIndex;
    }
}
