/*
 * Reads the system's brightness mode and level, and sets or clears the current window's brightness
 * override. The system setting is never written, so a change lasts only while that window shows.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the reading screen: the system setting, and the window's own override.
 */
public abstract class BrightnessUtils {

    public static boolean isAutoBrightness(Activity activity) {
        // If the setting cannot be read, manual mode is used as the default, so the method then
        // returns false.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * 系统亮度，0-255
     */
    public static int getScreenBrightness(Activity activity) {
        // 125 is returned when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * 设置当前窗口亮度，0-255
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The value is clamped to 1..255 and then scaled to the 0..1 range of screenBrightness.
        // For example, 0 becomes 1/255 ≈ 0.004, so the window never goes fully dark, and 300
        // becomes 1.0.
        lp.screenBrightness = Math.max(1, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 窗口亮度跟随系统
     */
    public static void setDefaultBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE removes the window's own value, so the window follows the
        // system brightness again.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }
}
