/*
 * Persistent ObjectBox entity for one character node in a relation map, storing its name, top-left
 * position in dp, two colour strings, an int showBg flag, and the owning relationId and bookId.
 * The drawing helpers derive pixel values from the saved dp using the system display density:
 * size() from a fixed 60 dp, dx() and dy() for the corner, and center() from both. copyTo makes an
 * unsaved duplicate under ids given by the caller.
 */
package online.quavazo.fishwriter.module.write.data.box;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import online.quavazo.fishwriter.module.write.utils.ColorUtil;

/**
 * 关系图角色节点
 */
@Entity
public class RelationNodeBox {

    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    private String name;
    /**
     * Top-left corner in whole dp; center() adds half the node size to reach the middle.
     */
    private long dx;
    private long dy;
    private String bgColor;
    private String textColor;
    private int showBg;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getShowBg() {
        return showBg;
    }

    public void setShowBg(int showBg) {
        this.showBg = showBg;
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
     * 角色节点的直径，单位dp
     */
    public float sizeDp() {
        return 60f;
    }

    public float size() {
        // Example: at density 2.5 the fixed 60 dp becomes 150f pixels.
        return dpToPx(sizeDp());
    }

    /**
     * 左上角位置（保存为dp），单位像素
     */
    public float dx() {
        return dpToPx(dx);
    }

    public float dy() {
        return dpToPx(dy);
    }

    public PointF center() {
        // Example at density 2.0 with dx 100 and dy 40: size() is 120, so the centre is (200 + 60,
        // 80 + 60) = (260, 140) pixels. Each call allocates a new PointF.
        return new PointF(dx() + size() / 2f, dy() + size() / 2f);
    }

    public int toBgColor() {
        return ColorUtil.parseColor(bgColor, 0xFF5E96F7);
    }

    public int toTextColor() {
        return ColorUtil.parseColor(textColor, Color.WHITE);
    }

    public RelationNodeBox copyTo(long newId, long newRelationId) {
        RelationNodeBox copy = new RelationNodeBox();
        // isDelete is not copied, so the copy starts at 0. Position, colours and showBg carry
        // over, and relationId is replaced by newRelationId.
        copy.setId(newId);
        copy.setName(name);
        copy.setDx(dx);
        copy.setDy(dy);
        copy.setBgColor(bgColor);
        copy.setTextColor(textColor);
        copy.setShowBg(showBg);
        copy.setRelationId(newRelationId);
        copy.setBookId(bookId);
        copy.setCreateTime(System.currentTimeMillis());
        copy.setUpdateTime(System.currentTimeMillis());
        return copy;
    }

    private static float dpToPx(float dp) {
        // Uses the device-wide density from Resources.getSystem(), so values follow the system
        // screen metrics rather than an app Context's configuration.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
