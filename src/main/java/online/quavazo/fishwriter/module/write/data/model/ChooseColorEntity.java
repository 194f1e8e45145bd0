/*
 * One entry in a list of color choices. It is either a color with a selected flag, a custom color
 * with its own colorId, or an add-button entry that carries no color, depending on which
 * constructor made it.
 */
package online.quavazo.fishwriter.module.write.data.model;

public class ChooseColorEntity {
    private boolean choose;
    private int color;
    private boolean isAddBtn;
    private boolean isCustom;
    private long colorId;

    /**
     * Preset color entry: isCustom stays false and colorId stays 0.
     */
    public ChooseColorEntity(boolean choose, int color) {
        this.choose = choose;
        this.color = color;
        this.isAddBtn = false;
    }

    /**
     * Custom color entry: choose starts false, so the caller marks the selection with setChoose.
     */
    public ChooseColorEntity(boolean isCustom, long colorId, int color) {
        this.isCustom = isCustom;
        this.color = color;
        this.colorId = colorId;
        this.isAddBtn = false;
    }

    /**
     * Button entry: color stays 0 and isCustom stays false, so code that lists colors should check
     * isAddBtn before using color.
     */
    public ChooseColorEntity(boolean isAddBtn) {
        this.isAddBtn = isAddBtn;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public long getColorId() {
        return colorId;
    }

    public void setColorId(long colorId) {
        this.colorId = colorId;
    }

    public boolean isAddBtn() {
        return isAddBtn;
    }

    public void setAddBtn(boolean addBtn) {
        isAddBtn = addBtn;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
