package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;

import online.quavazo.fishwriter.module.write.utils.ColorUtil;

/**
 * 卡牌数据库实体类
 */
@Entity
public class CardBox {
    /**
     * ID property. CardBoxCursor.put writes the assigned id back through setId, so after a put
     * this holds the stored record's id.
     */
    private long id; // ID
    private String name; // 卡牌名称
    private String aliasName; // 卡牌别名
    private String remark; // 卡牌备注
    private String labels; // 标签
    private String colorString; // 颜色字符串
    private String customAttrs; // 自定义属性
    /**
     * Holds the stored long form of the color. setColorValue stores it unchanged, while
     * setColorValueAndroid and toAndroidColor convert to and from an Android color int through
     * ColorUtil.
     */
    private long colorValue; // 颜色值
    /**
     * Stored as an int column, not a boolean.
     */
    private int isHighlight; // 是否高亮
    /**
     * Stored as a plain long column holding a book's ID. Nothing in this class checks that the
     * book exists.
     */
    private long bookId; // 所属书籍ID
    private long sortIndex; // 排序索引
    private long createTime; // 创建时间
    private long updateTime; // 更新时间
    /**
     * Plain long holding a card type's ID, stored like bookId.
     */
    private long typeId; // 卡牌类型ID

    /**
     * New objects start with 0. The cursor writes it as an int column.
     */
    private int isDelete = 0; // 是否删除

    /**
     * 获取是否删除标志
     *
     * @return 是否删除标志
     */
    public int getIsDelete() {
        return isDelete;
    }

    /**
     * 设置是否删除标志
     *
     * @param isDelete 要设置的是否删除标志
     */
    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 获取ID
     *
     * @return 卡牌ID
     */
    public long getId() {
        return id;
    }

    /**
     * 设置ID
     *
     * @param id 要设置的ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获取卡牌名称
     *
     * @return 卡牌名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置卡牌名称
     *
     * @param name 要设置的卡牌名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取别名
     *
     * @return 别名
     */
    public String getAliasName() {
        return aliasName;
    }

    /**
     * 设置别名
     *
     * @param aliasName 要设置的别名
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * 获取备注
     *
     * @return 备注信息
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置备注
     *
     * @param remark 要设置的备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取标签
     *
     * @return 标签
     */
    public String getLabels() {
        return labels;
    }

    /**
     * 设置标签
     *
     * @param labels 要设置的标签
     */
    public void setLabels(String labels) {
        this.labels = labels;
    }

    /**
     * 获取颜色字符串
     *
     * @return 颜色字符串
     */
    public String getColorString() {
        return colorString;
    }

    /**
     * 设置颜色字符串
     *
     * @param colorString 要设置的颜色字符串
     */
    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    /**
     * 获取颜色值
     *
     * @return 颜色值
     */
    public long getColorValue() {
        return colorValue;
    }

    /**
     * 设置颜色值（Android颜色int）
     *
     * @param color 要设置的颜色值（Android颜色int）
     */
    public void setColorValueAndroid(int color) {
        // Converts through ColorUtil before storing. Use this for Android color ints rather than
        // setColorValue, which stores the argument as is.
        this.colorValue = ColorUtil.colorIntToLong(color);
    }

    /**
     * 转换为 Android 颜色 int 值
     *
     * @return Android 颜色 int 值
     */
    public int toAndroidColor() {
        // Reverses the stored long through ColorUtil. getColorValue returns the raw stored long
        // instead.
        return ColorUtil.longToColorInt(colorValue);
    }

    /**
     * 获取是否高亮
     *
     * @return 是否高亮
     */
    public int getIsHighlight() {
        return isHighlight;
    }

    /**
     * 设置是否高亮
     *
     * @param isHighlight 要设置的是否高亮
     */
    public void setIsHighlight(int isHighlight) {
        this.isHighlight = isHighlight;
    }

    /**
     * 获取自定义属性
     *
     * @return 自定义属性
     */
    public String getCustomAttrs() {
        return customAttrs;
    }

    /**
     * 设置自定义属性
     *
     * @param customAttrs 要设置的自定义属性
     */
    public void setCustomAttrs(String customAttrs) {
        this.customAttrs = customAttrs;
    }

    /**
     * 获取排序索引
     *
     * @return 排序索引
     */
    public long getSortIndex() {
        return sortIndex;
    }

    /**
     * 设置排序索引
     *
     * @param sortIndex 要设置的排序索引
     */
    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * 获取创建时间
     *
     * @return 创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 设置创建时间
     *
     * @param createTime 要设置的创建时间
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取更新时间
     *
     * @return 更新时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 设置更新时间
     *
     * @param updateTime 要设置的更新时间
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 获取所属书籍ID
     *
     * @return 所属书籍ID
     */
    public long getBookId() {
        return bookId;
    }

    /**
     * 设置颜色值
     *
     * @param colorValue 要设置的颜色值
     */
    public void setColorValue(long colorValue) {
        // Stores the value without conversion, so it must already be in the stored long form that
        // toAndroidColor expects.
        this.colorValue = colorValue;
    }

    /**
     * 设置所属书籍ID
     *
     * @param bookId 要设置的所属书籍ID
     */
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * 获取卡牌类型ID
     *
     * @return 卡牌类型ID
     */
    public long getTypeId() {
        return typeId;
    }

    /**
     * 设置卡牌类型ID
     *
     * @param typeId 要设置的卡牌类型ID
     */
    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    /**
     * 重写toString方法，返回对象的JSON字符串表示
     *
     * @return 对象的JSON字符串表示
     */
    @Override
    public String toString() {
        // String fields are wrapped in quotes and nulls are written as bare null. Numeric fields
        // are unquoted. aliasName is listed after customAttrs, not in declaration order.
        return "{" +
                "\"id\":" + id +
                ", \"name\":" + (name == null ? "null" : "\"" + name + "\"") +
                ", \"remark\":" + (remark == null ? "null" : "\"" + remark + "\"") +
                ", \"labels\":" + (labels == null ? "null" : "\"" + labels + "\"") +
                ", \"colorString\":" + (colorString == null ? "null" : "\"" + colorString + "\"") +
                ", \"customAttrs\":" + (customAttrs == null ? "null" : "\"" + customAttrs + "\"") +
                ", \"aliasName\":" + (aliasName == null ? "null" : "\"" + aliasName + "\"") +
                ", \"colorValue\":" + colorValue +
                ", \"isHighlight\":" + isHighlight +
                ", \"bookId\":" + bookId +
                ", \"sortIndex\":" + sortIndex +
                ", \"createTime\":" + createTime +
                ", \"updateTime\":" + updateTime +
                ", \"typeId\":" + typeId +
                '}';
    }
}
