/*
 * Entity class that ObjectBox stores, marked by @Entity with @Id on the long id. It holds a book's
 * metadata, counters, sort and tree data, a price and a set of nullable last-used ids.
 * WriteBookBoxCursor saves it through the getters, not the fields, and three getters reshape
 * values. A null author becomes "", a null lastOpenChapterId becomes 0, and picUrl is passed
 * through FileUtils, so what is stored can differ from what was set. The name also serves as the
 * display text for the spinner and name-provider interfaces.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import me.zhouzhuo810.magpiex.ui.widget.intef.ISpinnerData;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.module.write.listener.INameProvider;
import online.quavazo.fishwriter.util.FileUtils;

@Entity
public class WriteBookBox implements ISpinnerData, INameProvider {

    /**
     * Stays 0 until the first put; the cursor then writes the assigned id back through setId.
     */
    @Id
    private long id;
    private long createTime;
    private long updateTime;
    private String name;
    private String author;
    private long charCount;
    private long textCount;
    private long chapterCount;
    private long juanCount;
    private String picUrl;
    private long sortIndex;
    private long childCount;
    private boolean isTop;
    /**
     * Defaults to 0 explicitly. The cursor always writes it as a plain long.
     */
    private long pid = 0;
    private boolean isType = false;
    private boolean hideJuan = false;
    private boolean isWordEnable = false;
    private String label;
    private String description;
    private boolean chosen;
    private long childBookCount;

    //更新章节和卷标记
    private Long lastAddJuanNum;
    private Long lastAddChapterNum;
    private Long lastOpenChapterId;
    private Long lastFloatingId;
    private Long lastFixRightId;
    private Long lastFixLeftId;

    //价格
    private Long feePrice;

    public Long getFeePrice() {
        return feePrice;
    }

    public void setFeePrice(Long feePrice) {
        this.feePrice = feePrice;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public long getChildBookCount() {
        return childBookCount;
    }

    public void setChildBookCount(long childBookCount) {
        this.childBookCount = childBookCount;
    }

    /**
     * Accepts null, but getLastOpenChapterId hands it back as 0, so the setter and getter do not
     * round-trip null.
     */
    public void setLastOpenChapterId(Long lastOpenChapterId) {
        this.lastOpenChapterId = lastOpenChapterId;
    }

    public Long getLastFloatingId() {
        return lastFloatingId;
    }

    public void setLastFloatingId(Long lastFloatingId) {
        this.lastFloatingId = lastFloatingId;
    }

    public Long getLastFixRightId() {
        return lastFixRightId;
    }

    public void setLastFixRightId(Long lastFixRightId) {
        this.lastFixRightId = lastFixRightId;
    }


    public Long getLastFixLeftId() {
        return lastFixLeftId;
    }

    public void setLastFixLeftId(Long lastFixLeftId) {
        this.lastFixLeftId = lastFixLeftId;
    }

    /**
     * Unboxes with null mapped to 0. Callers and the cursor cannot tell an unset value from an
     * explicit 0.
     */
    public long getLastOpenChapterId() {
        return lastOpenChapterId == null ? 0 : lastOpenChapterId;
    }

    public boolean isWordEnable() {
        return isWordEnable;
    }

    public void setWordEnable(boolean wordEnable) {
        isWordEnable = wordEnable;
    }

    public long getChildCount() {
        return childCount;
    }

    public void setChildCount(long childCount) {
        this.childCount = childCount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public boolean isType() {
        return isType;
    }

    public void setType(boolean type) {
        isType = type;
    }

    public boolean isHideJuan() {
        return hideJuan;
    }

    public void setHideJuan(boolean hideJuan) {
        this.hideJuan = hideJuan;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public long getTextCount() {
        return textCount;
    }

    public void setTextCount(long textCount) {
        this.textCount = textCount;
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

    /**
     * Never returns null. Because of this, the cursor always writes the author slot, using "" when
     * nothing was set.
     */
    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public long getJuanCount() {
        return juanCount;
    }

    public void setJuanCount(long juanCount) {
        this.juanCount = juanCount;
    }

    /**
     * Works on the raw field through FileUtils.handleCoverPath, while getPicUrl returns
     * FileUtils.getFileName of it. The cursor saves through getPicUrl, so a put replaces the
     * stored value with getFileName's result.
     */
    public String getPicUrlFull() {
        return FileUtils.handleCoverPath(picUrl);
    }

    /**
     * A null or empty value (by StrUtil.isEmpty) is returned unchanged, so a null stays null and
     * the cursor skips that slot.
     */
    public String getPicUrl() {
        return StrUtil.isEmpty(picUrl) ? picUrl : FileUtils.getFileName(picUrl);
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Returns the raw name, which may be null; getItemName returns the same value for
     * INameProvider.
     */
    @Override
    public CharSequence getSpItemName() {
        return name;
    }

    public Long getLastAddJuanNum() {
        return lastAddJuanNum;
    }

    public void setLastAddJuanNum(Long lastAddJuanNum) {
        this.lastAddJuanNum = lastAddJuanNum;
    }

    public Long getLastAddChapterNum() {
        return lastAddChapterNum;
    }

    public void setLastAddChapterNum(Long lastAddChapterNum) {
        this.lastAddChapterNum = lastAddChapterNum;
    }

    @Override
    public String getItemName() {
        return name;
    }
}
