/*
 * Holds one mind-map node: the stored columns (owning map, parent id pid, text, optional style
 * overrides, order, timestamps and flags) plus @Transient fields that the tree and layout code
 * fills in, such as the parent link, the child list, the level and the measured rectangles. Each
 * getDef… style getter uses the node's own stored value when it is set and usable, and otherwise
 * asks MindMapStyleConfig for the value that belongs to the node's level. Because of that, level
 * has to be set correctly before the style getters are read, or every node is styled as level 1.
 * copyTo builds a new node with a fresh id, parent id and map id that keeps this node's content
 * and style.
 */
package online.quavazo.fishwriter.module.write.data.box;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.module.write.widget.map.MindMapStyleConfig;

/**
 * 节点数据实体
 */
@Entity
public class MindMapNodeBox {
    @Id
    private long id;
    
    private long mapId; // 所属思维导图 ID
    private long pid; // 父节点 ID
    
    private String content;
    /**
     * Colour overrides are kept as strings and parsed only on read with Color.parseColor; a null,
     * empty or unparseable string makes the matching getDef… getter use the level's colour
     * instead.
     */
    private String textColor;
    private String bgColor;
    private String borderColor; // 节点边框颜色
    private String lineColor;   // 父节点到当前节点连线的颜色
    /**
     * 0 counts as unset: getDefFontSize then returns the level's size, so a stored size of 0 can
     * never take effect.
     */
    private int fontSize;
    /**
     * Only the value 1 is read as bold; any other value leaves the choice to the level style in
     * getDefLeverBold.
     */
    private int isBold;
    private String direction; // 方向，为空时按 right 处理
    
    private long bookId;
    private long sortIndex;
    private long createTime;
    private long updateTime;
    /**
     * copyTo does not carry this flag over, so a copy starts with 0.
     */
    private int isDelete;

    // --- 非数据库字段，用于绘制和逻辑计算 ---
    @Transient
    public int expanded = 1;
    /**
     * Depth used for every default style lookup; it is not persisted, so the lookups use whatever
     * level was last set in memory, 1 by default.
     */
    @Transient
    public int level = 1;
    @Transient
    public MindMapNodeBox parent;
    /**
     * Starts as an empty list rather than null, which lets isLeaf call isEmpty without a null
     * check.
     */
    @Transient
    public List<MindMapNodeBox> children = new ArrayList<>();
    
    // 绘制相关
    @Transient
    public RectF nodeRect; 
    /**
     * Size and rectangle fields are filled in during layout and drawing; until then the sizes are
     * 0 and the rectangles null.
     */
    @Transient
    public float nodeWidth = 0;
    @Transient
    public RectF nodeRectExpert;
    @Transient
    public float nodeHeight = 0;

    public MindMapNodeBox() {
    }

    /**
     * Looks only at the list contents, so a node whose children are collapsed through expanded is
     * still not a leaf.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Example: textColor "#FF0000" is parsed and returned; textColor "nope" makes parseColor
     * throw, the exception is swallowed and the configured colour for this level is returned. A
     * null or empty string skips parsing.
     */
    public int getDefLeverTextColor() {
        if (!TextUtils.isEmpty(textColor)) {
            try {
                return Color.parseColor(textColor);
            } catch (Exception e) {
            }
        }
        return MindMapStyleConfig.getInstance().getTextColor(level);
    }

    public boolean getDefLeverBold() {
        return getDefLeverBold(false);
    }

    /**
     * With qiangzhiBold true the stored isBold is ignored and only the level style decides.
     * Otherwise isBold can only switch bold on: isBold 0 at a level whose style is bold still
     * returns true.
     */
    public boolean getDefLeverBold(boolean qiangzhiBold) {
        if (qiangzhiBold) {
            return MindMapStyleConfig.getInstance().getBold(level);
        } else {
            if (isBold == 1) {
                return true;
            } else {
                return MindMapStyleConfig.getInstance().getBold(level);
            }
        }
    }

    public int getDefLeverBorderColor() {
        if (!TextUtils.isEmpty(borderColor)) {
            try {
                return Color.parseColor(borderColor);
            } catch (Exception e) {
            }
        }
        return MindMapStyleConfig.getInstance().getBorderColor(level);
    }


