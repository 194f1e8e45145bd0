/*
 * Scales a bitmap by two factors through a Matrix and can recycle the source afterwards; a null or
 * zero-sized source gives null.
 */
package online.quavazo.fishwriter.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public abstract class ImageUtils {

    /**
     * 按比例缩放图片
     *
     * @param recycle 是否回收原图
     */
    public static Bitmap scale(Bitmap src, float scaleWidth, float scaleHeight, boolean recycle) {
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap ret = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // createBitmap may return src itself when nothing changes, and recycling it then would
        // destroy the result.
        if (recycle && !src.isRecycled() && ret != src) {
            src.recycle();
        }
        return ret;
    }
}
