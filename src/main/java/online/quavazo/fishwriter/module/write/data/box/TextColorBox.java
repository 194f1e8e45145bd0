/*
 * Stored custom text colour that keeps the colour both as a string and as a long value.
 * toAndroidColor passes the long value to ColorUtil to get the int that Android colour calls take.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import online.quavazo.fishwriter.module.write.utils.ColorUtil;

/**
 * 自定义文字颜色
 */
@Entity
public class TextColorBox {

    @Id(assignable = true)
    private long id;
    /**
     * These two fields are package-private, unlike the others. Both forms are kept, and no method
     * here keeps them in step, so each setter must be called by whoever changes the colour.
     */
    String colorString;
    long colorValue;
    private long createTime;
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public long getColorValue() {
        return colorValue;
    }

    public void setColorValue(long colorValue) {
        this.colorValue = colorValue;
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

    /**
     * Reads only colorValue, so a changed colorString has no effect here unless colorValue is also
     * set.
     */
    public int toAndroidColor() {
        return ColorUtil.longToColorInt(colorValue);
    }
}
