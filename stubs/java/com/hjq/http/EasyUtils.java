// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

public final class EasyUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private EasyUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task on the main thread: at once when already there, else posted.
     */
    public static void post(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
