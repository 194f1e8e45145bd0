// Stand-in for the XPopup library (com.lxj.xpopup): only the members this app calls, written from its callers.
package com.lxj.xpopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class XPopup {

    private static int sAnimationDuration = 300;

    private XPopup() {
    }

    /**
     * How long a popup takes to fade in, in milliseconds, for every popup after this call.
     */
    public static void setAnimationDuration(int duration) {
        sAnimationDuration = Math.max(0, duration);
    }

    public static int getAnimationDuration() {
        return sAnimationDuration;
    }

    /**
     * Collects where a popup goes: a fixed point, or the last touch on a watched view.
     */
    public static class Builder {

        private final Context mContext;
        private PointF mTouchPoint;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Remembers where the view was last pressed, so a popup shown from its long click
         * appears at the finger.
         */
        @SuppressLint("ClickableViewAccessibility")
        public Builder watchView(View view) {
            view.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mTouchPoint = new PointF(event.getRawX(), event.getRawY());
                }
                return false;
            });
            return this;
        }

        public Builder atPoint(PointF point) {
            mTouchPoint = point;
            return this;
        }

        /**
         * A list of texts shown at the point; a tap reports the item's position and text.
         * bindItemLayoutId (0 for a plain text row) is inflated for each item and its first
         * TextView gets the text; implLayoutId is the list's container (0 for a plain one).
         */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                                int implLayoutId, int bindItemLayoutId, int contentGravity) {
            return new AttachListPopupView(mContext, mTouchPoint, data, iconIds, listener,
                    implLayoutId, bindItemLayoutId, contentGravity);
        }
    }
}
