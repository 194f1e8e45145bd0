/*
 * Reads the system's default input method from secure settings and derives its package name from
 * that ID.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public abstract class ImeUtils {
    /**
     * 获取当前系统的输入法ID
     * 例如：com.sohu.inputmethod.sogou/.SogouIME
     */
    public static String getCurrentImeId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD
        );
    }

    /**
     * 获取当前输入法的包名
     * 例如：com.sohu.inputmethod.sogou
     */
    public static String getCurrentImePackage(Context context) {
        String imeId = getCurrentImeId(context);
        if (!TextUtils.isEmpty(imeId) && imeId.contains("/")) {
            // The part before the first slash is the package; an empty setting, or one with no
            // slash, gives null.
            return imeId.split("/")[0];
        }
        return null;
    }
}
