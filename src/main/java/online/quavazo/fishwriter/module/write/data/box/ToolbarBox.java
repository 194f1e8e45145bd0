/*
 * A stored toolbar button. A numeric code picks the editor action it stands for, alongside a
 * display name, an order, an enabled flag and timestamps. getIcon maps the code to a drawable
 * resource id for display. ToolbarBoxCursor writes these fields, storing enable as 1 or 0, and
 * copies the assigned key back with setId.
 */
package online.quavazo.fishwriter.module.write.data.box;

import io.objectbox.annotation.Entity;

import online.quavazo.fishwriter.R;

@Entity
public class ToolbarBox {

    /**
     * Codes 1 to 14 are distinct. The stored value of code is one of these numbers, so changing a
     * constant changes what existing rows mean.
     */
    public static final int CODE_UNDO = 1;
    public static final int CODE_REDO = 2;
    public static final int CODE_CURSOR_LEFT = 3;
    public static final int CODE_CURSOR_RIGHT = 4;
    public static final int CODE_PARAGRAPH_UP = 5;
    public static final int CODE_PARAGRAPH_DOWN = 6;
    public static final int CODE_SELECT_PARAGRAPH = 7;
    public static final int CODE_COPY_CONTENT = 8;
    public static final int CODE_PASTE = 9;
    public static final int CODE_CUT = 10;
    public static final int CODE_FOCUS_START = 11;
    public static final int CODE_FOCUS_END = 12;
    public static final int CODE_NEW_LABEL = 13;
    public static final int CODE_NEW_LINE = 14;

    /**
     * Holds one of the CODE_ constants. A new object starts at 0, which matches none of them.
     */
    private int code;
    private long createTime;
    private long updateTime;

    /**
     * Set by ToolbarBoxCursor.put to the key the store returns.
     */
    private long id;

    //排序
    private long sortIndex;

    //是否启用
    private boolean enable;
    private String name;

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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Switches on code and returns a resource id, and every CODE_ constant has a case; for
     * example, code 14 returns R.drawable.ic_hui_che. Any other code, including the default 0,
     * falls through to R.color.colorTransparent, which is a colour resource rather than a
     * drawable.
     */
    public int getIcon(){
        switch (code){
            case CODE_SELECT_PARAGRAPH:
                return R.drawable.ic_select_p;
            case CODE_CURSOR_LEFT:
                return R.drawable.ic_cursor_left;
            case CODE_CURSOR_RIGHT:
                return R.drawable.ic_cursor_right;
            case CODE_REDO:
                return R.drawable.ic_redo;
            case CODE_UNDO:
                return R.drawable.ic_undo;
            case CODE_PARAGRAPH_DOWN:
                return R.drawable.ic_p_down;
            case CODE_PARAGRAPH_UP:
                return R.drawable.ic_p_up;
            case CODE_PASTE:
                return R.drawable.ic_paste;
            case CODE_CUT:
                return R.drawable.ic_cut;
            case CODE_COPY_CONTENT:
                return R.drawable.ic_copy;
            case CODE_FOCUS_END:
                return R.drawable.ic_focus_end;
            case CODE_FOCUS_START:
                return R.drawable.ic_focus_start;
            case CODE_NEW_LABEL:
                return R.drawable.ic_label;
            case CODE_NEW_LINE:
                return R.drawable.ic_hui_che;
        }
        return R.color.colorTransparent;
    }
}
