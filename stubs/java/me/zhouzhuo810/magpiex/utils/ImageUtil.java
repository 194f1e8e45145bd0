// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * The bitmap resized to width x height; with recycle the source is recycled when a new
     * bitmap was made.
     */
    public static Bitmap scale(Bitmap src, int width, int height, boolean recycle) {
        Bitmap result = Bitmap.createScaledBitmap(src, width, height, true);
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }
}
