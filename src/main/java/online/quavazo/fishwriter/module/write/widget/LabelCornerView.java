/*
 * Draws a corner ribbon: a triangle over the top-left half with a rounded top-left corner, filled
 * with the theme's light colour. Its label is drawn rotated -45° around a point at 35% of width
 * and height. Paint colours and size are applied in updatePaint, which runs at init, so later
 * changes to textColor, textSize or the theme show only after updatePaint is called again.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.util.ThemeUtil;

public class LabelCornerView extends View {

    public Paint bgPaint;
    public Paint textPaint;
    public int textColor = Color.WHITE;
    public float textSize = 20;
    public float cornerRadius = 16;
    public String text = "置顶";
    public Path trianglePath;

    public LabelCornerView(Context context) {
        this(context, null);
    }

    public LabelCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // In the layout editor, app-level font loading and scaling are skipped, and the raw 20/16
        // values are used.
        if (!isInEditMode()) {
            textPaint.setTypeface(MyApp.getFont());
            textSize = SimpleUtil.getScaledValue(textSize);
            cornerRadius = SimpleUtil.getScaledValue(cornerRadius);
        }
        trianglePath = new Path();
        updatePaint();
    }

    public final void updatePaint() {
        bgPaint.setColor(ThemeUtil.getLightColor());
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        trianglePath.reset();
        float r = cornerRadius;
        // The path starts at (0, r), curves through the corner to (r, 0), runs along the top to
        // (w, 0), and cuts diagonally to (0, h). For 100x100 with r 16, this covers the top-left
        // half.
        trianglePath.moveTo(0, 0 + r);
        trianglePath.quadTo(0, 0, r, 0);
        trianglePath.lineTo(w, 0);
        trianglePath.lineTo(0, h);
        trianglePath.close();

        canvas.drawPath(trianglePath, bgPaint);

        // Measured each draw, so a new text from setText is centred correctly.
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textW = textBounds.width();
        float textH = textBounds.height();

        // For 100x100 the anchor is (35, 35); since 35 + 35 < 100, it lies inside the triangle
        // below the diagonal x + y = 100.
        float tx = w * 0.35f;
        float ty = h * 0.35f;
        canvas.save();

        canvas.rotate(-45, tx, ty);
        // Centre alignment handles the horizontal placement, and adding half the text height
        // centres the glyphs on ty vertically.
        canvas.drawText(text, tx, ty + textH / 2f, textPaint);
        canvas.restore();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
