/*
 * Draws a ring-shaped progress indicator: a full background circle with an arc on top that starts
 * at the top and sweeps clockwise in proportion to progress / max. init reads the values from XML
 * attributes and builds the two paints that hold the colours and stroke. The setters update that
 * state and request a redraw.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;

public class CircleProgressView extends View {

    public int max = 100;             // 最大进度
    public int progress = 0;         // 当前进度
    public int progressColor = 0xFF3F51B5;  // 进度颜色
    public int circleColor = 0xFFE0E0E0;  // 背景环形颜色
    public float strokeWidth = 20f;  // 圆环粗细
    public boolean roundCap = true;  // 是否使用圆角

    public Paint backgroundPaint;    // 背景圆笔画
    public Paint progressPaint;      // 进度笔画
    public final RectF rectF = new RectF();  // 绘制弧度矩形区域

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);

        max = typedArray.getInt(R.styleable.CircleProgressView_max, 100);
        progress = typedArray.getInt(R.styleable.CircleProgressView_progress, 0);
        progressColor = typedArray.getColor(R.styleable.CircleProgressView_progressColor, progressColor);
        circleColor = typedArray.getColor(R.styleable.CircleProgressView_circleColor, circleColor);
        strokeWidth = typedArray.getDimension(R.styleable.CircleProgressView_strokeWidth, strokeWidth);
        // The stroke from XML, or the 20 default, goes through the library's screen scaling, and
        // both paints and onDraw use the scaled value.
        strokeWidth = SimpleUtil.getScaledValue(strokeWidth);
        roundCap = typedArray.getBoolean(R.styleable.CircleProgressView_roundCap, true);

        typedArray.recycle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(circleColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Only the progress arc gets the cap setting; the background paint keeps its default cap.
        progressPaint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float halfStroke = strokeWidth / 2f;

        // The arc rectangle is inset by half the stroke so the ring stays inside the view; e.g. a
        // 100x100 view with a 20 px stroke uses (10,10)-(90,90).
        rectF.set(halfStroke, halfStroke,
                getWidth() - halfStroke,
                getHeight() - halfStroke);

        // 绘制背景圆
        canvas.drawArc(rectF, 0, 360, false, backgroundPaint);

        // 绘制进度弧
        float sweepAngle = (progress * 360f) / max;
        // -90 degrees is twelve o'clock; e.g. progress 25 of max 100 sweeps 25 * 360 / 100 = 90
        // degrees, ending at three o'clock.
        canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        // The ring colour is derived as the progress colour at 20% alpha, replacing any
        // circleColor from XML.
        circleColor = ColorUtil.setColorAlpha(progressColor, 0.2f);
        backgroundPaint.setColor(circleColor);
        invalidate();
    }

    public void setProgress(int newProgress) {
        // Values above max are clamped to max; values below zero are kept as given.
        this.progress = Math.min(newProgress, max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        // progress is not re-clamped against the new max.
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }
}
