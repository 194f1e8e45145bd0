/*
 * Pairs an int image resource id with a chosen flag for one selectable entry. Both are mutable, so
 * a list can move its selection by flipping flags.
 */
package online.quavazo.fishwriter.module.write.data.model;

public class ChooseDefPicEntity {
    private boolean choose;
    private int imgRes;

    public ChooseDefPicEntity(boolean choose, int imgRes) {
        this.choose = choose;
        this.imgRes = imgRes;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }
}
