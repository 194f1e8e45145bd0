/*
 * Edit text for a writing title that paints a translucent wash of its own text color over
 * everything else when the cached attention mode is on and the view lacks focus. The mode flag is
 * read from WriteSpUtil at construction and afterwards only when updateAttentionModeEnable is
 * called, so callers must invoke that after changing the setting or the view keeps its old look.
 * White text gets a black wash instead, with the alpha set through ColorUtil to 0.3.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import me.zhouzhuo810.magpiex.utils.ColorUtil;

import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontEditText;

public class WriteTitleEditText extends CustomFontEditText {

    // 写作关注模式缓存状态
    public boolean mAttentionModeEnable = WriteSpUtil.isAttentionModeEnable();

    public WriteTitleEditText(Context context) {
        super(context);
    }

    public WriteTitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAttentionModeEnable() {
        return mAttentionModeEnable;
    }

    /**
     * 写作关注模式改变时，外部必须调用此方法通知View刷新并更新缓存
     */
    public void updateAttentionModeEnable() {
        boolean newState = WriteSpUtil.isAttentionModeEnable();
        // The comparison is taken before the cache is overwritten, so an unchanged setting costs
        // no redraw.
        boolean hasChanged = newState != mAttentionModeEnable;
        mAttentionModeEnable = newState;
        // 仅状态改变时刷新View，避免重复无效绘制
        if (hasChanged) {
            invalidate();
        }
    }

    /**
     * 获取关注模式下绘制的颜色
     *
     * @return 有颜色，说明需要绘制
     */
    public int getAttentionColor() {
        if (mAttentionModeEnable) {
            return getMaskColor();
        } else {
            return Color.TRANSPARENT;
        }
    }

    /**
     * 获取绘制正文内容层的遮罩颜色
     *
     * @return 遮罩颜色
     */
    public int getMaskColor() {
        int textColor = getCurrentTextColor();
        if (textColor == Color.WHITE) {
            textColor = Color.BLACK; // 白色文字时改用黑色
        }
        return ColorUtil.setColorAlpha(textColor, 0.3f);
    }

    /**
     * 绘制顺序：先绘制父类内容，再绘制关注模式遮罩
     */
    @Override
    public void draw(Canvas canvas) {
        // Without a layout or text there is nothing laid out to cover, so only the normal drawing
        // runs and no mask is painted.
        if (getLayout() == null) {
            super.draw(canvas);
            return;
        }
        if (getText() == null) {
            super.draw(canvas);
            return;
        }
        // 第一步：绘制原生内容+滚动条（父类draw完整执行）
        super.draw(canvas);
        // 第二步：绘制关注模式遮罩
        drawAttentionMode(canvas);
    }

    /**
     * 绘制关注模式遮罩层
     */
    public final void drawAttentionMode(Canvas canvas) {
        // Focusing the field lifts the mask, so the title being edited stays fully visible.
        if (mAttentionModeEnable && !isFocused()) {
            int textColor = getCurrentTextColor();
            if (textColor == Color.WHITE) {
                textColor = Color.BLACK; // 白色文字时改用黑色
            }
            int maskColor = ColorUtil.setColorAlpha(textColor, 0.3f);
            // 直接覆盖整个画布
            canvas.drawColor(maskColor);
        }
    }

}
