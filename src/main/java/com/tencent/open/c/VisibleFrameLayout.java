/*
 * A RelativeLayout that, on every measure pass, refills its public visibleFrame Rect with the
 * window's visible display frame and then measures normally.
 */
package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public class VisibleFrameLayout extends RelativeLayout {
    public Rect visibleFrame = null;
    public boolean mFlag = false;

    public VisibleFrameLayout(Context context) {
        super(context);
        this.visibleFrame = new Rect();
    }

    // Reads the window's visible display frame before the normal measure pass
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.getSize(heightMeasureSpec);
        // The cast throws ClassCastException if this layout was built with a Context that is not
        // an Activity.
        Activity activity = (Activity) getContext();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
        int statusBarHeight = this.visibleFrame.top;
        activity.getWindowManager().getDefaultDisplay().getHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
