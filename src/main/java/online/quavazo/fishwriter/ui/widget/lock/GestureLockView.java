/*
 * Draws one dot of the pattern grid in a colour set by status. The dot radius is a tenth of the
 * view's width, and selected or error dots also get a translucent halo three times that radius.
 */
package online.quavazo.fishwriter.ui.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 九宫格里面的小圆
 */
public class GestureLockView extends View {

    // 画笔
    public Paint paint;


    // 自己需要的状态
    public Status status = Status.NORMAL;

    public void setStatus(Status status) {
        this.status = status;
        // Redraws so the next onDraw uses the new status colours.
        invalidate();
    }

    public enum Status {
        NORMAL,    // 普通状态
        SELECTED,  // 选中状态
        ERROR      // 错误状态
    }

    public GestureLockView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Radius follows width only, while the centre uses both sides; a 120-pixel square cell
        // gets a dot of radius 12 and a halo of 36, inside the 60-pixel half width.
        float wRadius = getWidth() / 10f;
        float wCenterX = getWidth() / 2f;
        float wCenterY = getHeight() / 2f;

        // 画大圆
        if (status == Status.SELECTED || status == Status.ERROR) {

            paint.setStyle(Paint.Style.FILL);

            // 支持透明度
            int color = (status == Status.ERROR) ? 0x1FEF805B : 0x1F70CD98;
            paint.setColor(color);

            canvas.drawCircle(wCenterX, wCenterY, 3 * wRadius, paint);
        }

        // 小圆
        paint.setStyle(Paint.Style.FILL);
        switch (status) {
            case NORMAL:
                paint.setColor(Color.parseColor("#ECEFF1"));
                break;
            case SELECTED:
                paint.setColor(Color.parseColor("#70CD98"));
                break;
            case ERROR:
                paint.setColor(Color.parseColor("#EF805B"));
                break;
        }
        canvas.drawCircle(wCenterX, wCenterY, wRadius, paint);
    }


}
