/*
 * Recolors the stroke of a view's GradientDrawable background at a scaled width; any other
 * background is left unchanged.
 */
package online.quavazo.fishwriter.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

public abstract class IconUtil {

    public static void updateBorderColor(View mView, int width, int color) {
        Drawable background = mView.getBackground();
        if (background != null && background instanceof GradientDrawable) {
            // mutate gives this view its own drawable state, so the new stroke does not spread to
            // other views sharing the same background.
            GradientDrawable gradientDrawable = (GradientDrawable) (background.mutate());
            gradientDrawable.setStroke(SimpleUtil.getScaledValue(width), color);
        }
    }
}
