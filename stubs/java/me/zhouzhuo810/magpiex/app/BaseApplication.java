// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import java.util.Map;

import me.zhouzhuo810.magpiex.utils.BaseUtil;

public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseUtil.init(this);
        if (shouldConfigWebView()) {
            configWebViewProcessSuffix(this);
        }
    }

    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    /**
     * Languages the app offers; only read when shouldSupportMultiLanguage is true.
     */
    @SuppressWarnings("rawtypes")
    public Map getSupportLanguages() {
        return null;
    }

    public boolean isDebugEnable() {
        return false;
    }

    /**
     * true keeps design pixels at a fixed density instead of scaling them to the screen width
     * (see SimpleUtil).
     */
    public boolean isScreenAdaptDisable() {
        return false;
    }

    /**
     * true: onCreate gives WebView a data directory of its own in each secondary process.
     */
    public boolean shouldConfigWebView() {
        return false;
    }

    /**
     * From Android 9 one data directory may serve WebView in one process only, so a process other
     * than the main one gets its process name as the directory suffix.
     */
    public static void configWebViewProcessSuffix(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null && !context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
