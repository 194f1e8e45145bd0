/*
 * Gathers the device brand and device name, the given openId and the stack trace of a throwable,
 * followed by each cause in its chain, into one text and copies it to the clipboard through
 * CopyUtil. A null throwable copies nothing.
 */
package online.quavazo.fishwriter.util;

import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

import me.zhouzhuo810.magpiex.utils.CopyUtil;

public abstract class ErrorUtil {
    /**
     * 复制登录错误信息
     *
     * @param throwable 异常
     */

    public static void copyErrorInfo(Throwable throwable, String openId) {
        if (throwable == null) {
            return;
        }
        StringBuilder infoSB = new StringBuilder();
        infoSB.append("\nDevice BRAND       : ").append(Build.BRAND)
                .append("\nDevice DEVICE       : ").append(Build.DEVICE)
                .append("\nOpenId       : ").append(openId)
                .append("\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The trace is rendered into a StringWriter, and the flush makes sure the PrintWriter's
        // output has reached it before it is appended.
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        infoSB.append(writer);
        CopyUtil.copyPlainText("登录错误信息", infoSB.toString());
    }

}
