/*
 * Keeps the reader's display settings (night mode, full screen, volume-key paging, text size, page
 * style, auto brightness and brightness) by storing each one through SpUtil under its own key, and
 * each getter supplies a default when nothing is stored. The manager has no instance fields, so
 * every call goes straight to SpUtil and values set from any place are read back from any other.
 */
package online.quavazo.fishwriter.ui.widget.page;

import me.zhouzhuo810.magpiex.utils.SpUtil;

/**
 * 阅读设置
 */
public class ReadSettingManager {

    /**
     * These key strings are what the stored values are found by, so renaming one loses the value
     * saved under the old name.
     */
    private static final String KEY_NIGHT_MODE = "sp_key_of_read_night_mode";
    private static final String KEY_FULL_SCREEN = "sp_key_of_read_full_screen";
    private static final String KEY_VOLUME_TURN_PAGE = "sp_key_of_read_volume_turn_page";
    private static final String KEY_TEXT_SIZE = "sp_key_of_read_text_size";
    private static final String KEY_PAGE_STYLE = "sp_key_of_read_page_style";
    private static final String KEY_BRIGHTNESS_AUTO = "sp_key_of_read_brightness_auto";
    private static final String KEY_BRIGHTNESS = "sp_key_of_read_brightness";

    /**
     * 字号范围，sp
     */
    public static final int TEXT_SIZE_MIN = 12;
    public static final int TEXT_SIZE_MAX = 36;

    private static ReadSettingManager sInstance;

    /**
     * Synchronized so that two threads calling this at once cannot both see null and build two
     * instances.
     */
    public static synchronized ReadSettingManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReadSettingManager();
        }
        return sInstance;
    }

    public boolean isNightMode() {
        return SpUtil.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        SpUtil.putBoolean(KEY_NIGHT_MODE, nightMode);
    }

    public boolean isFullScreen() {
        return SpUtil.getBoolean(KEY_FULL_SCREEN, false);
    }

    public void setFullScreen(boolean fullScreen) {
        SpUtil.putBoolean(KEY_FULL_SCREEN, fullScreen);
    }

    public boolean isVolumeTurnPage() {
        return SpUtil.getBoolean(KEY_VOLUME_TURN_PAGE, false);
    }

    public void setVolumeTurnPage(boolean volumeTurnPage) {
        SpUtil.putBoolean(KEY_VOLUME_TURN_PAGE, volumeTurnPage);
    }

    /**
     * 正文字号，sp
     */
    public int getTextSize() {
        // The stored value is returned as it is; only the setter below clamps, and the default 18
        // lies inside the range.
        return SpUtil.getInt(KEY_TEXT_SIZE, 18);
    }

    public void setTextSize(int textSize) {
        // Clamps into [TEXT_SIZE_MIN, TEXT_SIZE_MAX] before storing: 40 becomes 36, 8 becomes 12
        // and 20 stays 20.
        SpUtil.putInt(KEY_TEXT_SIZE, Math.max(TEXT_SIZE_MIN, Math.min(TEXT_SIZE_MAX, textSize)));
    }

    public PageStyle getPageStyle() {
        int index = SpUtil.getInt(KEY_PAGE_STYLE, 0);
        PageStyle[] styles = PageStyle.values();
        // An index outside the enum, for example 7 when there are fewer than eight styles, falls
        // back to the first style instead of throwing.
        return index >= 0 && index < styles.length ? styles[index] : styles[0];
    }

    public void setPageStyle(PageStyle pageStyle) {
        // The ordinal is stored, so reordering the enum constants changes which style a saved
        // value selects; a null pageStyle throws here.
        SpUtil.putInt(KEY_PAGE_STYLE, pageStyle.ordinal());
    }

    public boolean isBrightnessAuto() {
        // Unlike the other switches, auto brightness defaults to on.
        return SpUtil.getBoolean(KEY_BRIGHTNESS_AUTO, true);
    }

    public void setAutoBrightness(boolean auto) {
        SpUtil.putBoolean(KEY_BRIGHTNESS_AUTO, auto);
    }

    /**
     * 阅读页亮度，0-255
     */
    public int getBrightness() {
        // The default of 128 sits near the middle of the 0-255 range.
        return SpUtil.getInt(KEY_BRIGHTNESS, 128);
    }

    public void setBrightness(int brightness) {
        SpUtil.putInt(KEY_BRIGHTNESS, brightness);
    }
}
