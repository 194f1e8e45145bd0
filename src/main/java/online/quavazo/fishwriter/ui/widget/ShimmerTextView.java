/*
 * Draws one line of text filled with a horizontally moving color gradient. An infinite linear
 * ValueAnimator, started on attach and cancelled on detach, moves shimmerPosition from 0 to 1 and
 * invalidates on each frame; onDraw builds a fresh LinearGradient from that position. onMeasure
 * sizes the view to the text width and the font's line height. onDraw centres the baseline
 * vertically and ellipsizes text wider than the view when maxLines is 1. setDuration rebuilds the
 * animator and keeps its running or stopped state.
 */
package online.quavazo.fishwriter.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;

public class ShimmerTextView extends View {
    // 文本
    public String text = "";

    // 文本画笔
    public TextPaint textPaint;

    // 动画进度 (0-1)
    public float shimmerPosition = 0;

    // 渐变颜色
    public int[] gradientColors = {
            0xFF2196F3, // 蓝色
            0xFF9C27B0, // 紫色
            0xFFF44336, // 红色
            0xFF9C27B0, // 紫色
            0xFF2196F3  // 蓝色
    };

    // 动画
    public ValueAnimator shimmerAnimator;

    // 最大行数
    public int maxLines = 1;

    // 动画时长
    public long duration = 2000;

    // 字体大小
    public float textSize = 37;

    public ShimmerTextView(Context context) {
        super(context);
        init();
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        // The field's initial 37 is overwritten with a scaled value here, before the paint uses
        // it.
        textSize = SimpleUtil.getScaledValue(37);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(MyApp.getFont());
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        setupAnimation();
    }

    public final void setupAnimation() {
        // The value runs from 0 to 1 and restarts forever. The linear interpolator keeps the
        // gradient sliding at constant speed instead of easing at each end.
        shimmerAnimator = ValueAnimator.ofFloat(0, 1);
        shimmerAnimator.setDuration(duration);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
        shimmerAnimator.setInterpolator(new LinearInterpolator());

        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new position and triggers a redraw, which rebuilds the
                // shader.
                shimmerPosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startShimmer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }

    /**
     * 开始闪烁动画
     */
    public void startShimmer() {
        // Guarded, so re-attaching does not restart an animator that is already running.
        if (shimmerAnimator != null && !shimmerAnimator.isRunning()) {
            shimmerAnimator.start();
        }
    }

    /**
     * 停止闪烁动画
     */
    public void stopShimmer() {
        if (shimmerAnimator != null && shimmerAnimator.isRunning()) {
            // Cancelling leaves shimmerPosition at its last value, so a detached view keeps that
            // gradient position.
            shimmerAnimator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(text)) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Skips drawing before layout has given the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float contentHeight = fontMetrics.bottom - fontMetrics.top;
        // The text is centred vertically between font top and bottom. For height 100, top -40 and
        // bottom 10, content is 50 px and the baseline lands at (100-50)/2+40 = 65.
        float baselineOffset = (height - contentHeight) / 2f - fontMetrics.top;

        String drawText = text;
        // Ellipsizing happens only when maxLines is 1; with any other value, overlong text is
        // drawn in full on one line past the right edge.
        if (textPaint.measureText(text) > width && maxLines == 1) {
            drawText = TextUtils.ellipsize(text, textPaint, width, TextUtils.TruncateAt.END).toString();
        }

        // 创建渐变 Shader
        float shimmerWidth = width;
        // Maps the position from 0..1 to -1..1. The gradient spans two view widths starting at
        // (offset-1)*width; for example, width 200 at position 0.25 gives offset -0.5 and a
        // gradient from -300 to 100, mirrored beyond that.
        float shimmerOffset = shimmerPosition * 2 - 1;

        LinearGradient shimmerGradient = new LinearGradient(
                (shimmerOffset - 1) * shimmerWidth, 0,
                (shimmerOffset + 1) * shimmerWidth, 0,
                gradientColors,
                null,
                Shader.TileMode.MIRROR
        );

        textPaint.setShader(shimmerGradient);
        // Text starts at x = 0, left aligned.
        final float drawX = 0;
        final float drawY = baselineOffset;

        // 绘制文本
        canvas.drawText(drawText, drawX, drawY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With empty text, the sizes chosen by super.onMeasure stand.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        int desiredWidth = (int) Math.ceil(textPaint.measureText(text));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        int desiredHeight = (int) Math.ceil(lineHeight);

        // resolveSize keeps the desired size under UNSPECIFIED, caps it under AT_MOST and uses the
        // spec's size under EXACTLY.
        int measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setText(String text) {
        // Null becomes an empty string, so the emptiness checks and measureText never see null.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setGradientColors(int[] colors) {
        // Cloning here and in the getter keeps the stored array separate from callers' arrays.
        this.gradientColors = colors.clone();
        invalidate();
    }

    public int[] getGradientColors() {
        return gradientColors.clone();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // Only redraws: maxLines is read in onDraw but not in onMeasure.
        invalidate();
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (shimmerAnimator != null) {
            boolean wasRunning = shimmerAnimator.isRunning();
            // The duration is fixed when the animator is built, so the old one is cancelled and
            // replaced. It is restarted only if it was running, so a detached view stays stopped.
            shimmerAnimator.cancel();
            setupAnimation();
            if (wasRunning) {
                startShimmer();
            }
        }
    }

    public long getDuration() {
        return duration;
    }
}
