/*
 * Generates a QR code bitmap and crops away its uniform margin. createQRImage delegates the
 * drawing to CodeUtils and then calls clearBlank with white as the background and no padding.
 */
package online.quavazo.fishwriter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.belnoria.huaweiscan.CodeUtils;

public abstract class QrCodeUtil {

    /**
     * Returns null for null or empty content and for any exception during generation or cropping.
     */
    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            Bitmap bitmap = CodeUtils.createQrCode(content, width, height);
            bitmap = clearBlank(bitmap, Color.WHITE, 0);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the bounding box of pixels that differ from bground and returns that region plus
     * interval pixels of padding on each side, clamped to the bitmap. Pixels are compared as exact
     * ARGB ints, so a pixel only slightly off the background counts as content.
     */
    public static Bitmap clearBlank(Bitmap bitmap, int bground, int interval) {

        if (bitmap == null) {
            return null;
        }

        // find top
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        boolean novel;
        int[] pxs = new int[width];

        int top = 0, left = 0, bottom = 0, right = 0;

        // Reads whole rows from the top, one row at a time into the width-sized buffer, and stops
        // at the first row with content.
        for (int i = 0; i < height; i++) {
            novel = false;
            bitmap.getPixels(pxs, 0, width, 0, i, width, 1);
            for (int px : pxs) {
                if (px != bground) {
                    novel = true;
                    top = i;
                    break;
                }
            }
            if (novel) {
                break;
            }
        }

        // find bottom
        for (int i = height - 1; i >= 0; i--) {
            novel = false;
            bitmap.getPixels(pxs, 0, width, 0, i, width, 1);
            for (int px : pxs) {
                if (px != bground) {
                    novel = true;
                    bottom = i;
                    break;
                }
            }
            if (novel) {
                break;
            }
        }

        // Columns need a buffer as long as the height; stride 1 packs one column's pixels
        // contiguously.
        pxs = new int[height];
        // find left
        for (int i = 0; i < width; i++) {
            novel = false;
            bitmap.getPixels(pxs, 0, 1, i, 0, 1, height);
            for (int px : pxs) {
                if (px != bground) {
                    novel = true;
                    left = i;
                    break;
                }
            }
            if (novel) {
                break;
            }
        }

        //find right
        for (int i = width - 1; i > 0; i--) {
            novel = false;
            bitmap.getPixels(pxs, 0, 1, i, 0, 1, height);
            for (int px : pxs) {
                if (px != bground) {
                    novel = true;
                    right = i;
                    break;
                }
            }
            if (novel) {
                break;
            }
        }
        if (interval < 0) {
            interval = 0;
        }
        // For example, width 200, left 20, right 179 and interval 4 give x = 16 and w = min(183,
        // 199) - 16 + 1 = 168.
        int x = Math.max(left - interval, 0);
        int y = Math.max(top - interval, 0);
        int w = Math.min(right + interval, width - 1) - x + 1;
        int h = Math.min(bottom + interval, height - 1) - y + 1;
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }
}