    /**
     * Example: fontSize 14 returns 14.0; fontSize 0 returns the configured size for this level.
     * Negative values are returned as they are.
     */
    public float getDefFontSize() {
        if (this.fontSize != 0) {
            return this.fontSize;
        }
        return MindMapStyleConfig.getInstance().getFontSize(level);
    }

    public int getDefLeverLineColor() {
        if (!TextUtils.isEmpty(lineColor)) {
            try {
                return Color.parseColor(lineColor);
            } catch (Exception e) {
            }
        }
        return MindMapStyleConfig.getInstance().getLineColor(level);
    }

    public int getDefLeverBgColor() {
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                return Color.parseColor(bgColor);
            } catch (Exception e) {
            }
        }
        return MindMapStyleConfig.getInstance().getBgColor(level);
    }

    // Getters and Setters
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getMapId() { return mapId; }
    public void setMapId(long mapId) { this.mapId = mapId; }
    public long getPid() { return pid; }
    public void setPid(long pid) { this.pid = pid; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
    public String getBorderColor() { return borderColor; }
    public void setBorderColor(String borderColor) { this.borderColor = borderColor; }
    public String getLineColor() { return lineColor; }
    public void setLineColor(String lineColor) { this.lineColor = lineColor; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public int getIsBold() { return isBold; }
    public void setIsBold(int isBold) { this.isBold = isBold; }
    /**
     * Only null becomes "right"; an empty string is returned unchanged.
     */
    public String getDirection() { return direction == null ? "right" : direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public long getBookId() { return bookId; }
    public void setBookId(long bookId) { this.bookId = bookId; }
    public long getSortIndex() { return sortIndex; }
    public void setSortIndex(long sortIndex) { this.sortIndex = sortIndex; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public int getIsDelete() { return isDelete; }
    public void setIsDelete(int isDelete) { this.isDelete = isDelete; }
    public int getExpanded() { return expanded; }
    public void setExpanded(int expanded) { this.expanded = expanded; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public MindMapNodeBox getParent() { return parent; }
    public void setParent(MindMapNodeBox parent) { this.parent = parent; }

    @Override
    public String toString() {
        // Appending parent calls the parent's toString, which in turn prints its own parent, so
        // the output nests every ancestor up to the root. direction is the raw field here, so an
        // unset direction prints as null rather than "right".
        return "{" +
                "\"id\":" + id +
                ", \"content\":" + (content == null ? "null" : "\"" + content + "\"") +
                ", \"direction\":" + direction +
                ", \"level\":" + level +
                ", \"sortIndex\":" + sortIndex +
                ", \"pid\":" + pid +
                ", \"parent\":" + parent +
                ", \"nodeRect\":" + nodeRect +
                ", \"nodeWidth\":" + nodeWidth +
                ", \"nodeHeight\":" + nodeHeight +
                '}';
    }

    /**
     * The copy shares the child node objects, whose parent fields still point at this node.
     * parent, the layout sizes and rectangles and isDelete are not copied, and the two timestamps
     * come from separate clock reads, so they may differ by a millisecond.
     */
    public MindMapNodeBox copyTo(long newId, long newPid, long newMapId) {
        MindMapNodeBox copy = new MindMapNodeBox();
        copy.setId(newId);
        copy.setBookId(this.bookId);
        copy.setDirection(this.direction);
        copy.setLevel(this.level);
        copy.setContent(this.content);
        copy.setIsBold(this.isBold);
        copy.setTextColor(this.textColor);
        copy.setFontSize(this.fontSize);
        copy.setBgColor(this.bgColor);
        copy.setBorderColor(this.borderColor);
        copy.setLineColor(this.lineColor);
        copy.setExpanded(this.expanded);
        copy.setMapId(newMapId);
        copy.setPid(newPid);
        copy.setSortIndex(this.sortIndex);
        // The copy lists this node's children in a list of its own, so adding or removing a
        // child through either node leaves the other as it was.
        copy.children = new ArrayList<>(this.children);
        copy.setUpdateTime(System.currentTimeMillis());
        copy.setCreateTime(System.currentTimeMillis());
        return copy;
    }
}
