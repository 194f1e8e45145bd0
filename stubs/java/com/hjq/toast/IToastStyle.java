// Stand-in for the ToastUtils library (com.hjq.toast): only the members this app calls, written from its callers.
package com.hjq.toast;

import android.graphics.Color;
import android.view.Gravity;

/**
 * How a toast looks and where it shows. Each value has a default, so a style overrides only what
 * it changes.
 */
public interface IToastStyle {

    default int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 200;
    }

    default int getBackgroundColor() {
        return 0xCC000000;
    }

    default int getTextColor() {
        return Color.WHITE;
    }

    /** Text size in sp. */
    default float getTextSize() {
        return 14;
    }

    /** Corner radius of the background in dp. */
    default float getCornerRadius() {
        return 6;
    }

    /** Padding around the text in dp. */
    default int getPadding() {
        return 12;
    }
}
