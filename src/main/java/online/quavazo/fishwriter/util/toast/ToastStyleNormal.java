package online.quavazo.fishwriter.util.toast;

import android.view.Gravity;

import com.hjq.toast.IToastStyle;

/**
 * The app's toast: the toast library's dark rounded box, at the bottom of the screen or, for
 * MyToastUtil.showToastTop, at the top.
 */
public class ToastStyleNormal implements IToastStyle {

    private final int gravity;

    public ToastStyleNormal() {
        this(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public ToastStyleNormal(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getGravity() {
        return gravity;
    }
}
