/*
 * Persistent ObjectBox entity for one line in a relation map, joining two nodes by fromId and
 * toId, with a relation text, a colour string, int flags for double arrow, solid line and deleted,
 * and a label offset saved in dp. The getters ending in InPx convert that offset to pixels with
 * the system display density, and toLineColor parses the colour with Color.GRAY as the fallback
 * argument. copyTo builds an unsaved copy that the caller points at new node and map ids.
 */
package online.quavazo.fishwriter.module.write.data.box;

import android.content.res.Resources;
import android.graphics.Color;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import online.quavazo.fishwriter.module.write.utils.ColorUtil;

/**
 * 关系图连线
 */
@Entity
public class RelationLinkBox {

    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    /**
     * fromId and toId hold node ids; nothing here checks that those nodes exist or share this
     * line's relationId.
     */
    private long fromId;
    private long toId;
    private String relation;
    private String lineColor;
    private int doubleArrow;
    private long relationId;
    private long bookId;
    private int solidLine;
    private int isDelete;
    /**
     * Stored as longs, so only whole-dp offsets survive saving.
     */
    private long textOffsetX;
    private long textOffsetY;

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

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public int getDoubleArrow() {
        return doubleArrow;
    }

    public void setDoubleArrow(int doubleArrow) {
        this.doubleArrow = doubleArrow;
    }

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getSolidLine() {
        return solidLine;
    }

    public void setSolidLine(int solidLine) {
        this.solidLine = solidLine;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public long getTextOffsetX() {
        return textOffsetX;
    }

    public void setTextOffsetX(long textOffsetX) {
        this.textOffsetX = textOffsetX;
    }

    public long getTextOffsetY() {
        return textOffsetY;
    }

    public void setTextOffsetY(long textOffsetY) {
        this.textOffsetY = textOffsetY;
    }

    /**
     * 连线文字的偏移（保存为dp），单位像素
     */
    public float getTextOffsetXInPx() {
        // Negative offsets convert as they are. Example: textOffsetX -12 at density 3.0 gives -36f
        // pixels.
        return dpToPx(textOffsetX);
    }

    public float getTextOffsetYInPx() {
        return dpToPx(textOffsetY);
    }

    public int toLineColor() {
        // Parsed again on each call; nothing is cached.
        return ColorUtil.parseColor(lineColor, Color.GRAY);
    }

    /**
     * newFromId and newToId are boxed Longs, so passing null throws NullPointerException when they
     * are unboxed into the long setters below. The caller supplies all the new ids and must itself
     * map the old node ids to the ids of the copied nodes.
     */
    public RelationLinkBox copyTo(long newId, Long newFromId, Long newToId, long newRelationId) {
        RelationLinkBox copy = new RelationLinkBox();
        copy.setId(newId);
        copy.setFromId(newFromId);
        copy.setToId(newToId);
        copy.setRelation(relation);
        copy.setLineColor(lineColor);
        copy.setDoubleArrow(doubleArrow);
        copy.setSolidLine(solidLine);
        copy.setTextOffsetX(textOffsetX);
        copy.setTextOffsetY(textOffsetY);
        copy.setRelationId(newRelationId);
        copy.setBookId(bookId);
        copy.setCreateTime(System.currentTimeMillis());
        copy.setUpdateTime(System.currentTimeMillis());
        return copy;
    }

    private static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
