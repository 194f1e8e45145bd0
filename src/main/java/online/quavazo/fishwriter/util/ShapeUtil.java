/*
 * Builds GradientDrawable backgrounds for views in code: rounded fills with an optional stroke, a
 * pressed/normal state list, a two-colour gradient in one of eight directions, and a change of
 * fill colour alone. The radius helpers pass four per-corner radii (top-left, top-right,
 * bottom-right, bottom-left) to create, which doubles each one into the eight x/y values
 * GradientDrawable takes. Every method replaces the view's background, except setShapeColor on a
 * background that is already a GradientDrawable and setTintColor, which tints an ImageView's
 * image.
 */
package online.quavazo.fishwriter.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * Builds view backgrounds in code. Radii and stroke widths are in pixels, as the callers pass them.
 */
public abstract class ShapeUtil {

    /**
     * 圆角背景
     */
    public static void setShapeBackground(View view, int solidColor, float radius, int strokeWidth, int strokeColor) {
        view.setBackground(create(solidColor, new float[]{radius, radius, radius, radius}, strokeWidth, strokeColor));
    }

    /**
     * 只有上方两个角是圆角
     */
    public static void setShapeBackgroundTopRadius(View view, int solidColor, float radius, int strokeWidth, int strokeColor) {
        // Zeros in the bottom-right and bottom-left slots leave the bottom corners square.
        view.setBackground(create(solidColor, new float[]{radius, radius, 0, 0}, strokeWidth, strokeColor));
    }

    /**
     * 只有下方两个角是圆角
     */
    public static void setShapeBackgroundBottomRadius(View view, int solidColor, float radius, int strokeWidth, int strokeColor) {
        view.setBackground(create(solidColor, new float[]{0, 0, radius, radius}, strokeWidth, strokeColor));
    }

    /**
     * 按下时显示pressColor的圆角背景
     */
    public static void setShapeBackgroundClick(View view, int normalColor, int pressColor, float radius, int strokeWidth, int strokeColor) {
        float[] radii = {radius, radius, radius, radius};
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry goes in first because StateListDrawable uses the first entry that
        // matches, and the empty state set below matches every state, so it would hide the pressed
        // one if added before it.
        drawable.addState(new int[]{android.R.attr.state_pressed}, create(pressColor, radii, strokeWidth, strokeColor));
        drawable.addState(new int[]{}, create(normalColor, radii, strokeWidth, strokeColor));
        view.setBackground(drawable);
    }

    /**
     * 纯色圆角背景，无边框
     */
    public static void applySolid(View view, int solidColor, float radius) {
        setShapeBackground(view, solidColor, radius, 0, 0);
    }

    /**
     * 渐变背景，angle为渐变方向（0为从左到右，每45度逆时针转一档），四个角的半径依次为左上、右上、右下、左下
     */
    public static void applyToView(View view, int startColor, int endColor, int angle,
                                   float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // Looked up by angle / 45, so the order steps counter-clockwise from LEFT_RIGHT.
        GradientDrawable.Orientation[] orientations = {
                GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
                GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
                GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
                GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};
        // The angle is first folded into 0..359, so negative angles wrap: -90 gives (-90 % 360 +
        // 360) % 360 = 270, and 270 / 45 = 6, which is TOP_BOTTOM. Angles between steps round
        // down: 100 gives index 2, which is BOTTOM_TOP.
        GradientDrawable drawable = new GradientDrawable(orientations[((angle % 360 + 360) % 360) / 45],
                new int[]{startColor, endColor});
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        view.setBackground(drawable);
    }

    /**
     * 只改背景的填充色，保留已有的形状
     */
    public static void setShapeColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            view.setBackground(drawable);
        }
    }

    /**
     * 同setShapeColor，颜色为空或不能解析时用defColor
     */
    public static void setShapeColorString(View view, String color, int defColor) {
        int c = defColor;
        if (!TextUtils.isEmpty(color)) {
            try {
                // parseColor accepts #RRGGBB, #AARRGGBB and a few colour names; any other text
                // throws, and c keeps defColor.
                c = Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        setShapeColor(view, c);
    }

    public static void setTintColor(ImageView imageView, int color) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }

    /**
     * @param radii 左上、右上、右下、左下
     */
    private static GradientDrawable create(int solidColor, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        // radii must have at least four entries.
        drawable.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
        // A width of zero or less leaves the drawable without a stroke, which is how applySolid
        // gets a fill with no border.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
