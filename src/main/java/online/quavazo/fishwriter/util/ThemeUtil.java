/*
 * Static helpers that turn the stored theme index (key "sp_theme_id", read through SpUtil and
 * defaulting to 0) and the night-mode setting into Android colours, styles and menu fonts. Indexes
 * 0 to 11 select one of twelve themes. getLightColor, getThemeStatusBarColor, getThemeList and
 * applyTheme each map that same index to their own resources, so adding a theme means extending
 * every one of these switches and the colours array together. getAttrTextColor and getAccentColor
 * read values from the current context theme, so the result depends on applyTheme having run on
 * that activity.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.ThemeItem;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontSpan;

@SuppressWarnings("all")
public abstract class ThemeUtil {

    /**
     * Resolves the attribute through the context's theme with reference resolving on, so
     * typedValue.data holds the final colour value rather than a resource id. A result of 0 covers
     * both an unresolved attribute and a colour that really is fully transparent black, and either
     * one falls back to the current theme's light colour.
     */
    public static int getAttrTextColor(Context context, int res) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(res, typedValue, true);
        int colorRes = typedValue.data;
        if (colorRes == 0) {
            colorRes = getLightColor();
        }
        return colorRes;
    }

    /**
     * 给menu设置字体
     */
    public static void setMenuFont(MenuItem item) {
        // A null item is ignored. Submenus are only visited when the item itself has a title.
        if (item == null) return;
        CharSequence text = item.getTitle();
        if (text != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            CustomFontSpan typefaceSpan = new CustomFontSpan("");
            // The span covers the whole title, from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps
            // text inserted later at either edge outside the span.
            sb.setSpan(typefaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(sb);
            Menu subMenu = item.getSubMenu();
            if (subMenu != null) {
                for (int i = 0; i < subMenu.size(); i++) {
                    MenuItem subMenuItem = subMenu.getItem(i);
                    // Recursion applies the same span to every nested level of submenus.
                    setMenuFont(subMenuItem);
                }
            }
        }
    }

    /**
     * The stored value is read with a default of 1, so an unset preference means off. 0 follows
     * MyApp.isNightNow(), 2 forces night mode on, and 1 or any unknown value returns false.
     */
    public static boolean isNightMode() {
        int nightMode = SpUtil.getInt("sp_night_mode", 1);
        switch (nightMode) {
            case 0:
                return MyApp.isNightNow();

            case 2:
                return true;

            case 1:
            default:
                return false;

        }
    }

    /**
     * Returns a resolved colour int, not a resource id. It has the same zero fallback as
     * getAttrTextColor.
     */
    public static int getAccentColor(Context context) {
        int colorRes = getAttrTextColor(context, R.attr.colorAccent);
        return colorRes;
    }

    /**
     * Maps theme index i to colorLight(i+1); for example, index 4 gives colorLight5. Indexes
     * outside 0 to 11 keep the initial colorLight1. The resource id is converted to a colour int
     * through SimpleUtil.getColor before it is returned.
     */
    public static int getLightColor() {
        int themeId = SpUtil.getInt("sp_theme_id", 0);
        int colorId = R.color.colorLight1;
        switch (themeId) {
            case 0:
                colorId = R.color.colorLight1;
                break;

            case 1:
                colorId = R.color.colorLight2;
                break;

            case 2:
                colorId = R.color.colorLight3;
                break;

            case 3:
                colorId = R.color.colorLight4;
                break;

            case 4:
                colorId = R.color.colorLight5;
                break;

            case 5:
                colorId = R.color.colorLight6;
                break;

            case 6:
                colorId = R.color.colorLight7;
                break;

            case 7:
                colorId = R.color.colorLight8;
                break;

            case 8:
                colorId = R.color.colorLight9;
                break;

            case 9:
                colorId = R.color.colorLight10;
                break;

            case 10:
                colorId = R.color.colorLight11;
                break;

            case 11:
                colorId = R.color.colorLight12;
                break;
        }
        return SimpleUtil.getColor(colorId);
    }

    public static boolean isThemeDarkFont() {
        boolean isDark = false;
        int theme = SpUtil.getInt("sp_theme_id", 0);

        return isDark;
    }

    /**
     * Unlike getLightColor, this returns a colour resource id, so callers must resolve it
     * themselves. The numbering is not i+1: index 0 gives colorPrimary4, 1 and 2 give
     * colorPrimary2 and colorPrimary3, and 3 to 11 give colorPrimary5 to colorPrimary13.
     * Out-of-range indexes also give colorPrimary4.
     */
    public static int getThemeStatusBarColor() {
        int theme = SpUtil.getInt("sp_theme_id", 0);
        int color = R.color.colorPrimary4;
        switch (theme) {
            case 0:
                color = R.color.colorPrimary4;
                break;

            case 1:
                color = R.color.colorPrimary2;
                break;

            case 2:
                color = R.color.colorPrimary3;
                break;

            case 3:
                color = R.color.colorPrimary5;
                break;

            case 4:
                color = R.color.colorPrimary6;
                break;

            case 5:
                color = R.color.colorPrimary7;
                break;

            case 6:
                color = R.color.colorPrimary8;
                break;

            case 7:
                color = R.color.colorPrimary9;
                break;

            case 8:
                color = R.color.colorPrimary10;
                break;

            case 9:
                color = R.color.colorPrimary11;
                break;

            case 10:
                color = R.color.colorPrimary12;
                break;

            case 11:
                color = R.color.colorPrimary13;
                break;
        }
        return color;
    }

    /**
     * Pairs each name in R.array.theme_names with colorLight1 to colorLight12 by position, so list
     * position i matches theme index i as used by the other methods. The list is returned as a raw
     * List, though it holds ThemeItem objects.
     */
    public static List getThemeList(Context context) {
        String[] themes = context.getResources().getStringArray(R.array.theme_names);
        int[] colors = new int[]{ContextCompat.getColor(context, R.color.colorLight1), ContextCompat.getColor(context, R.color.colorLight2), ContextCompat.getColor(context, R.color.colorLight3), ContextCompat.getColor(context, R.color.colorLight4), ContextCompat.getColor(context, R.color.colorLight5), ContextCompat.getColor(context, R.color.colorLight6), ContextCompat.getColor(context, R.color.colorLight7), ContextCompat.getColor(context, R.color.colorLight8), ContextCompat.getColor(context, R.color.colorLight9), ContextCompat.getColor(context, R.color.colorLight10), ContextCompat.getColor(context, R.color.colorLight11), ContextCompat.getColor(context, R.color.colorLight12)};
        List<ThemeItem> themeItems = new ArrayList<>();
        for (int i = 0; i < themes.length; i++) {
            // Stops at 12 entries so that extra names never index past the colours array. Fewer
            // names give a shorter list.
            if (i >= 12) {
                break;
            }
            String name = themes[i];
            ThemeItem item = new ThemeItem(name, colors[i]);
            themeItems.add(item);
        }
        return themeItems;
    }

    /**
     * Index 0 uses AppTheme and indexes 1 to 11 use Theme2 to Theme12. An unknown index calls no
     * setTheme, so the activity keeps its existing theme. On Android, setTheme only affects views
     * inflated afterwards, so this has to run before the activity builds its layout.
     */
    public static void applyTheme(ZBaseActivity app) {
        int theme = SpUtil.getInt("sp_theme_id", 0);
        switch (theme) {
            case 0:
                app.setTheme(R.style.AppTheme);
                break;

            case 1:
                app.setTheme(R.style.Theme2);
                break;

            case 2:
                app.setTheme(R.style.Theme3);
                break;

            case 3:
                app.setTheme(R.style.Theme4);
                break;

            case 4:
                app.setTheme(R.style.Theme5);
                break;

            case 5:
                app.setTheme(R.style.Theme6);
                break;

            case 6:
                app.setTheme(R.style.Theme7);
                break;

            case 7:
                app.setTheme(R.style.Theme8);
                break;

            case 8:
                app.setTheme(R.style.Theme9);
                break;

            case 9:
                app.setTheme(R.style.Theme10);
                break;

            case 10:
                app.setTheme(R.style.Theme11);
                break;

            case 11:
                app.setTheme(R.style.Theme12);
                break;
        }
    }
}
