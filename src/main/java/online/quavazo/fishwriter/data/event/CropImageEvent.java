/*
 * Mutable carrier of an image path plus two int positions, imgStart and imgEnd. The constructor
 * sets all three together, and each has a plain getter and setter; the class does no validation or
 * computation of its own.
 */
package online.quavazo.fishwriter.data.event;

public class CropImageEvent {
    private String imgPath;
    private int imgStart;
    private int imgEnd;

    public CropImageEvent(String imgPath, int imgStart, int imgEnd) {
        this.imgPath = imgPath;
        this.imgStart = imgStart;
        this.imgEnd = imgEnd;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImgStart() {
        return imgStart;
    }

    public void setImgStart(int imgStart) {
        this.imgStart = imgStart;
    }

    public int getImgEnd() {
        return imgEnd;
    }

    public void setImgEnd(int imgEnd) {
        this.imgEnd = imgEnd;
    }
}
