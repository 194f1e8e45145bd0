/*
 * Persistent ObjectBox entity for one group box in a relation map, storing a title, a top-left
 * corner and a size in dp, three colour strings, an int isDashBorder flag, and the owning
 * relationId and bookId. rect() converts the saved dp box into a pixel RectF with the system
 * display density. The to...Color methods parse the colour strings with Color.TRANSPARENT or
 * Color.GRAY as fallback arguments, and copyTo builds an unsaved duplicate under ids given by the
 * caller.
 */
package online.quavazo.fishwriter.module.write.data.box;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import online.quavazo.fishwriter.module.write.utils.ColorUtil;

/**
 * 关系图分组框
 */
@Entity
public class RelationRectBox {

    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    private String title;
    /**
     * dx, dy, width and height are whole dp stored as longs. rect() adds width and height to the
     * corner without sorting the edges, so a negative width or height yields a RectF whose right
     * or bottom is less than its left or top.
     */
    private long dx;
    private long dy;
    private long width;
    private long height;
    private String bgColor;
    private String textColor;
    private String borderColor;
    private int isDashBorder;
    private long relationId;
    private long bookId;
    private int isDelete;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDx() {
        return dx;
    }

    public void setDx(long dx) {
        this.dx = dx;
    }

    public long getDy() {
        return dy;
    }

    public void setDy(long dy) {
        this.dy = dy;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getIsDashBorder() {
        return isDashBorder;
    }

    public void setIsDashBorder(int isDashBorder) {
        this.isDashBorder = isDashBorder;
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

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 位置和大小（保存为dp），单位像素
     */
    public RectF rect() {
        // Right and bottom are summed in long dp before conversion. Example: dx 10, dy 20, width
        // 100 and height 50 at density 2.0 give left 20, top 40, right 220 and bottom 140 pixels.
        // Each call allocates a new RectF.
        return new RectF(dpToPx(dx), dpToPx(dy), dpToPx(dx + width), dpToPx(dy + height));
    }

    public int toBgColor() {
        // Color.TRANSPARENT is the fallback argument here, while the border and text helpers pass
        // Color.GRAY.
        return ColorUtil.parseColor(bgColor, Color.TRANSPARENT);
    }

    public int toBorderColor() {
        return ColorUtil.parseColor(borderColor, Color.GRAY);
    }

    public int toTextColor() {
        return ColorUtil.parseColor(textColor, Color.GRAY);
    }

    public RelationRectBox copyTo(long newId, long newRelationId) {
        RelationRectBox copy = new RelationRectBox();
        // isDelete is not copied, so the copy starts at 0. Geometry, colours and the dash flag
        // carry over, and relationId is replaced by newRelationId.
        copy.setId(newId);
        copy.setTitle(title);
        copy.setDx(dx);
        copy.setDy(dy);
        copy.setWidth(width);
        copy.setHeight(height);
        copy.setBgColor(bgColor);
        copy.setTextColor(textColor);
        copy.setBorderColor(borderColor);
        copy.setIsDashBorder(isDashBorder);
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
