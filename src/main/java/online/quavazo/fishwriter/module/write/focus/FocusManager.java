/*
 * Keeps process-wide focus state in static fields: a target mode and value, a progress counter and
 * a cached lock-task flag. setTarget stores a goal and zeroes progress, and isFinishTarget
 * compares curValue against that goal. startFocusMode pins the activity's task. isFocusMode(false)
 * asks ActivityManager for the real lock-task state and stores it in the cache. isFocusMode(true)
 * returns that cache without a system call, and exitFocusMode unpins the task and clears the flag.
 */
package online.quavazo.fishwriter.module.write.focus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import online.quavazo.fishwriter.MyApp;

/**
 * 专注管理类
 */
public abstract class FocusManager {

    public static int targetMode;

    public static long targetValue;

    public static long curValue;

    public static boolean isFocusMode;

    /**
     * In mode 1 curValue is read as milliseconds and truncated to whole minutes, e.g. 119999 /
     * 1000 / 60 = 1, so a target of 2 is not met yet. Any other mode compares curValue directly.
     */
    public static boolean isFinishTarget() {
        if (targetMode == 1) {
            long valueInMinutes = curValue / 1000 / 60;
            return valueInMinutes >= targetValue;
        } else {
            return curValue >= targetValue;
        }
    }

    /**
     * Zeroes curValue too, so calling this mid-session discards progress already counted.
     */
    public static void setTarget(int mode, long target) {
        FocusManager.targetMode = mode;
        FocusManager.targetValue = target;
        FocusManager.curValue = 0;
    }

    /**
     * Leaves isFocusMode untouched; the cache only becomes true after a later uncached isFocusMode
     * check.
     */
    public static void startFocusMode(Activity activity) {
        // 启动实体屏幕固定
        activity.startLockTask();
    }

    public static void exitFocusMode(Activity activity) {
        activity.stopLockTask();
        isFocusMode = false;
    }

    /**
     * 是否处于实体屏幕固定
     */
    public static boolean isFocusMode() {
        return isFocusMode(false);
    }

    /**
     * 是否处于实体屏幕固定
     */
    public static boolean isFocusMode(boolean fromCache) {
        // The cached value reflects only the last uncached query or exitFocusMode, not the live
        // state.
        if (fromCache) {
            return isFocusMode;
        }

        ActivityManager am = (ActivityManager) MyApp.getINSTANCE().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isMyAppLockTaskMode = false;
        // From API 23 the state has three values, and both locked and pinned count as focus. Older
        // versions expose only a boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int mode = am.getLockTaskModeState();
            switch (mode) {
                case ActivityManager.LOCK_TASK_MODE_LOCKED:
                    Log.d("Focus", "LockTask 已锁定");
                    isMyAppLockTaskMode = true;
                    break;
                case ActivityManager.LOCK_TASK_MODE_PINNED:
                    Log.d("Focus", "屏幕固定模式");
                    isMyAppLockTaskMode = true;
                    break;
                case ActivityManager.LOCK_TASK_MODE_NONE:
                    Log.d("Focus", "当前没有锁屏固定");
                    break;
                default:
                    break;
            }
        } else {
            isMyAppLockTaskMode = am.isInLockTaskMode();
        }
        // Refreshing the cache here is what keeps isFocusMode(true) meaningful.
        isFocusMode = isMyAppLockTaskMode;
        return isMyAppLockTaskMode;
    }

}
