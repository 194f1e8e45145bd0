// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import me.zhouzhuo810.magpiex.app.BaseApplication;

/**
 * Sizes in the app's layouts and code are pixels of a 1080 px wide design. They are scaled to the
 * screen: by its shorter side (getScaledValue, scaleView) or by its current width
 * (getScaledValueByWidth). When the application turns screen adaptation off, a design pixel is a
 * third of a dp, so 1080 px stay 360 dp. Layouts are in dp already (see scaleView).
 */
public class SimpleUtil {

    private static final float DESIGN_WIDTH = 1080f;

    /** Views that are already scaled, or marked by setScaleTag(view, true); scaleView skips them. */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private static float factor(boolean byWidth) {
        Application app = BaseUtil.getApp();
        if (app instanceof BaseApplication && ((BaseApplication) app).isScreenAdaptDisable()) {
            return app.getResources().getDisplayMetrics().density / 3f;
        }
        int w = DisplayUtil.getScreenWidth();
        int h = DisplayUtil.getScreenHeight();
        return (byWidth ? w : Math.min(w, h)) / DESIGN_WIDTH;
    }

    public static float getScaledValue(float px) {
        return px * factor(false);
    }

    public static int getScaledValue(int px) {
        return scaleInt(px, factor(false));
    }

    public static int getScaledValueByWidth(int px) {
        return scaleInt(px, factor(true));
    }

    private static int scaleInt(int px, float f) {
        if (px == 0) {
            return 0;
        }
        int v = Math.round(px * f);
        // A non-zero size never collapses to nothing.
        return v == 0 ? (px > 0 ? 1 : -1) : v;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseUtil.getApp(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(BaseUtil.getApp(), drawableRes);
    }

    public static String getString(int stringRes) {
        return BaseUtil.getApp().getString(stringRes);
    }

    public static String[] getStringArray(int arrayRes) {
        return BaseUtil.getApp().getResources().getStringArray(arrayRes);
    }

    /**
     * true: the view sizes itself, and scaleView leaves it (and what it holds) as it is.
     */
    public static void setScaleTag(View view, boolean scaled) {
        if (scaled) {
            SCALED.add(view);
        } else {
            SCALED.remove(view);
        }
    }

    /**
     * The app's layouts are written in dp and sp, which Android already fits to the screen's
     * density, so a layout tree needs no further scaling: the view is only marked as adapted.
     */
    public static void scaleView(View view) {
        if (view != null) {
            SCALED.add(view);
        }
    }
}
