/*
 * Stored event of a timeline, linked to it by timeLineId and to a book by bookId. It holds a
 * display time string, a place, the event text, a side flag (isRight) and background and text
 * colours, each kept as a string and a long. copyTo duplicates an event field by field so that
 * events can go along when a timeline is copied.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 时间轴事件
 */
@Entity
public class TimeLineEventBox {

    @Id(assignable = true)
    private long id;
    private String showTime;
    private String address;
    private String events;
    private String remark;
    private int isRight;
    private String bgColorString;
    private long bgColorValue;
    private String textColorString;
    private long textColorValue;
    private long timeLineId;
    private long bookId;
    private long sortIndex;
    private long createTime;
    private long updateTime;
    private int isDelete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    /**
     * The four colour fields have getters but no setters in this class; within this class only
     * copyTo writes them, when it fills a copy.
     */
    public String getBgColorString() {
        return bgColorString;
    }

    public long getBgColorValue() {
        return bgColorValue;
    }

    public String getTextColorString() {
        return textColorString;
    }

    public long getTextColorValue() {
        return textColorValue;
    }

    public long getTimeLineId() {
        return timeLineId;
    }

    public void setTimeLineId(long timeLineId) {
        this.timeLineId = timeLineId;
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

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 复制事件，ID和所属时间轴由调用者重新设置
     */
    public TimeLineEventBox copyTo() {
        TimeLineEventBox copy = new TimeLineEventBox();
        // The id and timeLineId are copied unchanged. Until the caller gives the copy a new id,
        // storing it under the assignable id would write over the original event.
        copy.id = id;
        copy.showTime = showTime;
        copy.address = address;
        copy.events = events;
        copy.remark = remark;
        // Side and colours are carried over as they stand, so the copy looks the same as the
        // original on the timeline.
        copy.isRight = isRight;
        copy.bgColorString = bgColorString;
        copy.bgColorValue = bgColorValue;
        copy.textColorString = textColorString;
        copy.textColorValue = textColorValue;
        copy.timeLineId = timeLineId;
        copy.bookId = bookId;
        copy.sortIndex = sortIndex;
        // Only the timestamps are new. isDelete is not copied, so the copy starts at 0.
        copy.createTime = System.currentTimeMillis();
        copy.updateTime = System.currentTimeMillis();
        return copy;
    }
}
