/*
 * Shows a global toast through ToastUtils at the top or bottom of the screen. Each method sets its
 * style just before showing, so its toast takes that position whatever style was set before.
 */
package online.quavazo.fishwriter.util.toast;

import android.view.Gravity;

import com.hjq.toast.ToastUtils;

/**
 * 全局Toast，顶部或底部显示
 */
public abstract class MyToastUtil {

    private static final ToastStyleNormal TOP = new ToastStyleNormal(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    private static final ToastStyleNormal BOTTOM = new ToastStyleNormal();

    public static void showToastTop(CharSequence msg) {
        ToastUtils.setStyle(TOP);
        ToastUtils.show(msg);
    }

    public static void showToastBottom(CharSequence msg) {
        ToastUtils.setStyle(BOTTOM);
        ToastUtils.show(msg);
    }
}
