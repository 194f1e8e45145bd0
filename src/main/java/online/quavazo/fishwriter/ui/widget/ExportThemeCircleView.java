/*
 * Draws a small round swatch that previews a text-on-background colour pair: the upper half is
 * filled with the text colour, the lower half with the background colour, and a faint grey ring
 * outlines both.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ExportThemeCircleView extends View {

    public int mTextColor = Color.BLACK;
    public int mBgColor = Color.WHITE;

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF mOval = new RectF();

    public ExportThemeCircleView(Context context) {
        super(context);
    }

    public ExportThemeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int textColor, int bgColor) {
        mTextColor = textColor;
        mBgColor = bgColor;
        // Stores the new pair and calls invalidate(), so the swatch repaints on the next frame
        // with the new colours.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f, cy = h / 2f;
        // The radius fits the shorter side, minus one pixel so the 1.5-pixel outline is not cut
        // off at the edge. For example, a 40×30 view gives a centre of (20, 15) and r = 14.
        float r = Math.min(cx, cy) - 1;
        mOval.set(cx - r, cy - r, cx + r, cy + r);

        // Top half in text color, bottom half in background color
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        // Android measures arc angles clockwise from three o'clock, so a sweep from 180 to 360
        // degrees covers the top half and a sweep from 0 to 180 covers the bottom half.
        canvas.drawArc(mOval, 180, 180, true, mPaint);
        mPaint.setColor(mBgColor);
        canvas.drawArc(mOval, 0, 180, true, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.5f);
        mPaint.setColor(Color.argb(80, 128, 128, 128));
        canvas.drawCircle(cx, cy, r, mPaint);
    }
}
