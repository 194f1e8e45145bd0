// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

public class ColorUtil {

    /**
     * "#AARRGGBB", readable by Color.parseColor.
     */
    public static String colorToString(int color) {
        return String.format("#%08X", color);
    }

    /**
     * Replaces the alpha of color with alpha (0 to 1).
     */
    public static int setColorAlpha(int color, float alpha) {
        return setColorAlpha(color, alpha, false);
    }

    /**
     * With multiply, the new alpha is the color's own alpha times alpha; otherwise it is alpha.
     */
    public static int setColorAlpha(int color, float alpha, boolean multiply) {
        float base = multiply ? Color.alpha(color) : 255f;
        int a = Math.max(0, Math.min(255, Math.round(base * alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static void setIconColor(ImageView iv, int color) {
        ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(color));
    }
}
