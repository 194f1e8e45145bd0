/*
 * Draws a filled circle in the theme's light colour, ringed by a white stroke that casts a soft
 * shadow. The circle is sized to fit inside the view with room left for the shadow.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import online.quavazo.fishwriter.util.ThemeUtil;

public class CircleAvatarBorder extends View {

    public Paint bgPaint;
    public Paint borderPaint;
    public int borderWidth = 8;  // 边框宽度
    public int shadowRadius = 20;  // 阴影范围
    public int shadowColor = 0x55000000;  // 阴影颜色
    public int shadowPadding;

    public CircleAvatarBorder(Context context) {
        super(context);
        init();
    }

    public CircleAvatarBorder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        // 启用阴影效果
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // shadowPadding is copied once here, so changing shadowRadius after construction changes
        // neither the padding nor the space onDraw reserves.
        shadowPadding = shadowRadius;
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);



        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The fill colour is taken from ThemeUtil once at construction, so a later theme change
        // needs a new view.
        bgPaint.setColor(ThemeUtil.getLightColor());
        bgPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        float cx = width / 2f;
        float cy = height / 2f;

        // The radius leaves room for the shadow and the stroke: a 100x120 view gives 50 - 20 - 8 =
        // 22 px, centred at (50, 60).
        float radius = Math.min(width, height) / 2f - shadowPadding - borderWidth;

        // 绘制背景
        canvas.drawCircle(cx, cy, radius, bgPaint);

        // 绘制白色带阴影边框
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
