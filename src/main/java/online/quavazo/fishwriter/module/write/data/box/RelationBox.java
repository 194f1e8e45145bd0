/*
 * Persistent ObjectBox entity for one relation map in a book, holding its name, remark, category,
 * sort index, int isDelete and locked flags, and the canvas pan offset saved in dp. dx() and dy()
 * turn the saved offset into pixels using the system display density, and copyTo makes an unsaved
 * duplicate with a fresh id. It implements IPickerViewData so that a picker view can list the map
 * by its name.
 */
package online.quavazo.fishwriter.module.write.data.box;

import android.content.res.Resources;

import com.bigkoo.pickerview.model.IPickerViewData;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 关系图
 */
@Entity
public class RelationBox implements IPickerViewData {

    @Id(assignable = true)
    private long id;
    private long createTime;
    private long updateTime;
    private String name;
    private String remark;
    private long bookId;
    private long typeId;
    /**
     * canvasDx and canvasDy are longs, so they hold whole dp only; any fraction is lost once the
     * offset is stored.
     */
    private long canvasDy;
    private long canvasDx;
    private long sortIndex;
    private int isDelete;
    private int locked;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public long getCanvasDy() {
        return canvasDy;
    }

    public void setCanvasDy(long canvasDy) {
        this.canvasDy = canvasDy;
    }

    public long getCanvasDx() {
        return canvasDx;
    }

    public void setCanvasDx(long canvasDx) {
        this.canvasDx = canvasDx;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    @Override
    public String getPickerViewText() {
        // Returns name unchanged, so a null name gives the picker null text.
        return name;
    }

    /**
     * 复制为新的关系图（新ID），角色、分组框和连线需另行复制
     */
    public RelationBox copyTo(String name) {
        RelationBox copy = new RelationBox();
        // The id comes from System.nanoTime() rather than ObjectBox. isDelete is not copied and
        // stays 0, while the canvas offset and the locked state carry over.
        copy.setId(System.nanoTime());
        copy.setName(name);
        copy.setRemark(remark);
        copy.setBookId(bookId);
        copy.setTypeId(typeId);
        copy.setCanvasDx(canvasDx);
        copy.setCanvasDy(canvasDy);
        copy.setSortIndex(sortIndex);
        copy.setLocked(locked);
        copy.setCreateTime(System.currentTimeMillis());
        copy.setUpdateTime(System.currentTimeMillis());
        return copy;
    }

    /**
     * 画布平移位置（保存为dp），单位像素
     */
    public float dx() {
        // The long is widened to float before the multiply. Example: canvasDx 150 on a screen with
        // density 2.0 gives 300f pixels.
        return dpToPx(canvasDx);
    }

    public float dy() {
        return dpToPx(canvasDy);
    }

    private static float dpToPx(float dp) {
        // Resources.getSystem() reads the device-wide display metrics, so no Context is needed,
        // but the result reflects system resources rather than an app Context's configuration.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
