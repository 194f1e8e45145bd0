/*
 * Persistent ObjectBox entity for one bracket drawn on a mind map (mapId) within a book, storing
 * its position (x, y), height, text, four colour strings, font size and int flags for bold,
 * flipped and deleted. Each field is a plain getter/setter pair except createTime, which is
 * stamped when the object is constructed and has no setter.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 思维导图括号
 */
@Entity
public class MindMapBracketBox {

    @Id(assignable = true)
    private long id;
    private long mapId;
    /**
     * x, y and height are longs. The shown code gives them no unit and converts nothing, unlike
     * the relation-map entities, which turn their saved dp into pixels.
     */
    private long x;
    private long y;
    private long height;
    private String text;
    /**
     * The colour fields are raw strings, and nothing in this class parses or checks them.
     */
    private String textColor;
    private String bgColor;
    private String borderColor;
    private String bracketLineColor;
    private int fontSize;
    private int isBold;
    private int flipped;
    private long bookId;
    /**
     * Initialised from System.currentTimeMillis() whenever a new instance is constructed; because
     * no setter is declared, this class offers no way to change the value afterwards.
     */
    private long createTime = System.currentTimeMillis();
    private long updateTime;
    private int isDelete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public long getY() {
        return y;
    }

    public void setY(long y) {
        this.y = y;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBracketLineColor() {
        return bracketLineColor;
    }

    public void setBracketLineColor(String bracketLineColor) {
        this.bracketLineColor = bracketLineColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getIsBold() {
        return isBold;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
    }

    public int getFlipped() {
        return flipped;
    }

    public void setFlipped(int flipped) {
        this.flipped = flipped;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * updateTime has no default, so it stays 0 until setUpdateTime is called, unlike createTime.
     */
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

}
