/*
 * Holds one chapter record. ObjectBox stores its text, counts, ordering values, delete flag and
 * timestamps, while the @Transient fields (bookName, juanName, isOpened, isChosen, childCount,
 * start and end) live only in memory and are filled by callers. The class also serves as a list
 * node and as a picker item labelled by name. Content access behaves two ways: getContent turns
 * null into an empty string, while both getPreview methods pass null through.
 */
package online.quavazo.fishwriter.module.write.data.box;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.chad.library.adapter.base.entity.node.BaseNode;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

@Entity
public class WriteChapterBox implements BaseNode, IPickerViewData {
    /**
     * Key assigned by the store. It is 0 until the object is first stored, and the cursor's put
     * writes the assigned value back here.
     */
    @Id
    private long id;

    private long createTime;
    private long updateTime;

    private long bookId;

    private long juanId;

    private String name;

    private String content;

    private long charCount;

    private long textCount;

    private long sortIndex;
    private long sortChangeTime;

    private boolean isGang;

    /**
     * The delete flag and deleteTime are separate fields; setting one never changes the other, so
     * callers must keep them in step.
     */
    private boolean isDelete;
    private long deleteTime;

    /**
     * Scroll offset and selection are stored as ints rather than longs, and the cursor writes them
     * into int slots.
     */
    private int lastScrollY;
    private int lastSelection;

    private long version;

    private long lastStartEditTime;

    private String lastEditedBy;

    @Transient
    private boolean isOpened;

    private long pid;

    private boolean isType;

    private boolean isMarkdown;

    @Transient
    private boolean isChosen;

    @Transient
    private long childCount;

    private long floatingId;

    private int floatingType;

    /**
     * floatingType defaults to 0, so a new chapter has this type until setFloatingType changes it.
     */
    public static final int FLOATING_TYPE_GANG = 0;

    /**
     * 书籍名称
     */
    @Transient
    private String bookName;
    /**
     * 卷名称
     */
    @Transient
    private String juanName;

    private String description;
    private long descriptionId;

    private String hintText;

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

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public long getFloatingId() {
        return floatingId;
    }

    public void setFloatingId(long floatingId) {
        this.floatingId = floatingId;
    }

    public int getFloatingType() {
        return floatingType;
    }

    public void setFloatingType(int floatingType) {
        this.floatingType = floatingType;
    }

    public long getChildCount() {
        return childCount;
    }

    public void setChildCount(long childCount) {
        this.childCount = childCount;
    }

    public boolean isType() {
        return isType;
    }

    public void setType(boolean type) {
        isType = type;
    }

    public boolean isMarkdown() {
        return isMarkdown;
    }

    public void setMarkdown(boolean markdown) {
        isMarkdown = markdown;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    @Transient
    private long start;
    @Transient
    private long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getJuanName() {
        return juanName;
    }

    public void setJuanName(String juanName) {
        this.juanName = juanName;
    }

    public int getLastSelection() {
        return lastSelection;
    }

    public void setLastSelection(int lastSelection) {
        this.lastSelection = lastSelection;
    }

    public long getTextCount() {
        return textCount;
    }

    public void setTextCount(long textCount) {
        this.textCount = textCount;
    }

    public int getLastScrollY() {
        return lastScrollY;
    }

    public void setLastScrollY(int lastScrollY) {
        this.lastScrollY = lastScrollY;
    }

    /**
     * Never returns null; a missing body reads as an empty string. Because of this, the cursor
     * always writes a content value, even when the field itself is null.
     */
    public String getContent() {
        if (content == null) {
            return "";
        } else {
            return content;
        }
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getLastStartEditTime() {
        return lastStartEditTime;
    }

    public void setLastStartEditTime(long lastStartEditTime) {
        this.lastStartEditTime = lastStartEditTime;
    }

    public String getLastEditedBy() {
        return lastEditedBy;
    }

    public void setLastEditedBy(String lastEditedBy) {
        this.lastEditedBy = lastEditedBy;
    }

    /**
     * Returns at most the first 200 UTF-16 chars; for example, a 350-char body gives chars 0 to
     * 199. Unlike getContent, a null body comes back as null.
     */
    public String getPreview() {
        if (content != null && content.length() > 200) {
            return content.substring(0, 200);
        } else {
            return content;
        }
    }

    /**
     * Finds the first occurrence of keyword and returns up to 200 chars starting at it, prefixed
     * with "..." when the match is not at the start. Keyword must not be null, because
     * String.indexOf throws on null; an empty keyword matches at 0.
     */
    public String getPreview(String keyword) {
        if (content != null) {
            int index = content.indexOf(keyword);
            if (index != -1) {
                int total = 200;
                int length = content.length();
                int endIndex = index + total;

                // Example: with length 500 and a match at 120, endIndex is 320, so the result is
                // "..." plus chars 120 to 319. With length 250, the else branch returns "..." plus
                // chars 120 to 249. When length equals endIndex, the else branch runs and yields
                // the same text.
                if (length > endIndex) {
                    if (index > 0) {
                        return "..." + content.substring(index, endIndex);
                    } else {
                        return content.substring(index, endIndex);
                    }
                } else {
                    if (index > 0) {
                        return "..." + content.substring(index);
                    } else {
                        return content.substring(index);
                    }
                }
            }
        }
        // No match, or a null body, returns the whole content unchanged, including null.
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isGang() {
        return isGang;
    }

    public void setGang(boolean gang) {
        isGang = gang;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getSortChangeTime() {
        return sortChangeTime;
    }

    public void setSortChangeTime(long sortChangeTime) {
        this.sortChangeTime = sortChangeTime;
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

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getJuanId() {
        return juanId;
    }

    public void setJuanId(long juanId) {
        this.juanId = juanId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCharCount() {
        return charCount;
    }

    public void setCharCount(long charCount) {
        this.charCount = charCount;
    }

    /**
     * The picker shows the chapter name, so a null name gives a null label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }
}
