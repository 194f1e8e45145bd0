/*
 * Caps its own height. An explicit pixel maximum from the style wins; otherwise the cap is a
 * fraction of screen height, 0.7 by default or when no attributes are given. onMeasure turns the
 * cap into an AT_MOST height spec, so shorter content keeps its natural height. Nested scrolling
 * is turned off through a posted call after construction.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import me.zhouzhuo810.magpiex.utils.DisplayUtil;

import online.quavazo.fishwriter.R;

/**
 * 用途：最大高度的NestedScrollView
 */
public class MaxHeightNestedScrollView extends NestedScrollView {

    public float mPercentHeight;
    public int mMaxHeight;


    public MaxHeightNestedScrollView(@NonNull Context context) {
        super(context);
        initialize(context, null);
    }

    public MaxHeightNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public final void initialize(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.MaxHeightNestedScrollView);
            // Attributes are read by index: 0 is the height fraction and 1 the pixel maximum, so
            // they must follow the styleable's declared order.
            float percentHeightValue = typedArray.getFloat(0,
                    0.7f);
            int maxH = typedArray.getDimensionPixelSize(1, 0);
            // A pixel value of 0 or less falls back to the fraction.
            if (maxH > 0) {
                mMaxHeight = maxH;
            } else {
                setPercentHeight(percentHeightValue);
            }
            typedArray.recycle();
        } else {
            setPercentHeight(0.7f);
        }
        // Posted, so it runs on a later pass of the UI loop, after construction finishes.
        post(() -> setNestedScrollingEnabled(false));

    }


    public void setPercentHeight(float percentHeightValue) {
        mPercentHeight = percentHeightValue;
        // For example, 0.7 of a 2400 px screen gives 1680. Unlike setMaxHeight, this does not
        // request a layout, so a change made after layout waits for the next measure pass.
        mMaxHeight = (int) (mPercentHeight * DisplayUtil.getScreenHeight());
    }

    public void setMaxHeight(int maxH) {
        mMaxHeight = maxH;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a cap of 0 or less, the parent's height spec is passed through unchanged.
        if (mMaxHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
