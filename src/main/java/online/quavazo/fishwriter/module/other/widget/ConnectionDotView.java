/*
 * Draws a filled circle whose colour shows a connection flag: setConnected stores the flag and
 * calls invalidate, and onDraw picks green or red from it on each redraw.
 */
package online.quavazo.fishwriter.module.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ConnectionDotView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean isConnected = false;

    public ConnectionDotView(Context context) {
        super(context);
        init();
    }

    public ConnectionDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
        invalidate(); // 刷新界面
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(isConnected ? 0xFF69F0AE : 0xFFFF5252);
        // The radius is half the width, so a square view gives a circle touching all four edges;
        // the centre coordinates use integer division.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2f, paint);
    }
}
