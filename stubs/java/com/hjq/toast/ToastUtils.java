// Stand-in for the ToastUtils library (com.hjq.toast): only the members this app calls, written from its callers.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a text as an Android Toast drawn in the style set with setStyle. Any thread may call
 * show; the toast is made on the main thread, and a new one replaces the one still showing.
 */
public final class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static IToastStyle sStyle = new IToastStyle() {
    };
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void setStyle(IToastStyle style) {
        sStyle = style == null ? new IToastStyle() {
        } : style;
    }

    public static void show(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN_HANDLER.post(() -> showNow(text));
        }
    }

    @SuppressWarnings("deprecation")
    private static void showNow(CharSequence text) {
        Context context = currentApplication();
        if (context == null) {
            return;
        }
        IToastStyle style = sStyle;
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(style.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        int padding = (int) (style.getPadding() * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getBackgroundColor());
        background.setCornerRadius(style.getCornerRadius() * density);
        view.setBackground(background);

        if (sToast != null) {
            sToast.cancel();
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
        toast.show();
        sToast = toast;
    }

    /**
     * The running application, which the app never hands to this class.
     */
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
