/*
 * Draws one rounded rectangle of radius 4 in a set color over the whole view, padding included,
 * and shows its tooltip text as a short toast on long press. The constructor gives it LinearLayout
 * params of 40 by 48 pixels, kept until a caller sets others.
 */
package online.quavazo.fishwriter.module.count.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class HeatCellView extends View {
    public int color = Color.LTGRAY;

    public String tooltip = "";

    public HeatCellView(Context context) {
        super(context);
        // 设置默认尺寸
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 48);
        setLayoutParams(params);
        setPadding(2, 2, 2, 2); // 设置内边距
    }

    // 设置颜色并重新绘制
    public void setColor(int c) {
        this.color = c;
        invalidate(); // 请求重新绘制视图
    }

    public void setToolTipText(String text) {
        this.tooltip = text;
        // Each call replaces the long-click listener; the listener reads the field when pressed,
        // so it shows the latest text, and returning true consumes the long press.
        setOnLongClickListener(v -> {
            Toast.makeText(getContext(), tooltip, Toast.LENGTH_SHORT).show();
            return true;
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制单元格背景
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, 4f, 4f, paint); // 圆角半径为4
    }
}
