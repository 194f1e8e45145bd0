/*
 * Draws one circle centred in the view, either filled or as a ring, with colour, fill mode and
 * stroke width read from XML attributes. Each setter updates both its field and the shared Paint
 * and then redraws.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.ThemeUtil;

public class CircleView extends View {
    public int circleColor = Color.BLACK; // 圆圈颜色
    public boolean filled = true; // 是否为实心
    public float strokeWidth = 4f; // 笔宽度
    public Paint paint;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views created in code skip this block and keep black. Views inflated from XML without a
        // colour attribute get ThemeUtil's light colour instead.
        if (attrs != null) {
            // Values are read by position, so they depend on the attribute order in the CircleView
            // styleable.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);

            int defColor = ThemeUtil.getLightColor();
            // 索引依次为: 颜色、是否实心、笔宽度
            circleColor = typedArray.getColor(0, defColor);
            filled = typedArray.getBoolean(1, filled);
            strokeWidth = typedArray.getDimension(2, strokeWidth);

            typedArray.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(circleColor);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius comes from the shorter side, so the circle always fits; a 100×60 view gives a
        // radius of 30 centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        if (!filled) {
            // A stroke is centred on its path, so moving in by half its width keeps the ring
            // inside the view. With stroke 4 the radius drops to 28 and the outer edge stays at
            // 30.
            radius -= strokeWidth / 2;
        }

        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * Updating the Paint as well as the field matters because onDraw reads only the Paint for
     * colour, style and width.
     */
    public void setCircleColor(int color) {
        this.circleColor = color;
        paint.setColor(circleColor);
        invalidate();
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }
}
