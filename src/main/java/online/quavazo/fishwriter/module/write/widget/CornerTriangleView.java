/*
 * Fills a right triangle in the view's top-left corner, with vertices at the top-left, top-right
 * and bottom-left, and can round the top-left corner. Colour and radius come from XML or the
 * setters, and the path is rebuilt on every draw.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import online.quavazo.fishwriter.R;

public class CornerTriangleView extends View {

    public Paint paint;
    public Path path;
    public int triangleColor = Color.RED;
    public float cornerRadius = 0f;

    public CornerTriangleView(Context context) {
        super(context);
        init(null);
    }

    public CornerTriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public final void init(@Nullable AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();

        // Without attributes, as with the code-only constructor, the red default and the square
        // corner stay.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CornerTriangleView);
            triangleColor = ta.getColor(R.styleable.CornerTriangleView_triangleColor, Color.RED);
            cornerRadius = ta.getDimension(R.styleable.CornerTriangleView_cornerRadius, 0f);
            ta.recycle();
        }

        paint.setColor(triangleColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        path.reset();

        // With a radius, the corner is replaced by a quadratic curve from (0, r) to (r, 0) with
        // the corner itself as control point; e.g. r = 10 starts at (0,10), curves to (10,0), then
        // runs to (w,0), (0,h) and back to (0,10).
        if (cornerRadius > 0) {
            path.moveTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            path.lineTo(w, 0);
            path.lineTo(0, h);
            path.lineTo(0, cornerRadius);
        } else {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(0, h);
            path.close();
        }

        canvas.drawPath(path, paint);
    }

    public void setTriangleColor(int color) {
        this.triangleColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        // Only a redraw is needed, since onDraw rebuilds the path from cornerRadius.
        invalidate();
    }
}
