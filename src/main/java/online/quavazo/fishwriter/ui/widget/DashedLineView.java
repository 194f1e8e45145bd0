/*
 * Draws one vertical dashed line down the horizontal centre of the view, across its full height.
 * Colour, width, dash length and gap are read from XML attributes once, in the constructor. With
 * no setters, the Paint stays fixed after construction.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import online.quavazo.fishwriter.R;

public class DashedLineView extends View {
    public int lineColor = Color.BLACK; // 虚线颜色
    public float lineWidth = 4f; // 虚线宽度
    public float dashWidth = 10f; // 虚线段长度
    public float dashGap = 5f; // 虚线间距
    public Paint paint;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashedLineView);

            // 索引: 0 颜色, 1 间距, 2 线段长度, 3 宽度
            lineColor = typedArray.getColor(0, lineColor);
            // Indices are read out of order, so each value must come from the slot shown in the
            // mapping above.
            lineWidth = typedArray.getDimension(3, lineWidth);
            dashWidth = typedArray.getDimension(2, dashWidth);
            dashGap = typedArray.getDimension(1, dashGap);

            typedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        // The intervals alternate between drawn and skipped lengths from phase 0. With the
        // defaults, each 15 px cycle has a 10 px dash and a 5 px gap.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the horizontal centre is used, so any view width beyond the stroke is empty space;
        // the line runs from y 0 to the view's height.
        float centerX = getWidth() / 2f;
        canvas.drawLine(centerX, 0, centerX, getHeight(), paint);
    }
}
