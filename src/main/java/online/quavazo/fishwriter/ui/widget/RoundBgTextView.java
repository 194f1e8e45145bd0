/*
 * A text view given a pill-shaped, clickable background in the theme's light color, with a
 * semi-transparent version as the pressed color. The background is applied in a post after each
 * measure, so the corner radius, half the view's height, uses the laid-out size. The layout editor
 * skips this step.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class RoundBgTextView extends CustomFontTextView {
    public RoundBgTextView(Context context) {
        super(context);
    }

    public RoundBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) {
            return;
        }
        int themeColor = ThemeUtil.getLightColor();
        // Alpha 150 out of 255 is about 59% opacity.
        int pressColor = ColorUtils.setAlphaComponent(themeColor, 150);
        post(() -> ShapeUtil.setShapeBackgroundClick(
                RoundBgTextView.this,
                themeColor,
                pressColor,
                RoundBgTextView.this.getHeight() / 2f,
                0, 0));
    }
}
