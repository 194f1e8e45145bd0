/*
 * Logging hooks with empty bodies, so every call does nothing.
 */
package online.quavazo.fishwriter.util;

public abstract class LogUtil {

    public static void log(String key, String info) {
    }

    public static void logTimeStart() {
    }

    public static void logEndTimeMsg(String msg) {
    }
}
